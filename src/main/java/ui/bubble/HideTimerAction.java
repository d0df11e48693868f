package ui.bubble;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The auto-hide timer closes the bubble. */
final class HideTimerAction implements ActionListener
{
    private final BubblePopup popup;

    HideTimerAction(BubblePopup popup)
    {
        this.popup = popup;
    }

    public void actionPerformed(ActionEvent e)
    {
        popup.close();
    }
}
