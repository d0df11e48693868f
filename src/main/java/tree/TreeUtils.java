package tree;

import enter.AppStart;

import java.util.regex.Pattern;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/** Helpers for the document tree. */
public final class TreeUtils
{
    private TreeUtils()
    {
    }

    /** Loads the top level of the application's document tree, if it is not loaded yet. */
    public static void initialize()
    {
        DocumentTree tree = AppStart.getInstance().getDocumentTree();
        if (tree != null) {
            tree.expandNode(tree.getContentRoot());
        }
    }

    /**
     * Follows the tree from the root, one regular expression a level: at each level the first
     * child whose name matches the whole expression is taken. Returns the path to the last one, or
     * null when a level has no match.
     */
    public static TreePath findPath(TreeModel model, String[] levels)
    {
        if (model == null || model.getRoot() == null) {
            return null;
        }
        Object node = model.getRoot();
        TreePath path = new TreePath(node);
        for (String level : levels) {
            Pattern p = Pattern.compile(level);
            Object found = null;
            int n = model.getChildCount(node);
            for (int i = 0; i < n && found == null; i++) {
                Object child = model.getChild(node, i);
                if (p.matcher(String.valueOf(child)).matches()) {
                    found = child;
                }
            }
            if (found == null) {
                return null;
            }
            node = found;
            path = path.pathByAddingChild(node);
        }
        return path;
    }
}
