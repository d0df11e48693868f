/*
 * When run, queues an ExpandAllNowTask that later expands the whole tree.
 */
package jComponents;

final class ExpandAllTask implements Runnable {
	final TableOfContentsTree tree;

	ExpandAllTask(TableOfContentsTree tree) {
		this.tree = tree;
	}
	
	@Override
	public final void run() {
		TaskQueue.enqueue(new ExpandAllNowTask(this));
	}
}
