package app.docview;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** The page view changed size: it is laid out again. */
final class HolderResizeListener extends ComponentAdapter
{
    private final DocumentFrame frame;

    HolderResizeListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void componentResized(ComponentEvent e)
    {
        frame.onFrameResized();
    }
}
