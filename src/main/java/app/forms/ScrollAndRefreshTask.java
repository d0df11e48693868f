/*
 * Finishes a page load started by HtmlPagePane.loadPageWithScroll. It either restores the pane's
 * view, or moves the viewport to the origin and refreshes the search bar.
 */
package app.forms;

import java.awt.Point;

final class ScrollAndRefreshTask implements Runnable {

  private HtmlPagePane pagePane;
  /** igaz esetén a nézet visszaállítása, különben görgetés az elejére */
  private boolean scrollToTop;

  ScrollAndRefreshTask(HtmlPagePane pagePane, boolean scrollToTop) {
    this.pagePane = pagePane;
    this.scrollToTop = scrollToTop;
  }

  /**
   * Runnable implementációja
   */
  @Override
  public final void run() {
    try {
      if (scrollToTop) {
        pagePane.restoreView();
      } else {
        if (pagePane.welcomeFrame.scrollPane != null) {
          pagePane.welcomeFrame.scrollPane.getViewport().setViewPosition(new Point(0, 0));
        }
        pagePane.refreshSearchBar();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Busy is cleared in finally, so an exception in either path still ends the busy state that
      // ReloadDoneTask set.
      pagePane.welcomeFrame.setBusy(false);
    }
  }
}
