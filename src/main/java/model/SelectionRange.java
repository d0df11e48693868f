package model;

import pages.Comparison;

/** A selected stretch of the page view: from an offset in the start block to an offset in the end block. */
public class SelectionRange
{
    private final Comparison start;
    private final Comparison end;
    private final int startOffset;
    private final int endOffset;

    public SelectionRange(Comparison start, Comparison end, int startOffset, int endOffset)
    {
        this.start = start;
        this.end = end;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public Comparison getStart()
    {
        return start;
    }

    public Comparison getEnd()
    {
        return end;
    }

    public int getStartOffset()
    {
        return startOffset;
    }

    public int getEndOffset()
    {
        return endOffset;
    }

    /** True if the block lies inside this range. */
    public boolean covers(Comparison page)
    {
        return page.getLine() >= start.getLine() && page.getLine() <= end.getLine();
    }
}
