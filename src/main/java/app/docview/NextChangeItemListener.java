package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Következő változásra ugrás": the next hit or change. */
final class NextChangeItemListener implements ActionListener
{
    private final DocumentFrame frame;

    NextChangeItemListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.stepChange(true);
    }
}
