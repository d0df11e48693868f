/*
 * A Runnable that marks the frame busy by queuing ReloadDoneTask through SwingTasks.runLater, then
 * passes the url to the pane's setContent.
 */
package app.forms;

import jComponents.SwingTasks;

final class LoadPageTask implements Runnable {

  HtmlPagePane pane;
  String url;
  
  LoadPageTask(HtmlPagePane pane, String url) {
    this.pane = pane;
    this.url = url;
  }
  
  
  /**
   * Runnable implementációja.
   */
  @Override
  public final void run() {
    // Várakozás átállítása
    SwingTasks.runLater(new ReloadDoneTask(this));
    // Lap betöltése
    pane.setContent(url);
  }
}
