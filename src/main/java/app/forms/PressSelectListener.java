/*
 * On any mouse press, selects entry 0 of group 2 on the owner, the group ButtonPressListener
 * skips.
 */
package app.forms;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PressSelectListener extends MouseAdapter {
  
  private TabPanelGroup tabGroup;
  
  PressSelectListener(TabPanelGroup tabGroup) {
    super();
    this.tabGroup = tabGroup;
  }
  
  @Override
  public final void mousePressed(MouseEvent e) {
    tabGroup.owner.select(2, 0);
  }
  
}
