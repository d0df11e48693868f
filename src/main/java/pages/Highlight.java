package pages;

/**
 * A highlighted stretch of the page view, from an offset in a start block to an offset in an end
 * block (a search hit or a selection).
 */
public class Highlight
{
    private final Comparison start;
    private final Comparison end;
    private final int startOffset;
    private final int endOffset;

    public Highlight(Comparison start, Comparison end, int startOffset, int endOffset)
    {
        this.start = start;
        this.end = end;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public Comparison getStartSection()
    {
        return start;
    }

    public Comparison getEndSection()
    {
        return end;
    }

    public Comparison getFirstSection()
    {
        return start;
    }

    public Comparison getLastSection()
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
}
