package app.forms;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Filters typed characters and handles Enter for the search panel's inputs.
 */
final class SearchKeyListener
  extends KeyAdapter {

  private SearchPanel panel;

  SearchKeyListener(SearchPanel panel) {
    this.panel = panel;
  }

  public final void keyTyped(KeyEvent event) {

    // Only the first character of the upper-cased text is kept, so a letter whose upper case is
    // longer is shortened.
    final String ltrRaw = String.valueOf(event.getKeyChar()).toUpperCase();
    // A character survives if it is an allowed letter, or if it is typed into the code combo box
    // editor and is an allowed character. Any other key is replaced with '\0'.
    if (app.settings.Strings.isAllowedLetter(ltrRaw) ||
      (panel.codeComboBox.getEditor().getEditorComponent().equals(
        event.getSource()) && app.settings.Strings
        .isAllowedChar(event.getKeyChar()))) {
      event.setKeyChar(ltrRaw.charAt(0));
    } else {
      event.setKeyChar('\0');
    }

  }

  public final void keyReleased(KeyEvent event) {
    // Enter submits with the source component. Other keys update the case-number field only when
    // they come from caseNumberEditor.
    if (event.getKeyCode() == KeyEvent.VK_ENTER) {
      panel.submit(event.getSource());
    } else {
      if (panel.caseNumberEditor.equals(event.getSource())) {
        panel.updateField(SearchField.CASE_NUMBER);
      }
    }
  }

}
