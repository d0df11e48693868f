package app.comm;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

/**
 * This is the data holder for a search expression. It encapsulates the search string along with some modifiers (search
 * method, negation, etc).
 * 
 */
public final class SearchExpression implements Cloneable {
	/**
	 * Search string.
	 */
	private String searchString;
	/**
	 * Whether this expression is a negation or not.
	 */
	private boolean negation;
	/**
	 * Search method.
	 */
	private MatchMode searchType = MatchMode.AUTOMATA;
	/**
	 * In paragraph environment.
	 */
	private boolean inParagraph = false;
	/**
	 * The expression should match the content of the row.
	 */
	private boolean searchInText = true;
	/**
	 * The expression should match the title of the row.
	 */
	private boolean searchInTitle = false;

	public SearchExpression() {
	}

	/**
	 * Constructs the search expression from a parsed query. A single phrase term switches a non-automata search type to
	 * phrase search.
	 * 
	 * @param query
	 *          query object
	 * @param searchType
	 *          type of content/match
	 * @param negation
	 *          true if search is negation
	 * @param inParagraph
	 *          true if environment is paragraph
	 * @param searchInText
	 *          true if the expression should match the content of the row
	 * @param searchInTitle
	 *          true if the expression should match the title of the row
	 */
	public SearchExpression(final ParsedQuery query, final MatchMode searchType, final boolean negation,
	    final boolean inParagraph, final boolean searchInText, final boolean searchInTitle) {
		// The negation flag selects either the negated or the plain text and automata of the
		// query.
		this(negation ? query.getNegatedText() : query.getText(), searchType, negation, inParagraph, searchInText, searchInTitle);
		final List<String> automata = negation ? query.getNegatedAutomata() : query.getAutomata();
		// Only a non-AUTOMATA type with exactly one automaton that is a phrase becomes PHRASE. In
		// every other case the given type is kept.
		if ((this.searchType != MatchMode.AUTOMATA) && (automata != null) && (automata.size() == 1)
		    && QueryParser.isPhrase(automata.get(0))) {
			this.searchType = MatchMode.PHRASE;
		}
	}

	public SearchExpression(final String searchString, final MatchMode searchType, final boolean negation,
	    final boolean inParagraph, final boolean searchInText, final boolean searchInTitle) {
		this.searchString = searchString;
		this.searchType = searchType;
		this.negation = negation;
		this.inParagraph = inParagraph;
		this.searchInText = searchInText;
		this.searchInTitle = searchInTitle;
	}

	/**
	 * Parses the form written by encode(): six space-separated fields, the first URL-encoded.
	 * Fewer than six fields throws ArrayIndexOutOfBoundsException, and an unknown mode name throws
	 * IllegalArgumentException. A boolean field other than "true" (any case) reads as false.
	 */
	public SearchExpression(final String exp) throws UnsupportedEncodingException {
		// Splitting on spaces works because URL encoding turns spaces into '+', so the search
		// string never contains a space. For example, "a b" is encoded as "a+b PHRASE false false
		// true false".
		final String[] arr = exp.split(" ");
		this.setSearchString(URLDecoder.decode(arr[0], "UTF-8"));
		this.setSearchType(MatchMode.valueOf(arr[1]));
		this.setNegation(Boolean.valueOf(arr[2]));
		this.setInParagraph(Boolean.valueOf(arr[3]));
		this.setSearchInText(Boolean.valueOf(arr[4]));
		this.setSearchInTitle(Boolean.valueOf(arr[5]));
	}

	/**
	 * Returns the searchString.
	 */
	public final String getSearchString() {
		return this.searchString;
	}

	/**
	 * Sets the searchString.
	 * 
	 * @param searchString
	 *          The searchString to set.
	 */
	public final void setSearchString(final String searchString) {
		this.searchString = searchString;
	}

	/**
	 * Returns the negation.
	 */
	public final boolean isNegation() {
		return this.negation;
	}

	/**
	 * Sets the negation.
	 * 
	 * @param negation
	 *          The negation to set.
	 */
	private void setNegation(final boolean negation) {
		this.negation = negation;
	}

	/**
	 * Returns the searchType.
	 */
	public final MatchMode getSearchType() {
		return this.searchType;
	}

	/**
	 * Sets the searchType.
	 * 
	 * @param searchType
	 *          The searchType to set.
	 */
	private void setSearchType(final MatchMode searchType) {
		this.searchType = searchType;
	}

	/**
	 * Returns the inParagraph.
	 */
	public final boolean isInParagraph() {
		return this.inParagraph;
	}

	/**
	 * Sets the inParagraph.
	 * 
	 * @param inParagraph
	 *          The inParagraph to set.
	 */
	private void setInParagraph(final boolean inParagraph) {
		this.inParagraph = inParagraph;
	}

	/**
	 * Returns the searchInText.
	 */
	public final boolean isSearchInText() {
		return this.searchInText;
	}

	/**
	 * Sets the searchInText.
	 * 
	 * @param searchInText
	 *          The searchInText to set.
	 */
	private void setSearchInText(final boolean searchInText) {
		this.searchInText = searchInText;
	}

	/**
	 * Returns the searchInTitle.
	 */
	public final boolean isSearchInTitle() {
		return this.searchInTitle;
	}

	/**
	 * Sets the searchInTitle.
	 */
	private void setSearchInTitle(final boolean searchInTitle) {
		this.searchInTitle = searchInTitle;
	}

	@Override
	public final String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("SearchExpression [searchString=");
		sb.append(this.searchString);
		sb.append(", negationString=");
		sb.append(this.negation);
		sb.append(", searchType=");
		sb.append(this.searchType);
		sb.append(", inParagraph=");
		sb.append(this.inParagraph);
		sb.append(", searchInText=");
		sb.append(this.searchInText);
		sb.append(", searchInTitle=");
		sb.append(this.searchInTitle);
		sb.append("]");
		return sb.toString();
	}

	/**
	 * All fields are strings, booleans or an enum, so the copy shares no mutable state with this
	 * instance.
	 */
	public final SearchExpression copy() {
		return new SearchExpression(this.searchString, this.searchType, this.negation, this.inParagraph, this.searchInText,
		    this.searchInTitle);
	}

	@Override
	public final Object clone() {
		// Returns a new instance built by copy() rather than using Object.clone.
		return this.copy();
	}

	/**
	 * Encodes this expression into a string.
	 * 
	 * @return encoded expression
	 */
	public final String encode() {
		String s;
		try {
			// The field order here must match the parsing constructor. A null searchString makes
			// URLEncoder throw NullPointerException, which is not caught here.
			s = URLEncoder.encode(this.searchString, "UTF-8") + " " + this.searchType + " " + this.negation + " " + this.inParagraph
			    + " " + this.searchInText + " " + this.searchInTitle;
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			s = null;
		}
		return s;
	}
}
