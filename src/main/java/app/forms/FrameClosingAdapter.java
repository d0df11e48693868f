/*
 * Routes the internal frame's closing event to ResultFrame.closeFrame, the same path the close
 * button uses.
 */
package app.forms;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class FrameClosingAdapter
  extends InternalFrameAdapter {

  private ResultFrame frame;

  FrameClosingAdapter(ResultFrame dialog) {

    this.frame = dialog;
  }

  public final void internalFrameClosing(InternalFrameEvent event) {

    frame.closeFrame();

  }

}
