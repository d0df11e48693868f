package app.docview;

import java.util.Collection;

/** Gives the items (editions) of a document in an open workspace. */
public interface ItemSource
{
    Collection<Item> getItems(int serial);
}
