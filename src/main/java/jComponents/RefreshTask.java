/*
 * Rebuilds the table-of-contents tree from the current document and restores its view. If the
 * document version still equals the tree's lastVersion, expanded paths are saved before clearing
 * and re-expanded afterwards, matched by item id or title. Otherwise the saved list stays empty
 * and the view scrolls to the top. The tree is then resized.
 */
package jComponents;

import java.awt.Point;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JViewport;
import javax.swing.tree.TreePath;

final class RefreshTask implements Runnable {
	
	private boolean expandAfter;
	private TableOfContentsTree tree;
	
	RefreshTask(TableOfContentsTree tree, boolean expand) {
		this.tree = tree;
		this.expandAfter = expand;
	}
	
	@Override
	public final void run() {
		final ContentNode root = tree.getRootNode();
		final int version;
		final List paths;
		if ((version = tree.document.getCurrentLink()
				.getDocument().getVersion()) == tree.lastVersion) {
			paths = tree.collectExpandedPaths(root, new LinkedList());
		} else {
			paths = new LinkedList();
		}
		if (root.getChildCount() != 0) {
			tree.clearChildren(root, false);
			tree.getTreeModel().nodeStructureChanged(root);
		}
		tree.rebuildTree();
		if (expandAfter) {
			tree.expandAllNow();
		} else {
			tree.expandToLevelTwo();
		}
		for (TreePath path : (List<TreePath>)paths) {
			tree.expandToPath(path);
		}
		// Scroll back to the top when the document version changed
		if (version != tree.lastVersion
				&& tree.getRootNode().getChildCount() > 0
				&& tree.getParent() instanceof JViewport) {
			final JViewport viewport = (JViewport) tree.getParent();
			viewport.setViewPosition(new Point(0, 0));
		}
		tree.resizeToContent();
		// This is recorded only after the scroll check, which must still compare against the
		// previous version. The version is read again here rather than reusing the value read
		// earlier.
		tree.lastVersion =  tree.document.getCurrentLink().getDocument().getVersion();
	}
}
