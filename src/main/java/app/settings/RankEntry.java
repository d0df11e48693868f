package app.settings;

/**
 * One row of a RankTable: the sort order given to a document type, and whether the page code and
 * the year take part in the sort key.
 */
public final class RankEntry
{
    private final int order;
    private final int mode;

    RankEntry(int order, int mode)
    {
        this.order = order;
        this.mode = mode;
    }

    /** The sort order, -1 when none applies. */
    public int getOrder()
    {
        return this.order;
    }

    public boolean usesCode()
    {
        return this.mode != RankTable.LOOSE;
    }

    public boolean usesYear()
    {
        return this.mode == RankTable.STRICT;
    }
}
