package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The print button (Ctrl+N). */
final class PrintListener implements ActionListener
{
    private final DocumentFrame frame;

    PrintListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.print();
    }
}
