package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The next-change button. */
final class NextChangeListener implements ActionListener
{
    private final DocumentFrame frame;

    NextChangeListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.stepChange(true);
    }
}
