package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Következő dokumentum" (right arrow): forward in the history. */
final class NextDocItemListener implements ActionListener
{
    private final DocumentFrame frame;

    NextDocItemListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.navigate(true);
    }
}
