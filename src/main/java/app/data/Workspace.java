package app.data;

import app.docview.ItemSource;

/** A workspace of documents opened by the user, with the items of its documents. */
public class Workspace
{
    private final ItemSource itemSource;

    public Workspace(ItemSource itemSource)
    {
        this.itemSource = itemSource;
    }

    public ItemSource getItemSource()
    {
        return this.itemSource;
    }
}
