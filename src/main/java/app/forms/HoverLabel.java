/*
 * Label that tracks mouse hover from enter and exit events, as the hover check box does, so
 * listeners can ask whether it is hovered.
 */
package app.forms;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;

final class HoverLabel extends JLabel {
  private boolean hovered;

  private SearchFrame owner;

  private HoverLabel(SearchFrame owner, String text, int align) {
    super(text, align);

    this.hovered = false;
  }

  public final boolean isHovered() {
    return this.hovered;
  }

  /**
   * The flag is set before the superclass dispatches the event, so listeners for that event
   * already see the new state.
   */
  @Override

  protected final void processMouseEvent(MouseEvent evt) {
    int id = evt.getID();

    if (id == MouseEvent.MOUSE_ENTERED) {
      this.hovered = true;
    } else if (id == MouseEvent.MOUSE_EXITED) {
      this.hovered = false;
    }

    super.processMouseEvent(evt);
  }
}
