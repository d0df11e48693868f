package app.docview;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/** The page scroll bar moved: the page view renders the exposed part. */
final class ScrollBarAdjustmentListener implements AdjustmentListener
{
    private final DocumentFrame frame;

    ScrollBarAdjustmentListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        frame.onScrollAdjusted(e);
        frame.getDocManager().repaint();
    }
}
