package app.comm;

import java.util.List;

/**
 * Holds a set of ids together with a list of items.
 * 
 */
public final class IdBundle {
	/**
	 * Ids.
	 */
	private short[] ids;
	/**
	 * Items.
	 */
	private List items;

	/**
	 * Returns the stored array itself, so changes made by the caller show here.
	 */
	public final short[] getIds() {
		return this.ids;
	}

	public final void setIds(final short[] ids) {
		this.ids = ids;
	}

	public final List getItems() {
		return this.items;
	}

	public final void setItems(final List items) {
		this.items = items;
	}
}
