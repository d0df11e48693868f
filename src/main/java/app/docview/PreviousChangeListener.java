package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The previous-change button. */
final class PreviousChangeListener implements ActionListener
{
    private final DocumentFrame frame;

    PreviousChangeListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.stepChange(false);
    }
}
