package tree;

import app.net.Answer;
import app.settings.Strings;

import base.Document;

import favorites.Favorites;

import java.util.function.IntFunction;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * The tree of the service's contents (codes, laws by issuer, ...) as the server gives it, a level
 * at a time, next to the user's favourites and history. A content node's children are asked from
 * the server the first time they are needed (TREE&node=id: "Node=id\tname" lines for the folders,
 * "Doc=id\ttitle" lines for the documents in it).
 */
public class DocumentTree
{
    /** A folder of the contents, with the server's id and children loaded on first use. */
    public final class ContentNode extends DefaultMutableTreeNode
    {
        private final int nodeId;
        private boolean loaded;

        ContentNode(int nodeId, String name)
        {
            super(name, true);
            this.nodeId = nodeId;
        }

        public int getNodeId()
        {
            return this.nodeId;
        }

        public boolean isLoaded()
        {
            return this.loaded;
        }

        synchronized void load()
        {
            if (this.loaded) {
                return;
            }
            this.loaded = true;
            Answer answer = DocumentTree.this.source.apply(this.nodeId);
            if (answer == null) {
                this.loaded = false;
                return;
            }
            for (String line : answer.getAll("Node")) {
                String[] f = line.split("\t", 2);
                try {
                    super.insert(new ContentNode(Integer.parseInt(f[0].trim()), f.length > 1 ? f[1] : ""), super.getChildCount());
                } catch (NumberFormatException e) {
                    Strings.logInfo("tree: bad node " + line);
                }
            }
            for (String line : answer.getAll("Doc")) {
                String[] f = line.split("\t", 2);
                try {
                    Document d = new Document();
                    d.setSerial(Integer.parseInt(f[0].trim()));
                    d.setTitle(f.length > 1 ? f[1] : "");
                    DefaultMutableTreeNode leaf = new DefaultMutableTreeNode(d, false);
                    super.insert(leaf, super.getChildCount());
                } catch (NumberFormatException e) {
                    Strings.logInfo("tree: bad document " + line);
                }
            }
        }

        @Override
        public int getChildCount()
        {
            load();
            return super.getChildCount();
        }

        @Override
        public javax.swing.tree.TreeNode getChildAt(int index)
        {
            load();
            return super.getChildAt(index);
        }

        @Override
        public java.util.Enumeration<javax.swing.tree.TreeNode> children()
        {
            load();
            return super.children();
        }

        @Override
        public boolean isLeaf()
        {
            return false;
        }
    }

    private final IntFunction<Answer> source;
    private final Favorites favorites;
    private final ContentNode contentRoot;
    private final DefaultTreeModel model;
    private DefaultMutableTreeNode selected;

    /** The source answers the TREE request for a node id (0 = the top level); null when offline. */
    public DocumentTree(IntFunction<Answer> source, Favorites favorites)
    {
        this.source = source;
        this.favorites = favorites;
        this.contentRoot = new ContentNode(0, "Tartalom");
        this.model = new DefaultTreeModel(this.contentRoot, true);
    }

    public TreeModel getModel()
    {
        return this.model;
    }

    public ContentNode getContentRoot()
    {
        return this.contentRoot;
    }

    /** Loads the children of a content node (other nodes have theirs already). */
    public void expandNode(DefaultMutableTreeNode node)
    {
        if (node instanceof ContentNode) {
            ((ContentNode)node).load();
        }
    }

    public DefaultMutableTreeNode getHistoryRoot()
    {
        return this.favorites.getHistoryRoot();
    }

    public DefaultMutableTreeNode getFavoritesRoot()
    {
        return this.favorites.getRoot();
    }

    /** Makes the node the current one of the tree, with its children loaded. */
    public void selectNode(DefaultMutableTreeNode node)
    {
        expandNode(node);
        this.selected = node;
    }

    public DefaultMutableTreeNode getSelectedNode()
    {
        return this.selected;
    }
}
