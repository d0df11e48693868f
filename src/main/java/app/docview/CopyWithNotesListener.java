package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The "Másolás lábjegyzettel" button: copies the selection with the footnotes. */
final class CopyWithNotesListener implements ActionListener
{
    private final DocumentFrame frame;

    CopyWithNotesListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.copyWithSelection(true);
    }
}
