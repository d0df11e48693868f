/*
 * Runnable that realigns the frame's filter toggle when run.
 */
package app.forms;

final class RefreshTask implements Runnable {
  private SearchFrame owner;

  RefreshTask(SearchFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    owner.alignFilterToggle();
  }
}
