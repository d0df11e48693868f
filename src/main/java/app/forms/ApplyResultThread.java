/*
 * Carries a computed SearchState to SearchPanel.applyState. ComputeThread queues it with
 * invokeLater, so run executes on the event dispatch thread.
 */
package app.forms;

final class ApplyResultThread
  extends Thread {

  private ComputeThread parent;
  private SearchState result;

  ApplyResultThread(
    ComputeThread parent,
    SearchState result) {
    this.parent = parent;
    this.result = result;
  }

  public final void run() {
    SearchPanel.applyState(parent.owner, result);
  }

}
