package app.docview;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** The window changed size: the page view is fitted and its position stored. */
final class DocFrameComponentListener extends ComponentAdapter
{
    private final DocumentFrame frame;

    DocFrameComponentListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void componentResized(ComponentEvent e)
    {
        frame.onFrameResized();
    }
}
