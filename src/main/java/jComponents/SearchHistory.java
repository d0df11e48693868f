package jComponents;

/** Opens the first two levels of the table of contents now (queued by ExpandTopLevelTask). */
final class SearchHistory implements Runnable
{
    private final ExpandTopLevelTask owner;

    SearchHistory(ExpandTopLevelTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.tree.expandToLevelTwo();
    }
}
