package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Puts the search panel back into simple mode when a previous query exists.
 */
final class ResetActionListener implements ActionListener {

  private SearchPanel panel;

  ResetActionListener(SearchPanel panel) {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent event) {
    // With no lastQuery, the action does nothing. Otherwise advanced is turned off and resettable
    // on before refresh redraws the panel.
    if (panel.lastQuery != null) {
      SearchPanel.setAdvanced(panel, false);
      SearchPanel.setResettable(panel, true);
      panel.refresh();
    }
  }

}
