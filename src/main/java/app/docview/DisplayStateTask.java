package app.docview;

import base.Context;
import citations.DateRange;
import citations.VersionDiff;

import java.util.Vector;

/**
 * Shows the time state stored in the context (DocumentFrame.setDisplayState): the paragraphs of
 * that state take the place of the ones shown, the reading position is kept, and the window's
 * time-state controls follow.
 */
final class DisplayStateTask implements Runnable
{
    private final DocumentFrame frame;
    private final Context context;

    DisplayStateTask(DocumentFrame frame, Context context)
    {
        this.frame = frame;
        this.context = context;
    }

    public void run()
    {
        DateRange range = context.getDateRange();
        if (range == null || context.getRecord() == null)
            return;
        Vector items = VersionDiff.loadState(context.getRecord().getKey(), range);
        if (items == null)
            return;
        context.setKeepPosition(true);
        VersionDiff.show(frame, context, items);
        frame.handleEvent(DocEvent.TIMESTATE_CHANGED);
    }
}
