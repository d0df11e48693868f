package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The save button (Ctrl+S): saves the document or the selection as .doc, .pdf or .html. */
final class SaveListener implements ActionListener
{
    private final DocumentFrame frame;

    SaveListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.saveDocument();
    }
}
