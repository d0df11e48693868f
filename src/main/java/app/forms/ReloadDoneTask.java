/*
 * Sets the welcome frame busy. LoadPageTask queues it, and ScrollAndRefreshTask clears the flag
 * again.
 */
package app.forms;

final class ReloadDoneTask implements Runnable {
  
  private LoadPageTask pageTask;
  
  ReloadDoneTask(LoadPageTask pageTask) {
    this.pageTask = pageTask;
  }
  
  /**
   * Runnable implementációja.
   */
  @Override
  public final void run() {
    pageTask.pane.welcomeFrame.setBusy(true);
  }
  
}
