package base;

/** The item a view currently stands on (the heading of the selection). */
public class ContentSlot
{
    private final ContentItem item;

    public ContentSlot(ContentItem item)
    {
        this.item = item;
    }

    public ContentItem getItem()
    {
        return item;
    }
}
