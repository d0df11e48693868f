package search;

import base.ContentItem;

/** What an in-document search field asks of the document it searches. */
public interface SearchCallback
{
    /** Finds the query; selects the next (or with backward, the previous) match. Returns whether any matched. */
    boolean selectItem(SearchQuery query, boolean backward);

    void enableSearch();

    void disableSearch();

    void setSearchFlag(boolean flag);

    void refresh();

    /** The heading with this label after fallBefore (go to paragraph). */
    ContentItem lookup(String label, ContentItem fallBefore);

    SearchQuery getFilter();

    boolean isLarge();

    void setLoading(boolean loading);

    void reset();
}
