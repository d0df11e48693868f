package app.docview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click in the window gives it the focus. */
final class FrameMouseListener extends MouseAdapter
{
    private final DocumentFrame frame;

    FrameMouseListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        frame.requestFocusInWindow();
    }
}
