package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Másolás lábjegyzettel" (Ctrl+X) in the menu: copies the selection with the footnotes. */
final class CopyNoteItemListener implements ActionListener
{
    private final DocumentFrame frame;

    CopyNoteItemListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.copyWithSelection(true);
    }
}
