/*
 * A mouse listener whose click asks the window manager from AppStart's context to show help.
 */
package app.forms;

import enter.AppStart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HelpClickListener extends MouseAdapter {

  private WelcomeFrame welcomeFrame;

  HelpClickListener (WelcomeFrame welcomeFrame) {
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    AppStart.getContext().getWindowManager().showHelp();
  }
}
