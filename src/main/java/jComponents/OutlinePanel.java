package jComponents;

import app.docview.DocumentFrame;
import base.ContentItem;
import base.Context;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The left side of a document window: the table of contents of the document shown, its headings
 * (chapters, then sections) as a tree. A click on a heading moves the page view to it.
 */
public class OutlinePanel extends JPanel
{
    private final DocumentFrame frame;
    private final SplitPanel split;
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Tartalomjegyzék");
    private final JTree tree = new JTree(new DefaultTreeModel(root));
    private final JScrollPane scroll = new JScrollPane(tree);
    private final JLabel emptyLabel = new JLabel("Nincs tartalomjegyzék");
    private boolean selectionEnabled = true;

    public OutlinePanel(DocumentFrame frame, SplitPanel split)
    {
        super(new BorderLayout());
        this.frame = frame;
        this.split = split;
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setToolTipText("Kattintson a címre az ideugráshoz!");
        tree.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                if (path != null) {
                    jumpTo(path);
                }
            }
        });
        tree.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ENTER && tree.getSelectionPath() != null) {
                    jumpTo(tree.getSelectionPath());
                }
            }
        });
        add(scroll, BorderLayout.CENTER);
    }

    public JTree getTree()
    {
        return tree;
    }

    private void jumpTo(TreePath path)
    {
        Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (o instanceof Heading) {
            frame.jumpToHeading(((Heading) o).item);
        }
    }

    /** Shows (true) or hides the outline, folding the split's side with it. */
    public void setSelectionEnabled(boolean enabled)
    {
        this.selectionEnabled = enabled;
        tree.setEnabled(enabled);
        split.setSideExpanded(enabled);
    }

    /** The outline can be used: it is shown and has headings. */
    public boolean isEditable()
    {
        return selectionEnabled && root.getChildCount() > 0;
    }

    /** Builds the outline again from the headings of the document shown. */
    public void reset()
    {
        root.removeAllChildren();
        Context context = frame.getDocManager() == null ? null : frame.getDocManager().getContext();
        if (context != null && context.getDocument() != null) {
            DefaultMutableTreeNode[] parents = new DefaultMutableTreeNode[8];
            parents[0] = root;
            for (ContentItem item : context.getDocument().getHeadings()) {
                int level = Math.max(1, Math.min(7, item.getLevel()));
                DefaultMutableTreeNode parent = root;
                for (int l = level - 1; l >= 0; l--) {
                    if (parents[l] != null) {
                        parent = parents[l];
                        break;
                    }
                }
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(new Heading(item));
                parent.add(node);
                parents[level] = node;
                for (int l = level + 1; l < parents.length; l++) {
                    parents[l] = null;
                }
            }
        }
        ((DefaultTreeModel) tree.getModel()).reload();
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        boolean empty = root.getChildCount() == 0;
        remove(empty ? scroll : emptyLabel);
        add(empty ? emptyLabel : scroll, empty ? BorderLayout.NORTH : BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    /** The number of headings listed. */
    public int getHeadingCount()
    {
        int n = 0;
        for (java.util.Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
            if (((DefaultMutableTreeNode) e.nextElement()).getUserObject() instanceof Heading) {
                n++;
            }
        }
        return n;
    }

    /** A heading of the tree: its item, shown by its title and text. */
    private static final class Heading
    {
        private final ContentItem item;

        Heading(ContentItem item)
        {
            this.item = item;
        }

        @Override
        public String toString()
        {
            String text = item.getText() == null ? "" : item.getText().replace('\n', ' ');
            return text.length() > 80 ? text.substring(0, 80) + "…" : text;
        }
    }
}
