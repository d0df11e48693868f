package ui.bubble;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Szöveg másolása" / "Cím másolása": copies the citation built from the entry and its text. */
final class CopyButtonAction implements ActionListener
{
    private final BubblePopup popup;

    CopyButtonAction(BubblePopup popup)
    {
        this.popup = popup;
    }

    public void actionPerformed(ActionEvent e)
    {
        popup.copyToClipboard(true);
        popup.close();
    }
}
