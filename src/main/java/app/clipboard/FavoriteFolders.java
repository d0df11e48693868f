package app.clipboard;

import enter.AppStart;

import javax.swing.tree.DefaultMutableTreeNode;

/** The favourites as the change-monitoring page sees them: the folder that holds a document. */
public final class FavoriteFolders
{
    private FavoriteFolders()
    {
    }

    /**
     * The name of the favourites folder that holds the document ("Kedvencek" for the top level), or
     * null when the document is not among the favourites.
     */
    public static String getLabel(int documentId)
    {
        DefaultMutableTreeNode node = AppStart.getInstance().getFavorites().findNodeById(documentId);
        if (node == null) {
            return null;
        }
        Object folder = node.getParent() instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode)node.getParent()).getUserObject() : null;
        return folder == null ? "" : folder.toString();
    }
}
