package navigation;

import base.ContentItem;

/** Where a navigation step leads inside the open document: an item and an offset into it. */
public class NavigationTarget
{
    private final ContentItem item;
    private final int offset;

    public NavigationTarget(ContentItem item, int offset)
    {
        this.item = item;
        this.offset = offset;
    }

    public ContentItem getItem()
    {
        return item;
    }

    public int getOffset()
    {
        return offset;
    }
}
