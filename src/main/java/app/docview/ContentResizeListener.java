package app.docview;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** The document grid changed size: the page view is laid out again. */
final class ContentResizeListener extends ComponentAdapter
{
    private final DocumentFrame frame;

    ContentResizeListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void componentResized(ComponentEvent e)
    {
        frame.onFrameResized();
    }
}
