package app.comm;

/**
 * Base class for attributes.
 * 
 */
public abstract class Attribute {
	protected RequestKind owner;
	/**
	 * Index, value and label start as null until set.
	 */
	protected Integer index = null;
	/**
	 * Value.
	 */
	protected String value = null;
	protected String name;
	protected String label = null;
	private static String FIELD_SEPARATOR = ":";
	private static String ASSIGN_SYMBOL = "=";
	private static String VERSION_MARKER = "v";

	public final Integer getIndex() {
		return this.index;
	}

	private void setIndex(final Integer index) {
		this.index = index;
	}

	public final String getValue() {
		return this.value;
	}

	public final void setValue(final String value) {
		this.value = value;
	}

	public final String getName() {
		return this.name;
	}

	public final void setName(final String name) {
		this.name = name;
	}

	public final String getLabel() {
		return this.label;
	}

	public final void setLabel(final String label) {
		this.label = label;
	}

	public final RequestKind getOwner() {
		return this.owner;
	}

	public final void setOwner(final RequestKind owner) {
		this.owner = owner;
	}

	/**
	 * Null sorts before any string and two nulls are equal. Example: compareNullable(null, "a") is
	 * -1. Otherwise natural String order applies, so "B" sorts before "a".
	 */
	public static int compareNullable(final String s1, final String s2) {
		if (s1 == null && s2 == null) {
			return 0;
		} else if (s1 == null) {
			return -1;
		} else if (s2 == null) {
			return 1;
		}
		return s1.compareTo(s2);
	}
}
