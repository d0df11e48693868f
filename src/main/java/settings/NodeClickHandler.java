package settings;

import javax.swing.tree.DefaultMutableTreeNode;

/** Told of a single click on a tree node once no second click followed it (see app.settings.ClickTimer). */
public interface NodeClickHandler
{
    void handleNodeClick(DefaultMutableTreeNode node);
}
