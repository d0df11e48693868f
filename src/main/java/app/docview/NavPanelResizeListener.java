package app.docview;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** The back/forward panel changed size: its labels are fitted. */
final class NavPanelResizeListener extends ComponentAdapter
{
    private final DocumentFrame frame;

    NavPanelResizeListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void componentResized(ComponentEvent e)
    {
        frame.resizeLabels();
    }
}
