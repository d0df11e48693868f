package ui.bubble;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/** Ctrl+C (Cmd+C) copies the text shown in the bubble. */
final class CopyAction extends AbstractAction
{
    private final BubblePopup popup;

    CopyAction(BubblePopup popup)
    {
        this.popup = popup;
    }

    public void actionPerformed(ActionEvent e)
    {
        popup.copyToClipboard(false);
    }
}
