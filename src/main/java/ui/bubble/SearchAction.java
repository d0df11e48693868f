package ui.bubble;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * "Keresés ezekben": hands the documents under the bubble's tree node to whoever opened the
 * bubble with that node, as the client property "searchDocuments" (a List of the nodes' user objects).
 */
final class SearchAction implements ActionListener
{
    private final BubblePopup popup;

    SearchAction(BubblePopup popup)
    {
        this.popup = popup;
    }

    public void actionPerformed(ActionEvent e)
    {
        DefaultMutableTreeNode node = popup.node;
        if (node == null)
            return;
        List documents = new ArrayList();
        for (Enumeration en = node.depthFirstEnumeration(); en.hasMoreElements(); )
        {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) en.nextElement();
            if (child.isLeaf() && child.getUserObject() != null)
                documents.add(child.getUserObject());
        }
        popup.close();
        popup.putClientProperty("searchDocuments", documents);
    }
}
