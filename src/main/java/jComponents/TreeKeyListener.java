package jComponents;

import enter.AppStart;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.tree.TreePath;

import base.ContentItem;

final class TreeKeyListener extends KeyAdapter {
	private TableOfContentsTree tree;

	TreeKeyListener(TableOfContentsTree tree) {
		this.tree = tree;
	}

	@Override
	public final void keyPressed(final KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_RIGHT) {
			tree.document.setSidePanelOpen(true);
			event.consume();
			return;
		}
		if (event.getKeyCode() == KeyEvent.VK_LEFT) {
			tree.document.setSidePanelOpen(false);
			event.consume();
			return;
		}
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			final ContentNode node = tree.getSelectedNode();
			if (node.getUserObject() instanceof ContentItem) {
				tree.document.linkToDocument((ContentItem)node.getUserObject());
			}
			return;
		}
		if (event.getKeyCode() == KeyEvent.VK_SPACE) {
			final ContentNode node = tree.getSelectedNode();
			// Stores on the node the state the tree reports for it; the tree's own expansion is
			// not changed here.
			node.setExpanded(tree.isExpanded(
				new TreePath(node.getPath())));
			return;
		}
		if (event.getKeyCode() == KeyEvent.VK_I
				&& event.isControlDown()
				&& event.isAltDown()
				&& event.isShiftDown()) {
			AppStart.getInstance().openDebug();
			return;
		}
	}
}
