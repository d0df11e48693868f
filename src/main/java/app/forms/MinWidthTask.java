/*
 * Queued by ResizableListener. When the frame is not maximized and narrower than 1000 pixels, it
 * widens it to 1000 and keeps the other bounds.
 */
package app.forms;

import java.awt.Rectangle;

final class MinWidthTask implements Runnable {

  private ResizableListener listener;

  MinWidthTask(ResizableListener listener) {
    this.listener = listener;
  }

  @Override
  public final void run() {
    if (!listener.owner.isMaximized()) {
      Rectangle r = ResultFrame.getFrameBounds(listener.owner);
      if (r.width < 1000) {
        r.width = 1000;
        listener.owner.setBounds(r);
      }
    }
  }
}
