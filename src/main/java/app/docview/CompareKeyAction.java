package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Ctrl+O anywhere in the window: the compare toggle. */
final class CompareKeyAction implements ActionListener
{
    private final DocumentFrame frame;

    CompareKeyAction(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.toggleCompareButton();
    }
}
