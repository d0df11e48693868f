package app.settings;

import base.Hyperlink;

import jComponents.PageModel;

/**
 * A window whose pages open documents: the welcome window's lists and panes call these.
 */
public interface DocumentLinkHandler extends PageModel
{
    /** Opens the document on a list tab, following a link, in the given mode. */
    void openPageInTab(int documentId, int initialTabIndex, Hyperlink link, PopupAction action);

    /** As openPageInTab; the callback is told when the document's page is ready. */
    void openPageInTabWithCallback(int documentId, int initialTabIndex, Hyperlink link, PopupAction action,
        callback.PageReadyCallback callback);
}
