package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Másolás" (Ctrl+C) in the menu: copies the selection without the footnotes. */
final class CopyItemListener implements ActionListener
{
    private final DocumentFrame frame;

    CopyItemListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.copyWithSelection(false);
    }
}
