/*
 * Handles choices from a ContextMenu on the welcome frame. The action index picks a label from
 * WelcomeFrame.CONTEXT_MENU_ITEMS, and that label decides what is done with the menu's selected
 * link. Folder creation works without a link. Opening in a new window, a background window or the
 * web, deleting a folder or file, and renaming a folder all need a non-null link.
 */
package app.forms;

import enter.AppStart;

import javax.swing.tree.DefaultMutableTreeNode;

import app.core.AppContext;
import app.settings.PopupAction;
import base.Hyperlink;
import jComponents.MenuActionListener;
import jComponents.ContextMenu;

final class TreeMenuListener implements MenuActionListener {

  private ContextMenu menu;

  private WelcomeFrame welcomeFrame;

  TreeMenuListener(WelcomeFrame welcomeFrame, ContextMenu menu) {
    this.welcomeFrame = welcomeFrame;
    this.menu = menu;
  }

  /**
   * Optiók kezelése.
   *
   * @param action A WelcomeFrame.CONTEXT_MENU_ITEMS tömbjének
   * megfelelő index.
   */
  @Override
  public final void actionSelected(int action) {
    // Out-of-range indexes are ignored, so the array lookups below cannot go out of bounds.
    if (action < 0 || action >= WelcomeFrame.CONTEXT_MENU_ITEMS.length) {
      return;
    }
    Hyperlink hyperlink = menu.getSelectedLink();
    if ("Mappa létrehozása".equals(WelcomeFrame.CONTEXT_MENU_ITEMS[action])) {
      AppContext.createFolder();
    } else if (hyperlink != null) {
      // The three open checks are independent ifs. The delete and rename branches chain only off
      // the WEB check, so they run only when the label is not WEB's.
      if (PopupAction.NEW_WINDOW.getLabel()
          .equals(WelcomeFrame.CONTEXT_MENU_ITEMS[action])) {
        welcomeFrame.openPageInTab(hyperlink.getDocumentId(), hyperlink.getKey(),
            hyperlink, PopupAction.NEW_WINDOW);
      }
      if (PopupAction.NEW_WINDOW_BACKGROUND.getLabel()
          .equals(WelcomeFrame.CONTEXT_MENU_ITEMS[action])) {
        welcomeFrame.openPageInTab(hyperlink.getDocumentId(), hyperlink.getKey(),
            hyperlink, PopupAction.NEW_WINDOW_BACKGROUND);
      }
      if (PopupAction.WEB.getLabel()
          .equals(WelcomeFrame.CONTEXT_MENU_ITEMS[action])) {
        welcomeFrame.openPageInTab(hyperlink.getDocumentId(), hyperlink.getKey(),
            hyperlink, PopupAction.WEB);
      } else if ("Mappa/fájl törlése"
          .equals(WelcomeFrame.CONTEXT_MENU_ITEMS[action])) {
        // A positive document id finds the node by id, otherwise by the link's path, so id 0 uses
        // getPath. If no node is found, nothing is deleted.
        DefaultMutableTreeNode node =
            (hyperlink.getDocumentId() > 0)
                ? AppStart.getContext().getFavorites().findNodeById(hyperlink.getDocumentId())
                : AppStart
                    .getContext()
                    .getFavorites()
                    .findNodeByPath(hyperlink.getPath());
        if (node != null) {
          WindowManager.getFolderTree().deleteNode(node, true);
        }
      } else if ("Mappa átnevezése"
          .equals(WelcomeFrame.CONTEXT_MENU_ITEMS[action])) {
        // Renaming always looks the node up by path, whatever the document id.
        AppStart.getContext().renameFolder(AppStart.getContext().getFavorites().findNodeByPath(hyperlink.getPath()));
      }
    } // if
  }
}
