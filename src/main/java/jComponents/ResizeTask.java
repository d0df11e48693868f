/*
 * Carries a width and height captured at scheduling time and later passes them to the tree's
 * applySize.
 */
package jComponents;

final class ResizeTask implements Runnable {
	private double width;
	private double height;
	private TableOfContentsTree owner;
	
	ResizeTask(TableOfContentsTree owner,double selectedWidth,
			double selectedHeight) {
		this.owner = owner;
		this.width=selectedWidth;
		this.height=selectedHeight;
	}
	
	@Override
	public final void run() {
		owner.applySize(width,height);
	}
}
