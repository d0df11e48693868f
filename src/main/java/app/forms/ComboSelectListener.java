package app.forms;

import app.clipboard.ClipboardFormat;
import app.clipboard.ClipboardHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComboSelectListener implements ActionListener {

  private WelcomeFrame welcomeFrame;

  ComboSelectListener(WelcomeFrame welcomeFrame) {
    this.welcomeFrame = welcomeFrame;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Combo items must be strings; the selected label is mapped to a clipboard format.
    ClipboardHelper.setFormat(ClipboardFormat.fromLabel((String) welcomeFrame.sortCombo.getSelectedItem()));
  }
}
