package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copies the option checkbox's selected state into searchOptions each time the checkbox fires.
 */
final class ToggleActionListener implements ActionListener {

  private SearchPanel panel;

  ToggleActionListener(SearchPanel panel) {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent event) {

    panel.searchOptions.setOptionSelected(panel.optionCheckBox
      .isSelected());

  }

}
