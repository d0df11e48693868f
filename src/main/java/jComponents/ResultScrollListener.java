package jComponents;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Watches a result list's scroll bar: a change of the visible width refits the rows, and
 * reaching the end has the next page loaded.
 */
final class ResultScrollListener implements AdjustmentListener
{
    private final SearchResultList owner;
    private int lastWidth = -1;

    ResultScrollListener(SearchResultList owner)
    {
        this.owner = owner;
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        int width = this.owner.getScrollPane().getViewport().getWidth();
        if (width != this.lastWidth) {
            this.lastWidth = width;
            this.owner.updateItemWidth();
        }
        javax.swing.JScrollBar bar = (javax.swing.JScrollBar) e.getAdjustable();
        if (!e.getValueIsAdjusting() && bar.getMaximum() > bar.getVisibleAmount()
                && bar.getValue() + bar.getVisibleAmount() >= bar.getMaximum() && !this.owner.isAllLoaded()) {
            this.owner.restartSearch();
        }
    }
}
