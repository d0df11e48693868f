/*
 * Emulates hover for the frame's filter components by hit-testing every mouse move against each
 * entry of the check-box list and sending synthetic enter or exit events, remapped through
 * SearchFrame.remapMouseEvent, to components that gain or lose the pointer. A hit also sends an
 * enter event to the filter tabs, and a hovered label lends its cursor to the tabs until it is
 * left.
 */
package app.forms;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;

final class HoverMotionListener extends MouseMotionAdapter {
  private SearchFrame owner;

  HoverMotionListener(SearchFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void mouseMoved(MouseEvent evt) {
    Point p = evt.getPoint();

    // Every component is checked on each move, so each one is entered or exited on its own.
    for (JComponent comp : owner.checkBoxes) {
      if (SearchFrame.containsPoint(comp, p)) {
        owner.filterTabs.processMouseEvent(
            SearchFrame.remapMouseEvent(owner.filterTabs, MouseEvent.MOUSE_ENTERED, evt));

        // A check box under the pointer gets only its own enter event, then skips the label and
        // exit branches.
        if (comp instanceof HoverCheckBox) {
          HoverCheckBox cb = (HoverCheckBox)comp;

          // The isHovered test sends enter only on the transition, not on every move.
          if (!cb.isHovered()) {
            cb.processMouseEvent(SearchFrame.remapMouseEvent(cb, MouseEvent.MOUSE_ENTERED, evt));
          }

          continue;
        }

        if (comp instanceof HoverLabel) {
          HoverLabel label = (HoverLabel)comp;

          if (!label.isHovered()) {
            label.processMouseEvent(SearchFrame.remapMouseEvent(label, MouseEvent.MOUSE_ENTERED, evt));

            // The tabs take the label's cursor while the pointer is over it.
            owner.filterTabs.setCursor(label.getCursor());
          }
        }

        continue;
      }

      if (comp instanceof HoverCheckBox) {
        HoverCheckBox cb = (HoverCheckBox)comp;

        if (cb.isHovered()) {
          cb.processMouseEvent(SearchFrame.remapMouseEvent(cb, MouseEvent.MOUSE_EXITED, evt));
        }

        continue;
      }

      if (comp instanceof HoverLabel) {
        HoverLabel label = (HoverLabel)comp;

        if (label.isHovered()) {
          label.processMouseEvent(SearchFrame.remapMouseEvent(label, MouseEvent.MOUSE_EXITED, evt));

          // Leaving a label restores the default cursor on the tabs.
          owner.filterTabs.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
      }
    }
  }
}
