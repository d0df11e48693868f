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
  private String hoverIconName;
  private String restingIconName;

  /**
   * Konstruktor
   *
   * @param button Szülő gomb
   * @param frame Szülő ablak
   * @param hoverIconName Ikon neve (egér felett)
   * @param restingIconName Ikon neve (egér nélkül)
   */
  TabButtonHoverListener(TabButton button, WelcomeFrame frame, String hoverIconName, String restingIconName) {
    super();
    this.button = button;
    this.hoverIconName = hoverIconName;
    this.restingIconName = restingIconName;
  }

  @Override
  public final void mouseEntered(MouseEvent event) {
    // Disabled buttons keep their icon and cursor on hover.
    if (button.isEnabled()) {
      button.setIconName(hoverIconName);
      button.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }
  }

  @Override
  public final void mouseExited(MouseEvent event) {
    if (button.isEnabled()) {
      button.setIconName(restingIconName);
      button.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }
}
