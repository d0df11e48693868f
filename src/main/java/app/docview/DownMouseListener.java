package app.docview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Down arrow of the selection bar: the next selected part. */
final class DownMouseListener extends MouseAdapter
{
    private final DocumentFrame frame;

    DownMouseListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        frame.stepSelection(true);
    }
}
