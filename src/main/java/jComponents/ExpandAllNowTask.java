/*
 * Expands every node below the owner's tree root by calling the tree's expandAllNow.
 */
package jComponents;

final class ExpandAllNowTask implements Runnable {
	private ExpandAllTask owner;
	
	ExpandAllNowTask(ExpandAllTask owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.tree.expandAllNow();
	}
}
