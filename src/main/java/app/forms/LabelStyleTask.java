package app.forms;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Csak styling.
 */
final class LabelStyleTask implements Runnable {

  private WelcomeFrame frame;
  private ImageIcon icon;
  private JLabel label;
  private Color color;
  private Integer cursor;

  /**
   * Konstruktor
   *
   * @param welcomeFrame szülő
   * @param icon ikon
   * @param label címke
   * @param color szín
   * @param cursor kurzor
   */
  LabelStyleTask(WelcomeFrame welcomeFrame, ImageIcon icon, JLabel label, Color color, Integer cursor) {
    this.icon = icon;
    this.label = label;
    this.color = color;
    this.cursor = cursor;
  }

  /**
   * Runnable implementációja
   */
  @Override
  public final void run() {
    // Null values leave the matching property unchanged, so one task can change only some of them.
    if (icon != null) {
      label.setIcon(icon);
    }
    if (color != null) {
      label.setForeground(color);
    }
    if (cursor != null) {
      // The value is an AWT cursor type constant, e.g. Cursor.HAND_CURSOR.
      label.setCursor(new Cursor(cursor));
    }
  }
}
