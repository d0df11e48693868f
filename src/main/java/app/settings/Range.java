package app.settings;

/**
 * A closed range of text offsets [start, end], ordered by start and then by end, so that ranges
 * can key a sorted map of style runs.
 */
public final class Range implements Comparable<Range>
{
    private final int start;
    private final int end;

    public Range(int start, int end)
    {
        this.start = start;
        this.end = end;
    }

    public int getStart()
    {
        return this.start;
    }

    public int getEnd()
    {
        return this.end;
    }

    @Override
    public int compareTo(Range o)
    {
        return this.start != o.start ? Integer.compare(this.start, o.start) : Integer.compare(this.end, o.end);
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof Range && ((Range)o).start == this.start && ((Range)o).end == this.end;
    }

    @Override
    public int hashCode()
    {
        return 31 * this.start + this.end;
    }

    @Override
    public String toString()
    {
        return "[" + this.start + ", " + this.end + "]";
    }
}
