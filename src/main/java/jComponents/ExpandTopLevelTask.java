/*
 * When run, passes itself into a new ExpandTopLevelNowTask and hands that task to
 * TaskQueue.enqueue.
 */
package jComponents;

final class ExpandTopLevelTask implements Runnable {
	final TableOfContentsTree tree;
	ExpandTopLevelTask(TableOfContentsTree tree) {
		this.tree = tree;
	}	
	@Override
	public final void run() {
		TaskQueue.enqueue(new ExpandTopLevelNowTask(this));
	}
}
