/*
 * Check box that tracks whether the mouse pointer is over it.
 */
package app.forms;

import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;

class HoverCheckBox extends JCheckBox{
  private boolean hovered;

  public HoverCheckBox(String text) {
    super(text);

    this.hovered = false;
  }

  public boolean isHovered() {
    return this.hovered;
  }

  /**
   * The flag changes before the superclass dispatches the event, and listeners in this package
   * feed synthetic enter and exit events through this method.
   */
  @Override
  protected void processMouseEvent(MouseEvent evt) {
    int id = evt.getID();

    if (id == MouseEvent.MOUSE_ENTERED) {
      this.hovered = true;
    } else if (id == MouseEvent.MOUSE_EXITED) {
      this.hovered = false;
    }

    super.processMouseEvent(evt);
  }
}
