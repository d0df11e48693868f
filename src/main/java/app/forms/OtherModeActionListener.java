package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Switches the search panel to the Other mode.
 */
final class OtherModeActionListener implements ActionListener {

  private SearchPanel panel;

  OtherModeActionListener(SearchPanel panel) {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent evt) {

    // Input is cleared and searchType set before refresh, so the refresh already sees the new
    // mode. Focus goes to the other-mode field last.
    panel.clearInput();
    panel.searchType = SearchPanelType.Other;
    panel.refresh();
    panel.otherInputField.requestFocus();

  }

}
