package app.forms;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * TabButton hover listener
 */
final class TabButtonHoverListener extends MouseAdapter {

  private TabButton button;
  private WelcomeFrame frame;
  private String text;
  private String regName;

  /**
   * Konstruktor
   *
   * @param button Szülő gomb
   * @param frame Szülő ablak
   * @param text Ikon neve (egér felett)
   * @param regName Ikon neve (egér nélkül)
   */
  TabButtonHoverListener(TabButton button, WelcomeFrame frame, String text, String regName) {
    super();
    this.button = button;
    this.text = text;
    this.regName = regName;
  }

  @Override
  public final void mouseEntered(MouseEvent event) {
    // Disabled buttons keep their icon and cursor on hover.
    if (button.isEnabled()) {
      // Here text is the hover icon and regName the resting one; TabButton passes its hoverName
      // and base name in that order.
      button.setIconName(text);
      button.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }
  }

  @Override
  public final void mouseExited(MouseEvent event) {
    if (button.isEnabled()) {
      button.setIconName(regName);
      button.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }
}
