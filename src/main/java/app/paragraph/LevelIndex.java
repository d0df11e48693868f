package app.paragraph;

import app.settings.TreeNode;
import base.ContentItem;

import java.util.HashMap;
import java.util.Map;

/** The nodes of one time slice of a paragraph tree by the id of their row. */
public class LevelIndex
{
    private final TreeNode root = new TreeNode(null, null);
    private final Map nodes = new HashMap();

    public TreeNode getRoot()
    {
        return root;
    }

    /** The node of the row with the given id, or null when the row is not in force in this slice. */
    public TreeNode getNode(Integer id)
    {
        return (TreeNode) nodes.get(id);
    }

    void put(ContentItem item, TreeNode node)
    {
        nodes.put(Integer.valueOf(item.getId()), node);
    }
}
