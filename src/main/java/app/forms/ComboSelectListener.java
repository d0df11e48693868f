package app.forms;

import store.SortOption;
import store.SortOptions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComboSelectListener implements ActionListener {

  private WelcomeFrame welcomeFrame;

  ComboSelectListener(WelcomeFrame welcomeFrame) {
    this.welcomeFrame = welcomeFrame;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Combo items must be strings; the selected label is mapped to the favourites' order.
    SortOptions.select(SortOption.fromLabel((String) welcomeFrame.sortCombo.getSelectedItem()));
  }
}
