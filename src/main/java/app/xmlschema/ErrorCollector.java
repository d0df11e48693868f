/*
 * Gathers SAX parse problems as text lines rather than throwing them, so parsing can continue and
 * the messages can be read afterwards through getMessages. Each callback prefixes a severity label
 * and the line number, then passes the parser's message through translateMessage.
 */
package app.xmlschema;

import java.util.Vector;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public final class ErrorCollector implements ErrorHandler {

	private final Vector messages = new Vector();

	public final Vector getMessages() {
		return messages;
	}

	@Override
	public final void error(SAXParseException exception) {
		messages.add("hiba (sor: " + exception.getLineNumber() + "): "
				+ translateMessage(exception.getMessage()));
	}

	@Override
	public final void fatalError(SAXParseException exception) {
		messages.add("kritikus hiba (sor: " + exception.getLineNumber() + "): "
				+ translateMessage(exception.getMessage()));
	}

	@Override
	public final void warning(SAXParseException exception) {
		messages.add("figyelmeztetés (sor: " + exception.getLineNumber() + "): "
				+ translateMessage(exception.getMessage()));
	}
	
	private static String translateMessage(String s) {
		final String[][] trs = {{"\"http.+#\":", ""},{"complex", "összetett"} ,{"type", "típus"}};
		String result = s;
		// Each pair is a regex and its replacement, applied in order with replaceAll, so the first
		// rule strips a quoted URL prefix before the word swaps run.
		for (String[] tr : trs) result = result.replaceAll(tr[0], tr[1]);
		return result;
	}
	
}
