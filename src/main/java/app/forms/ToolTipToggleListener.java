package app.forms;

import jComponents.ToolTipToggleButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles a tooltip toggle button in the search panel. resetToggles runs first, then doClick is
 * called on the button that fired. Focus moves to the mode input field only when that button is
 * modeToggleButton.
 */
final class ToolTipToggleListener implements ActionListener {

  private SearchPanel panel;

  ToolTipToggleListener(SearchPanel panel) {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent event) {

    panel.resetToggles();
    ToolTipToggleButton tbtn = (ToolTipToggleButton)
      event.getSource();
    tbtn.doClick();

    if (panel.modeToggleButton.equals(tbtn)) {
      panel.modeInputField.requestFocus();
    }

  }

}
