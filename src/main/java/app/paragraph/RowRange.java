package app.paragraph;

/**
 * A span of day codes (app.paragraph.RangeMath) that rows are tested against; "inside" asks for
 * rows that are in force over the whole span, otherwise any overlap will do.
 */
public class RowRange
{
    private final short from;
    private final short to;
    private final boolean inside;

    public RowRange(short from, short to, boolean inside)
    {
        this.from = (short) Math.min(from, to);
        this.to = (short) Math.max(from, to);
        this.inside = inside;
    }

    public short getFrom()
    {
        return from;
    }

    public short getTo()
    {
        return to;
    }

    /** Whether a row in force from "start" through "end" falls in the span. */
    public boolean covers(short start, short end)
    {
        return inside ? start <= from && end >= to : start <= to && end >= from;
    }
}
