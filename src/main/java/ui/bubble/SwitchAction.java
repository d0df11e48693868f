package ui.bubble;

import citations.DateRange;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;

/** "Váltás ide": shows the time state the bubble's heading belongs to in the window it came from. */
final class SwitchAction implements ActionListener
{
    private final BubblePopup popup;

    SwitchAction(BubblePopup popup)
    {
        this.popup = popup;
    }

    public void actionPerformed(ActionEvent e)
    {
        DateRange range = popup.selectedRange;
        JInternalFrame frame = lookandfeel.MainFrame.getDesktop() == null ? null : lookandfeel.MainFrame.getDesktop().getSelectedFrame();
        popup.close();
        if (range != null && frame instanceof app.docview.DocumentFrame)
            ((app.docview.DocumentFrame) frame).setDisplayState(range);
    }
}
