package app.docview;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** The footer, the side panel or the status label changed size: the page view is laid out again. */
final class PaneResizeListener extends ComponentAdapter
{
    private final DocumentFrame frame;

    PaneResizeListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void componentResized(ComponentEvent e)
    {
        frame.onFrameResized();
    }
}
