package ui.bubble;

import app.settings.PopupAction;
import base.Hyperlink;
import jComponents.MenuActionListener;

/**
 * The bubble's context menu: entries 0-2 open the link under the pointer (new window, new window
 * in the background, on the web), entry 3 copies the text shown.
 */
final class MenuListener implements MenuActionListener
{
    private static final PopupAction[] ACTIONS = { PopupAction.NEW_WINDOW, PopupAction.NEW_WINDOW_BACKGROUND, PopupAction.WEB };

    private final BubblePopup popup;

    MenuListener(BubblePopup popup)
    {
        this.popup = popup;
    }

    public void actionSelected(int index)
    {
        Hyperlink link = popup.menu.getSelectedLink();
        if (index < ACTIONS.length)
        {
            if (link != null)
                popup.activateLink(link, ACTIONS[index]);
        }
        else
            popup.copyToClipboard(false);
    }
}
