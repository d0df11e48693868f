package jComponents;

/** After the tree was sized: the document, hidden meanwhile, is shown again. */
final class ShowDocumentTask implements Runnable
{
    private final TableOfContentsTree tree;

    ShowDocumentTask(TableOfContentsTree tree)
    {
        this.tree = tree;
    }

    @Override
    public void run()
    {
        tree.document.setHidden(false);
    }
}
