package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Összehasonlítás" (Ctrl+O): compares two time states, or ends the comparison. */
final class CompareItemListener implements ActionListener
{
    private final DocumentFrame frame;

    CompareItemListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.onCompareToggled(null);
    }
}
