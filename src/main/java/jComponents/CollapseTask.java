package jComponents;

/** After the tree was sized: the document, hidden meanwhile, is shown again. */
final class CollapseTask implements Runnable
{
    private final TableOfContentsTree tree;

    CollapseTask(TableOfContentsTree tree)
    {
        this.tree = tree;
    }

    @Override
    public void run()
    {
        tree.document.setHidden(false);
    }
}
