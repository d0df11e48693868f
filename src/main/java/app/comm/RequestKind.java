/*
 * Lists request kinds, each with a short text code used as the prefix of an encoded request and a
 * versioned flag. fromCode returns the kind whose code equals the text exactly, or null.
 */
package app.comm;

public enum RequestKind {

	OBSOLETE_BY_NAME("GEIRO", false), VERSION_BY_HASH("GEIRV", true), GET_BY_HASH(
			"GEIR", false);
	private String code;
	private boolean versioned;

	private RequestKind(final String code, final boolean versioned) {
		this.code = code;
		this.versioned = versioned;
	}

	public final String getCode() { 
		return code;
	}
	
	public final boolean isVersioned() {
		return versioned;
	}
	
	public static RequestKind fromCode(final String code) {
		for (RequestKind type : values()) {
			if (type.code.equals(code))
				return type;
		}
		return null;
	}
	
}
