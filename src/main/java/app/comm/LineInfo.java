package app.comm;

/**
 * Encapsulates information about a line.
 * 
 */
public final class LineInfo {
	/**
	 * Is gazette or not.
	 */
	private boolean gazette;
	/**
	 * Start value.
	 */
	private short startDay;
	/**
	 * End value.
	 */
	private short endDay;
	/**
	 * Section id.
	 */
	private int sectionId;
	/**
	 * Optional message.
	 */
	private String message;

	/**
	 * Plain mutable holder; fields start as false, 0 and null.
	 */
	public final boolean isGazette() {
		return this.gazette;
	}

	public final void setGazette(final boolean gazette) {
		this.gazette = gazette;
	}

	public final short getStartDay() {
		return this.startDay;
	}

	/**
	 * Start and end are shorts, limited to -32768..32767.
	 */
	public final void setStartDay(final short startDay) {
		this.startDay = startDay;
	}

	public final short getEndDay() {
		return this.endDay;
	}

	public final void setEndDay(final short endDay) {
		this.endDay = endDay;
	}

	public final int getSectionId() {
		return this.sectionId;
	}

	public final void setSectionId(final int sectionId) {
		this.sectionId = sectionId;
	}

	public final String getMessage() {
		return this.message;
	}

	public final void setMessage(final String message) {
		this.message = message;
	}

	@Override
	public final String toString() {
		// Uses the label LineStruct and short keys: sd for startDay, ed for endDay and sid for
		// sectionId.
		final StringBuilder sb = new StringBuilder();
		sb.append("LineStruct [gazette=");
		sb.append(this.gazette);
		sb.append(", sd=");
		sb.append(this.startDay);
		sb.append(", ed=");
		sb.append(this.endDay);
		sb.append(", sid=");
		sb.append(this.sectionId);
		sb.append(", message=");
		sb.append(this.message);
		sb.append("]");
		return sb.toString();
	}
}
