package app.docview;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/** Activation and closing of a document window: the window list and the shared actions follow it. */
final class DocFrameListener extends InternalFrameAdapter
{
    private final DocumentFrame frame;

    DocFrameListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void internalFrameActivated(InternalFrameEvent e)
    {
        frame.onFrameActivated();
    }

    @Override
    public void internalFrameClosed(InternalFrameEvent e)
    {
        frame.onFrameClosed();
    }
}
