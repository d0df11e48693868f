package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The "Másolás" button: copies the selection without the footnotes. */
final class CopyListener implements ActionListener
{
    private final DocumentFrame frame;

    CopyListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.copyWithSelection(false);
    }
}
