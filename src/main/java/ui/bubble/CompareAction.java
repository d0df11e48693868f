package ui.bubble;

import citations.DateRange;
import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;

/**
 * "Összehasonlítás": compares the time state the bubble's heading belongs to with the state shown
 * in the window the bubble came from.
 */
final class CompareAction implements ActionListener
{
    private final BubblePopup popup;

    CompareAction(BubblePopup popup)
    {
        this.popup = popup;
    }

    public void actionPerformed(ActionEvent e)
    {
        DateRange range = popup.selectedRange;
        JInternalFrame frame = lookandfeel.MainFrame.getDesktop() == null ? null : lookandfeel.MainFrame.getDesktop().getSelectedFrame();
        popup.close();
        if (range != null && frame instanceof app.docview.DocumentFrame)
            ((app.docview.DocumentFrame) frame).onCompareToggled(range);
    }
}
