/*
 * Handles the mouse on the search panel's clear labels. A click empties a field and focuses it,
 * and hovering switches the label's cursor between hand and default through
 * SearchPanel.setLabelCursor.
 */
package app.forms;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

final class ClearFieldMouseListener
  extends MouseAdapter {

  private SearchPanel panel;

  ClearFieldMouseListener(SearchPanel panel) {
    this.panel = panel;
  }

  public final void mouseClicked(MouseEvent event) {
    JLabel target = (JLabel) event.
      getComponent();

    // Only titleClearLabel clears the title field. A click on any other label this listener is
    // attached to clears the number field.
    if (target.equals(panel.titleClearLabel)) {
      panel.titleField
        .setText("");
      panel.titleField.grabFocus();
    } else {
      panel.numberField.setText("");
      panel.numberField.grabFocus();
    }
  }

  public final void mouseEntered(MouseEvent e) {
    SearchPanel.setLabelCursor(panel,
      ((JLabel) e.getComponent()),
      Integer.valueOf(Cursor.HAND_CURSOR));
  }

  public final void mouseExited(MouseEvent e) {
    SearchPanel.setLabelCursor(panel,
      ((JLabel) e.getComponent()),
      Integer.valueOf(Cursor.DEFAULT_CURSOR));
  }

}
