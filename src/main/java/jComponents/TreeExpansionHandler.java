package jComponents;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

/** Sizes the table of contents again when a heading is opened or closed. */
final class TreeExpansionHandler implements TreeExpansionListener
{
    @Override
    public void treeExpanded(TreeExpansionEvent event)
    {
        resize(event);
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent event)
    {
        resize(event);
    }

    private static void resize(TreeExpansionEvent event)
    {
        if (event.getSource() instanceof TableOfContentsTree) {
            ((TableOfContentsTree) event.getSource()).resizeToContent();
        }
    }
}
