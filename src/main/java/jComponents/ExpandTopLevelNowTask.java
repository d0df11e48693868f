package jComponents;

/** Opens the first two levels of the table of contents now (queued by ExpandTopLevelTask). */
final class ExpandTopLevelNowTask implements Runnable
{
    private final ExpandTopLevelTask owner;

    ExpandTopLevelNowTask(ExpandTopLevelTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.tree.expandToLevelTwo();
    }
}
