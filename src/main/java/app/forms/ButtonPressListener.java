/*
 * Handles a mouse press on one of the owner's grouped buttons by finding the pressed button's
 * group and position and passing both to owner.select. The groups searched are those for the
 * selector's current index.
 */
package app.forms;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;


final class ButtonPressListener extends MouseAdapter {

  private TabPanelGroup tabGroup;
  
  ButtonPressListener(TabPanelGroup tabGroup) {
    super();
    this.tabGroup = tabGroup;
  }
  
  @Override
  public final void mousePressed(MouseEvent e) {
    int matching = tabGroup.owner.selector.getSelectedIndex();
    for (int i = 1; i < tabGroup.owner.groups[matching].length;
         i++) {
      // Index 0 is never scanned, and group 2 is skipped here because PressSelectListener always
      // selects (2, 0). A press matching no button selects nothing.
      if ((i != 2) && (tabGroup.owner.groups[matching][i] != null)) {
        TabPanelGroup buttonGroup = tabGroup.owner.groups[matching][i];
        for (int j = 0; j < buttonGroup.getButtonCount(); j++) {
          if (buttonGroup.getButton(j)
              .equals(e.getSource())) {
            tabGroup.owner.select(i, j);
          }
        } // for j
      }
    } // for i
  }
}
