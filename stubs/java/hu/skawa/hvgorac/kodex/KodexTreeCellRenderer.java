/*
 * Stand-in for the maker's tree cell renderer of its classic look and feel, which can't be had: it
 * hands on to Swing's default tree cell renderer.
 */
package hu.skawa.hvgorac.kodex;

import javax.swing.tree.DefaultTreeCellRenderer;

public class KodexTreeCellRenderer extends DefaultTreeCellRenderer
{
    /** The space around a cell's text. */
    public static final java.awt.Insets INSETS = new java.awt.Insets(1, 2, 1, 4);

    public KodexTreeCellRenderer()
    {
        setBorder(javax.swing.BorderFactory.createEmptyBorder(INSETS.top, INSETS.left, INSETS.bottom, INSETS.right));
    }
}
