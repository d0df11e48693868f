package jComponents;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Opening an EditableComboBox list marks the earlier choices; closing it clears the filter,
 * starts the timer that lets the next click open it again, and tells the listener.
 */
final class PopupMenuHandler implements PopupMenuListener
{
    private final EditableComboBox owner;

    PopupMenuHandler(EditableComboBox owner)
    {
        this.owner = owner;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
        this.owner.syncSelection();
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {
        this.owner.filterField.setText("");
        this.owner.filterList("");
        this.owner.resetTimer.restart();
        EditableComboBox.notifyPopupClose(this.owner);
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e)
    {
        this.owner.resetTimer.restart();
    }
}
