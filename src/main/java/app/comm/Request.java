package app.comm;

public class Request extends Attribute {

	/**
	 * Parses a request of the form CODE:value with optional v=... parts.
	 * 
	 * @return the request, or null if the text is not a known request
	 */

	public static Request parse(final String text) {
		// Trailing empty parts are dropped, so "GEIR:" returns null. A value cannot contain ':'.
		String[] array = text.split(":");
		if (array.length < 2)
			return null;

		RequestKind type = RequestKind.fromCode(array[0]);
		if (type == null)
			return null;

		Request request = new Request();
		request.setOwner(type);

		switch (type) {
		case VERSION_BY_HASH:
		case GET_BY_HASH:
			request.setValue(array[1]);
			break;
		case OBSOLETE_BY_NAME:
			request.setLabel(array[1]);
			break;
		default:
			break;
		}

		if (array.length > 2) {
			for (int i = 2; i < array.length; i++) {
				// Parts without '=' or with another key are ignored. With several v= parts, the
				// last one wins.
				String[] pair = array[i].split("=");
				if (pair.length >= 2) {
					if ("v".equals(pair[0]))
						request.setName(pair[1]);
				}
			}
		}

		return request;
	}

}
