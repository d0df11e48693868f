package jComponents;

/** Collapses the table of contents to its top level (the root stays open). */
final class CollapseTopLevelTask implements Runnable
{
    private final TableOfContentsTree tree;

    CollapseTopLevelTask(TableOfContentsTree tree)
    {
        this.tree = tree;
    }

    @Override
    public void run()
    {
        tree.setExpandedToDepth(tree.getRootNode(), 1, false);
    }
}
