/*
 * A mouse listener that calls WindowManager.clearSearch on each click.
 */
package app.forms;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ClearClickListener extends MouseAdapter {

  private WelcomeFrame welcomeFrame;

  ClearClickListener(WelcomeFrame welcomeFrame) {
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    WindowManager.clearSearch();
  }
}
