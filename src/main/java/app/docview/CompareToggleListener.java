package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The compare toggle of the toolbar. */
final class CompareToggleListener implements ActionListener
{
    private final DocumentFrame frame;

    CompareToggleListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.onCompareToggled(null);
    }
}
