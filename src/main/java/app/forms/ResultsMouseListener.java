/*
 * Routes clicks and enter and exit events to the filter components in the frame's check-box list
 * by hit-testing the event point against each. A click that hits none opens the selected tab's
 * panel and ticks the show-filters box; enter and exit move the hover state and the tabs' cursor
 * as the motion listener does.
 */
package app.forms;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

final class ResultsMouseListener extends MouseAdapter {
  private SearchFrame owner;

  ResultsMouseListener(SearchFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void mouseClicked(MouseEvent evt) {
    boolean clickedOnFilter = false;

    Point p = evt.getPoint();

    // Only the first component containing the point receives the click.
    for (JComponent comp : owner.checkBoxes) {
      if (SearchFrame.containsPoint(comp, p)) {
        clickedOnFilter = true;

        if (comp instanceof HoverCheckBox) {
          HoverCheckBox cb = (HoverCheckBox)comp;

          // doClick toggles the box and fires its listeners as a real click does.
          cb.doClick();
        } else if (comp instanceof HoverLabel) {
          HoverLabel label = (HoverLabel)comp;

          // Labels instead get a synthetic click remapped to their own coordinates.
          label.processMouseEvent(SearchFrame.remapMouseEvent(label, MouseEvent.MOUSE_CLICKED, evt));
        }

        break;
      }
    }

    // A click outside every filter shows the selected tab's panel; with no tab selected the index
    // is -1 and nothing happens.
    if (!clickedOnFilter) {
      int tabIndex = owner.filterTabs.getSelectedIndex();

      if (tabIndex >= 0) {

        JPanel panel = (JPanel)owner.filterTabs.getSelectedComponent();

        owner.showPanel(panel);

        // Keeps the show-filters box in step with the panel just shown.
        if (!owner.showFiltersCheck.isSelected()) {
          owner.showFiltersCheck.setSelected(true);
        }
      }
    }
  }

  @Override
  public final void mouseEntered(MouseEvent evt) {
    Point p = evt.getPoint();

    // Unlike mouseMoved, enter stops at the first hit and does not check isHovered first.
    for (JComponent comp : owner.checkBoxes) {
      if (SearchFrame.containsPoint(comp, p)) {
        if (comp instanceof HoverCheckBox) {
          HoverCheckBox cb = (HoverCheckBox)comp;

          cb.processMouseEvent(SearchFrame.remapMouseEvent(cb, MouseEvent.MOUSE_ENTERED, evt));
        }

        else if (comp instanceof HoverLabel) {
          HoverLabel label = (HoverLabel)comp;

          label.processMouseEvent(SearchFrame.remapMouseEvent(label, MouseEvent.MOUSE_ENTERED, evt));

          owner.filterTabs.setCursor(label.getCursor());
        }

        break;
      }
    }
  }

  @Override
  public final void mouseExited(MouseEvent evt) {
    // Exit ignores the point and un-hovers only the first hovered component found, restoring the
    // default cursor when that is a label.
    for (JComponent comp : owner.checkBoxes) {
      if (comp instanceof HoverCheckBox) {
        HoverCheckBox cb = (HoverCheckBox)comp;

        if (cb.isHovered()) {
          cb.processMouseEvent(SearchFrame.remapMouseEvent(cb, MouseEvent.MOUSE_EXITED, evt));

          break;
        }

        continue;
      }

      if (comp instanceof HoverLabel) {
        HoverLabel label = (HoverLabel)comp;

        if (label.isHovered()) {
          label.processMouseEvent(SearchFrame.remapMouseEvent(label, MouseEvent.MOUSE_EXITED, evt));

          owner.filterTabs.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

          break;
        }
      }
    }
  }
}
