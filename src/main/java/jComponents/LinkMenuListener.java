/*
 * Turns numeric popup-menu ids into actions on the owning LinkListPanel: ids 0–2 open the selected
 * link, 3 and 4 move the selection, 5 and 6 collapse or expand the panel, and any other id does
 * nothing.
 */
package jComponents;

import app.settings.PopupAction;
import base.Hyperlink;

final class LinkMenuListener implements MenuActionListener {

    private LinkListPanel owner;

    LinkMenuListener(LinkListPanel caller) {
        owner = caller;
    }

    @Override
    public final void actionSelected(int id) {
        switch (id) {
            case 0:
            case 1:
            case 2:
                Hyperlink link;
                // When no link is selected, ids 0 to 2 fall through to the break and do nothing.
                if((link=owner.linkSource.getSelectedLink())!=null){
                    // Id 1 gives NEW_WINDOW_BACKGROUND, id 2 gives WEB, and id 0 takes the
                    // remaining branch, NEW_WINDOW.
                    PopupAction action=id==1?PopupAction.NEW_WINDOW_BACKGROUND:id==2?PopupAction.WEB:PopupAction.NEW_WINDOW;
                    owner.handler.openLink(link, action);
                }
                break; 
            case 3:
                owner.selectNext();
                break;
            case 4:
                owner.selectPrevious();
                break;
            case 5:
                owner.setExpanded(false);
                break;
            case 6:
                owner.setExpanded(true);

            default:
                break;
        }
       
    }

}
