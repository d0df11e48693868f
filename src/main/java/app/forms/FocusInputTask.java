/*
 * Runnable that asks for keyboard focus on the frame's search panel.
 */
package app.forms;

final class FocusInputTask implements Runnable {
  private SearchFrame owner;

  FocusInputTask(SearchFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    owner.searchPanel.requestFocus();
  }
}
