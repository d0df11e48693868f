package jComponents;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

import base.ContentItem;

/**
 * A node of the table of contents: the root (kind 0), the loading placeholder (kind 3) or a heading
 * (kind = its level + 1). It remembers whether the user opened it and the count of its item.
 */
final class ContentNode extends DefaultMutableTreeNode
{
    private final int kind;
    private boolean expanded;
    private int count;

    ContentNode(Object userObject, int kind)
    {
        super(userObject);
        this.kind = kind;
    }

    /** Opened by the user (kept open when the tree is rebuilt). */
    boolean isExpanded()
    {
        return expanded;
    }

    void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }

    void setCount(int count)
    {
        this.count = count;
    }

    private static FontMetrics metrics()
    {
        Font font = UIManager.getFont("Tree.font");
        if (font == null) {
            font = new Font(Font.DIALOG, Font.PLAIN, 12);
        }
        return Toolkit.getDefaultToolkit().getFontMetrics(font);
    }

    /** The width of the row: indentation by depth, icon and text. */
    int getPreferredWidth()
    {
        int indent = UIManager.getInt("Tree.leftChildIndent") + UIManager.getInt("Tree.rightChildIndent");
        if (indent <= 0) {
            indent = 20;
        }
        return getLevel() * indent + 20 + metrics().stringWidth(toString());
    }

    int getPreferredHeight()
    {
        int row = UIManager.getInt("Tree.rowHeight");
        return Math.max(row, Math.max(16, metrics().getHeight()) + 2);
    }

    @Override
    public String toString()
    {
        Object o = getUserObject();
        if (o instanceof ContentItem) {
            String text = ((ContentItem) o).getText();
            text = text == null ? "" : text.replace('\n', ' ').trim();
            if (text.length() > 120) {
                text = text.substring(0, 120) + "…";
            }
            return text;
        }
        return o == null ? "" : o.toString();
    }
}
