package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Előző változásra ugrás": the previous hit or change. */
final class PrevChangeItemListener implements ActionListener
{
    private final DocumentFrame frame;

    PrevChangeItemListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.stepChange(false);
    }
}
