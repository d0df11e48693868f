package jComponents;

/**
 * The loading state of one category group of a result list: where it starts and ends in the whole
 * list, how many of its documents are loaded, its last item, and whether it is complete.
 */
final class GroupState
{
    private final SearchResultList owner;
    private final int startIndex;
    private int endIndex;
    private int loadedCount;
    private ResultItem lastItem;
    private boolean complete;

    GroupState(SearchResultList owner, int startIndex)
    {
        this.owner = owner;
        this.startIndex = startIndex;
        this.loadedCount = startIndex;
    }

    int getStartIndex()
    {
        return this.startIndex;
    }

    void setEndIndex(int endIndex)
    {
        this.endIndex = endIndex;
    }

    int getLoadedCount()
    {
        return this.loadedCount;
    }

    void setLoadedCount(int loadedCount)
    {
        this.loadedCount = loadedCount;
    }

    ResultItem getLastItem()
    {
        return this.lastItem;
    }

    void setLastItem(ResultItem lastItem)
    {
        this.lastItem = lastItem;
    }

    boolean isComplete()
    {
        return this.complete;
    }

    void setComplete(boolean complete)
    {
        this.complete = complete;
    }

    /** The position the group ends at, once a following group's header has shown it; 0 before. */
    int getLimit()
    {
        return this.endIndex;
    }

    GroupState copy()
    {
        GroupState copy = new GroupState(this.owner, this.startIndex);
        copy.endIndex = this.endIndex;
        copy.loadedCount = this.loadedCount;
        copy.lastItem = this.lastItem;
        copy.complete = this.complete;
        return copy;
    }
}
