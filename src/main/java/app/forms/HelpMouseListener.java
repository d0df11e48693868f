package app.forms;

import app.settings.AppSettings;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens help through the view controller on a mouse click. Clicks are ignored unless
 * AppSettings.getFeatureEnabled returns true.
 */
final class HelpMouseListener
  extends MouseAdapter {

  private SearchPanel panel;

  HelpMouseListener(SearchPanel panel) {
    this.panel = panel;
  }

  public final void mouseClicked(MouseEvent event) {
    if (AppSettings.getFeatureEnabled()) {
      panel.appHandle.getViewController().showHelp();
    }
  }

}
