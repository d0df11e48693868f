package citations;

import java.util.Vector;

/** The time states of one document, oldest first. */
public class VersionList
{
    private final int id;
    private final Vector ranges = new Vector();

    public VersionList(int id)
    {
        this.id = id;
    }

    public final int getId()
    {
        return id;
    }

    /** Adds a state, keeping the list sorted, and makes the state belong to this list. */
    public final void add(DateRange range)
    {
        int index = 0;
        while (index < ranges.size() && ((DateRange) ranges.get(index)).compareRange(range) < 0)
            index++;
        ranges.add(index, range);
        range.setVersions(this);
    }

    /** A copy of the states, oldest first. */
    public final Vector getRanges()
    {
        return new Vector(ranges);
    }

    public final DateRange getLatest()
    {
        return ranges.isEmpty() ? null : (DateRange) ranges.lastElement();
    }

    /** The state in force on the given day; the latest one that started by then when none holds it. */
    public final DateRange getRangeAt(short day)
    {
        DateRange started = null;
        for (Object o : ranges)
        {
            DateRange range = (DateRange) o;
            if (range.contains(day))
                return range;
            if (range.getFrom() <= day)
                started = range;
        }
        return started != null ? started : (ranges.isEmpty() ? null : (DateRange) ranges.firstElement());
    }
}
