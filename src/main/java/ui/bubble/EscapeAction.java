package ui.bubble;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/** Esc closes the bubble. */
final class EscapeAction extends AbstractAction
{
    private final BubblePopup popup;

    EscapeAction(BubblePopup popup)
    {
        this.popup = popup;
    }

    public void actionPerformed(ActionEvent e)
    {
        popup.close();
    }
}
