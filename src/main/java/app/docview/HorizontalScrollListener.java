package app.docview;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/** The horizontal scroll bar moved: the page view shifts sideways. */
final class HorizontalScrollListener implements AdjustmentListener
{
    private final DocumentFrame frame;

    HorizontalScrollListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        frame.getDocManager().setHorizontalOffset(e.getValue());
    }
}
