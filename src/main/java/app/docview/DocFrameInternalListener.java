package app.docview;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/** Law windows: activation refreshes the page view; deactivation stores the reading position. */
final class DocFrameInternalListener extends InternalFrameAdapter
{
    private final DocumentFrame frame;

    DocFrameInternalListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void internalFrameActivated(InternalFrameEvent e)
    {
        if (frame.hasLoadedDocument()) {
            frame.handleEvent(DocEvent.ACTIVATE);
        }
    }

    @Override
    public void internalFrameDeactivated(InternalFrameEvent e)
    {
        if (frame.hasLoadedDocument()) {
            frame.saveHistoryEntry();
        }
    }
}
