package app.docview;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/** Windows without a page view (HTML pages, templates): once closed, it only lets the loader go. */
final class SimpleFrameListener extends InternalFrameAdapter
{
    private final DocumentFrame frame;

    SimpleFrameListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void internalFrameClosed(InternalFrameEvent e)
    {
        frame.closeFrame();
    }
}
