package data;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import tree.DocumentTree;

/** Names and ids of content tree nodes, as the search scoped to a node needs them. */
public final class TreeUtil
{
    private TreeUtil()
    {
    }

    /** The node's own title. */
    public static String getTitle(DefaultMutableTreeNode node)
    {
        Object value = node == null ? null : node.getUserObject();
        return value == null ? "" : value.toString();
    }

    /**
     * The titles of the node and its ancestors below the root, at most the given number, joined
     * from the top down with " / ". Example: node "Adó" under "Jogszabályok" with 2 gives
     * "Jogszabályok / Adó".
     */
    public static String getLabel(DefaultMutableTreeNode node, int levels)
    {
        List<String> titles = new ArrayList<>();
        TreeNode current = node;
        while (current != null && current.getParent() != null && titles.size() < levels) {
            titles.add(0, getTitle((DefaultMutableTreeNode) current));
            current = current.getParent();
        }
        if (titles.isEmpty() && node != null) {
            titles.add(getTitle(node));
        }
        return String.join(" / ", titles);
    }

    /** The topic of the node: the id of its ancestor on the top level of the contents (0 when none). */
    public static Integer getTopicId(DefaultMutableTreeNode node)
    {
        DocumentTree.ContentNode topic = null;
        TreeNode current = node;
        while (current != null && current.getParent() != null) {
            if (current instanceof DocumentTree.ContentNode) {
                topic = (DocumentTree.ContentNode) current;
            }
            current = current.getParent();
        }
        return Integer.valueOf(topic == null ? 0 : topic.getNodeId());
    }

    /** The node's own id when it lies below the topic level, else null (the whole topic). */
    public static Integer getSubRangeId(DefaultMutableTreeNode node)
    {
        if (node instanceof DocumentTree.ContentNode && node.getParent() != null
                && node.getParent().getParent() != null) {
            return Integer.valueOf(((DocumentTree.ContentNode) node).getNodeId());
        }
        return null;
    }
}
