package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Előző dokumentum" (left arrow): back in the history. */
final class PrevDocItemListener implements ActionListener
{
    private final DocumentFrame frame;

    PrevDocItemListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.navigate(false);
    }
}
