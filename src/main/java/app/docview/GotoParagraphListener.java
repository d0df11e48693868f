package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Paragrafusra ugrás" (Ctrl+P): focuses the paragraph field. */
final class GotoParagraphListener implements ActionListener
{
    private final DocumentFrame frame;

    GotoParagraphListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.focusSearchField();
    }
}
