package app.docview;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/** The mouse wheel scrolls the page view. */
final class FrameMouseWheelListener implements MouseWheelListener
{
    private final DocumentFrame frame;

    FrameMouseWheelListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e)
    {
        frame.setScrollOffset(Math.max(0, frame.getScrollValue() + e.getWheelRotation() * 3 * frame.getScrollBar().getUnitIncrement()));
    }
}
