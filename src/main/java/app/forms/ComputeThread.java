/*
 * Calls owner.computeState on whichever thread executes run. It then hands the result to
 * ApplyResultThread through invokeLater, so the panel is updated on the event dispatch thread.
 */
package app.forms;

import javax.swing.SwingUtilities;

final class ComputeThread
  extends Thread {

  final SearchPanel owner;

  ComputeThread(SearchPanel owner) {
    this.owner = owner;
  }

  public final void run() {
    SearchState fromIndex = owner
      .computeState();
    SwingUtilities.invokeLater(new ApplyResultThread(
      this, fromIndex));
  }

}
