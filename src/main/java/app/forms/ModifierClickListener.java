package app.forms;

import enter.AppStart;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ModifierClickListener extends MouseAdapter {

  private WelcomeFrame welcomeFrame;

  ModifierClickListener(WelcomeFrame welcomeFrame) {
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    // A new tab is requested only when the modifier mask equals one of these values exactly (Ctrl,
    // or Cmd on a Mac); Ctrl held with another modifier does not match.
    boolean newTab = (e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) ||
        (e.getModifiersEx() == InputEvent.META_DOWN_MASK);
    AppStart.getContext().getWindowManager().openSelected(newTab);
  }
}
