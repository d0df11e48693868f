package citations;

import base.Context;
import jComponents.DocumentHistory;

import java.util.Vector;

/**
 * Resolves the time states asked for (from a link or a history entry) to states of the document
 * in view: each one to the state it matches best in the document's version list.
 */
public final class TimeStateMatcher
{
    private final DocumentHistory history;
    private final Context context;
    private DateRange[] result;

    public TimeStateMatcher(DocumentHistory history, Context context)
    {
        this.history = history;
        this.context = context;
    }

    /** Matches each range to a state of the document; a range with no match is kept as it is. */
    public final void setRanges(DateRange[] ranges)
    {
        if (ranges == null)
        {
            result = null;
            return;
        }
        Vector states = context.getVersions() != null ? context.getVersions().getRanges() : history.getVersions();
        result = new DateRange[ranges.length];
        for (int i = 0; i < ranges.length; i++)
        {
            DateRange matched = ranges[i] == null || states.isEmpty() ? null : DateRange.match(ranges[i], states, true);
            result[i] = matched != null ? matched : ranges[i];
        }
    }

    public final DateRange[] getResult()
    {
        return result;
    }
}
