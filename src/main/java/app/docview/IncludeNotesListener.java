package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Kijelölt részek megjegyzése": repaints the selection with or without its notes. */
final class IncludeNotesListener implements ActionListener
{
    private final DocumentFrame frame;

    IncludeNotesListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.getDocManager().refresh();
    }
}
