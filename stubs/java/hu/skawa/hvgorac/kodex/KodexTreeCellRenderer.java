/*
 * Stand-in for the maker's tree cell renderer of its classic look and feel, which can't be had: it
 * hands on to Swing's default tree cell renderer.
 */
package hu.skawa.hvgorac.kodex;

import javax.swing.tree.DefaultTreeCellRenderer;

public class KodexTreeCellRenderer extends DefaultTreeCellRenderer
{
}
