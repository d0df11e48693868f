package app.settings;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a paragraph tree (app.paragraph.ParagraphTree): the row it holds (null for the root),
 * its parent and its children in text order.
 */
public class TreeNode
{
    private final TreeNode parent;
    private final Object value;
    private final List children = new ArrayList();

    /** A node holding the value, added as the last child of the parent (if any). */
    public TreeNode(TreeNode parent, Object value)
    {
        this.parent = parent;
        this.value = value;
        if (parent != null)
            parent.children.add(this);
    }

    public TreeNode getParent()
    {
        return parent;
    }

    public List getChildren()
    {
        return children;
    }

    /** The row held by the node; null for the root. */
    public Object getValue()
    {
        return value;
    }

    public Object getItem()
    {
        return value;
    }

    /** The nodes below this one in text order (children, each followed by its own ones). */
    public List getFollowingNodes()
    {
        List list = new ArrayList();
        collect(this, list);
        return list;
    }

    private static void collect(TreeNode node, List into)
    {
        for (Object child : node.children)
        {
            into.add(child);
            collect((TreeNode) child, into);
        }
    }
}
