package app.docview;

/**
 * The type of RtfEditor's popupHelper field, which nothing assigns or reads; the editor's menus
 * are OpenAction's popup and the toolbar.
 */
final class PopupHelper
{
    private PopupHelper()
    {
    }
}
