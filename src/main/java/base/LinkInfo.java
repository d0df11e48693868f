package base;

import java.util.ArrayList;
import java.util.List;

/**
 * What a document was opened from: the changed lines to jump to (app.comm.LineInfo), the dates that
 * the link names (short date codes), the search records whose hits are shown, and whether marked
 * states count as named ones.
 */
public class LinkInfo
{
    private final List changes = new ArrayList();
    private List dates;
    private final List records = new ArrayList();
    private boolean markedIncluded;

    public List getChanges()
    {
        return changes;
    }

    public List getDates()
    {
        return dates;
    }

    public void setDates(List dates)
    {
        this.dates = dates;
    }

    public List getRecords()
    {
        return records;
    }

    public boolean isMarkedIncluded()
    {
        return markedIncluded;
    }

    public void setMarkedIncluded(boolean markedIncluded)
    {
        this.markedIncluded = markedIncluded;
    }
}
