package app.docview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Up arrow of the selection bar: the previous selected part. */
final class UpMouseListener extends MouseAdapter
{
    private final DocumentFrame frame;

    UpMouseListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        frame.stepSelection(false);
    }
}
