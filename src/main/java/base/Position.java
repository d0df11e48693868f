package base;

import pages.Comparison;

/**
 * A place in a document's page view: the page and the item under the top edge, how far the item is
 * from the page start, and the pixel offset of the view inside the item.
 */
public class Position
{
    private final ContentItem item;
    private final Comparison anchor;
    private final int offset;
    private final int top;

    public Position(ContentItem item)
    {
        this(item, null, 0, 0);
    }

    public Position(Comparison anchor, ContentItem item, int offset, int top)
    {
        this(item, anchor, offset, top);
    }

    public Position(ContentItem item, Comparison anchor, int offset, int top)
    {
        this.item = item;
        this.anchor = anchor;
        this.offset = offset;
        this.top = top;
    }

    public ContentItem getItem()
    {
        return item;
    }

    /** The page of the position. */
    public Comparison getAnchor()
    {
        return anchor;
    }

    public Comparison getTarget()
    {
        return anchor;
    }

    public int getOffset()
    {
        return offset;
    }

    public int getTop()
    {
        return top;
    }
}
