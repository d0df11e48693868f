/*
 * Mouse handling for a welcome-frame tab label. A click opens the welcome tab through
 * WindowManager. Entering or leaving recolours the label and switches between the hand and default
 * cursors through setLabelIcon, passing a null icon.
 */
package app.forms;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import lookandfeel.ThemeColors;

final class TabLabelMouseListener extends MouseAdapter {

  private WelcomeFrame welcomeFrame;

  TabLabelMouseListener(WelcomeFrame welcomeFrame) {
    super();
    this.welcomeFrame = welcomeFrame;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    WindowManager.openWelcomeTab();
  }

  @Override
  public final void mouseEntered(MouseEvent e) {
    // The cast assumes the listener is attached only to JLabels.
    JLabel label = (JLabel) e.getComponent();
    this.welcomeFrame.setLabelIcon(label,
        null, Cursor.HAND_CURSOR, ThemeColors.getColor("welcomeFrameMouseOverTab"));
  }

  @Override
  public final void mouseExited(MouseEvent e) {
    JLabel label = (JLabel) e.getComponent();
    this.welcomeFrame.setLabelIcon(label,
        null, Cursor.DEFAULT_CURSOR, ThemeColors.getColor("welcomeFrameInactiveTab"));
  }
}
