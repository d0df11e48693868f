/*
 * Turns mouse clicks on the tree into node actions and reacts to the pointer leaving the tree. A
 * single left click on a node goes to the tree's ClickTimer. A double click cancels that pending
 * click and links the document to the node's content item. Leaving the tree makes the main frame's
 * hover visible.
 */
package jComponents;

import enter.AppStart;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import base.ContentItem;

final class TreeMouseListener implements MouseListener {
	
	private TableOfContentsTree tree;

	TreeMouseListener(TableOfContentsTree tree) {
		this.tree = tree;
	}

	@Override
	public final void mouseReleased(final MouseEvent event) {
	}

	@Override
	public final void mousePressed(final MouseEvent event) {
	}

	@Override
	public final void mouseExited(final MouseEvent event) {
		AppStart.getInstance().getMainFrame().setHoverVisible(true);
	}

	@Override
	public final void mouseEntered(final MouseEvent event) {
	}

	@Override
	public final void mouseClicked(final MouseEvent event) {
		int x = event.getX();
		int y = event.getY();
		TreePath path = tree.getPathForLocation(x,y);
		// A click outside any row gives a null path and so a null node, which both click branches
		// skip.
		DefaultMutableTreeNode node = path != null ? (DefaultMutableTreeNode)
				path.getLastPathComponent()
				: null;
		if (event.getButton() == MouseEvent.BUTTON1
				&& event.getClickCount() == 1 && node != null) {
			tree.clickHandler.registerClick(node);
		}
		if (event.getButton() == MouseEvent.BUTTON1
				&& event.getClickCount() == 2 && node != null) {
			tree.clickHandler.cancelPending();
			if (node.getUserObject() instanceof ContentItem) {
				tree.document.linkToDocument((ContentItem)node.getUserObject());
			}
		}
	}
}
