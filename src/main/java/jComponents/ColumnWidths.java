package jComponents;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * The column the table of contents sits in: the scroll pane around the tree. Gives the widths the tree
 * sizes itself by and shows "Nincs tartalomjegyzék" instead of the tree when the document has no headings.
 */
public class ColumnWidths
{
    private final JScrollPane scroll;
    private final JLabel emptyLabel = new JLabel("Nincs tartalomjegyzék", SwingConstants.CENTER);
    private java.awt.Component tree;

    public ColumnWidths(JScrollPane scroll)
    {
        this.scroll = scroll;
    }

    /** The tree is at least as wide as the visible part of the column. */
    int getMinWidth()
    {
        return scroll.getViewport().getExtentSize().width;
    }

    /** The part of the column's width that is not the view (borders, the vertical scroll bar). */
    int getWidth()
    {
        return Math.max(0, scroll.getWidth() - scroll.getViewport().getExtentSize().width);
    }

    void updateEmptyState(boolean empty)
    {
        java.awt.Component view = scroll.getViewport().getView();
        if (view != emptyLabel) {
            tree = view;
        }
        scroll.setViewportView(empty || tree == null ? emptyLabel : tree);
    }
}
