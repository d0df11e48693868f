package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Keskeny tördelés": stores the narrow layout and lays the windows out again. */
final class NarrowLayoutListener implements ActionListener
{
    private final DocumentFrame frame;

    NarrowLayoutListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.storeNarrowLayout();
        frame.refitAndStorePosition();
    }
}
