package jComponents;

import hu.skawa.hvgorac.kodex.KodexTreeCellRenderer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * The cell renderer of the table of contents: the look and feel's renderer, with the renderer insets
 * the tree counts in its widths, the placeholder in italics and top-level headings in bold.
 */
final class ContentsCellRenderer implements TreeCellRenderer
{
    private final TableOfContentsTree tree;
    private final TreeCellRenderer base;

    ContentsCellRenderer(TableOfContentsTree tree, TreeCellRenderer base)
    {
        this.tree = tree;
        this.base = base;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree t, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus)
    {
        Component c = base.getTreeCellRendererComponent(t, value, selected, expanded, leaf, row, hasFocus);
        if (c instanceof JComponent) {
            ((JComponent) c).setBorder(BorderFactory.createEmptyBorder(KodexTreeCellRenderer.INSETS.top,
                KodexTreeCellRenderer.INSETS.left, KodexTreeCellRenderer.INSETS.bottom, KodexTreeCellRenderer.INSETS.right));
        }
        Font font = tree.getFont();
        if (font != null && value instanceof ContentNode) {
            ContentNode node = (ContentNode) value;
            int style = node.getParent() == tree.getRootNode() && !(node.getUserObject() instanceof String) ? Font.BOLD
                : node.getUserObject() instanceof String && node != tree.getRootNode() ? Font.ITALIC : Font.PLAIN;
            c.setFont(font.deriveFont(style));
        }
        return c;
    }
}
