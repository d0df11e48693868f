package app.comm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import paragraph.FlagTypes;
import base.Document;

/**
 * Encapsulates a search result.
 * 
 */
public abstract class SearchResult extends ListEntry {
	private static char MARK_WHITE_SMILE = '\u263a';
	private static char MARK_BLACK_SMILE = '\u263b';
	/**
	 * Content items.
	 */
	private List items = null;
	/**
	 * Start index.
	 */
	protected int startIndex;
	/**
	 * End index.
	 */
	protected int endIndex;
	/**
	 * Row title.
	 */
	protected String title;
	/**
	 * Row author(s).
	 */
	protected String author;
	/**
	 * Row source.
	 */
	protected String source;
	/**
	 * Row summary text.
	 */
	protected String summary;
	/**
	 * Row body.
	 */
	protected String body;
	/**
	 * Note
	 */
	protected String note;
	/**
	 * Row keywords.
	 */
	protected String keywords;
	/**
	 * Link set.
	 */
	private List links = null;
	/**
	 * Row indexed or not.
	 */
	private boolean indexed = false;
	/**
	 * Whether the row is marked as deleted or not.
	 */
	private boolean deleted = false;
	/**
	 * Whether the title matched or not.
	 */
	private Boolean titleMatched;
	/**
	 * Whether the text matched or not.
	 */
	private Boolean bodyMatched;
	/**
	 * Whether the author(s) matched or not.
	 */
	private Boolean authorMatched;
	/**
	 * Whether the source matched or not.
	 */
	private Boolean sourceMatched;
	/**
	 * Whether the summary matched or not.
	 */
	private Boolean summaryMatched;
	/**
	 * Whether the note matched or not.
	 */
	private Boolean noteMatched;
	/**
	 * Whether the keywords matched or not.
	 */
	private Boolean keywordsMatched;
	/**
	 * Whether any field matched or not.
	 */
	private Boolean allMatched;
	/**
	 * Row attributes.
	 */
	private Map attributes;
	/**
	 * Row properties.
	 */
	private Map properties;
	/**
	 * Row headers.
	 */
	private Map headers;
	/**
	 * Row footers.
	 */
	private Map footers;
	/**
	 * Row annotations.
	 */
	private Map annotations;
	/**
	 * Unique set for the row.
	 */
	private Collection uniqueSet;
	/**
	 * Row tags.
	 */
	private Collection tags = null;
	/**
	 * Row categories.
	 */
	private Collection categories = null;

	/**
	 * Constructor.
	 */
	public SearchResult() {
		// Items are never null after either constructor, so isEmpty, asVector and addItem need no
		// null check. The other collections and maps stay null until their reset method is called.
		this.items = new ArrayList();
	}

	/**
	 * Constructor.
	 * 
	 * @param size
	 *          initial capacity of the item list
	 */
	private SearchResult(final int size) {
		// A negative size throws IllegalArgumentException.
		this.items = new ArrayList(size);
	}

	/**
	 * Adds an item.
	 * 
	 * @param item
	 *          content item
	 */
	public final void addItem(final Document item) {
		// There is no null or duplicate check, and items keep insertion order.
		this.items.add(item);
	}

	/**
	 * Returns the startIndex.
	 */
	public final int getStartIndex() {
		return this.startIndex;
	}

	/**
	 * Sets the startIndex.
	 * 
	 * @param index
	 *          The startIndex to set.
	 */
	private void setStartIndex(final int index) {
		this.startIndex = index;
	}

	/**
	 * Returns the endIndex.
	 */
	public final int getEndIndex() {
		return this.endIndex;
	}

	/**
	 * Sets the endIndex.
	 * 
	 * @param endIndex
	 *          The endIndex to set.
	 */
	private void setEndIndex(final int endIndex) {
		this.endIndex = endIndex;
	}

	/**
	 * Returns the item count.
	 */
	private int itemCount() {
		return this.items.size();
	}

	/**
	 * Returns true if there are no items.
	 * 
	 * @return item list is empty or not
	 */
	public final boolean isEmpty() {
		boolean empty;
		if (this.items.isEmpty()) {
			empty = true;
		} else {
			empty = false;
		}
		return empty;
	}

	/**
	 * Returns the title.
	 */
	public final String getTitle() {
		return this.title;
	}

	/**
	 * Returns the item identified by the array index.
	 * 
	 * @param index
	 *          array index of the item
	 * @return item found
	 */
	private Document getItem(final int index) {
		// Only addItem fills the list, so every element is a Document. An index outside
		// 0..size-1 throws IndexOutOfBoundsException.
		return (Document) this.items.get(index);
	}

	/**
	 * Returns the authorString.
	 */
	private String getAuthor() {
		return this.author;
	}

	/**
	 * Sets the authorString.
	 * 
	 * @param authorString
	 *          The authorString to set.
	 */
	private void setAuthor(final String authorString) {
		this.author = authorString;
	}

	/**
	 * Returns the sourceString.
	 */
	private String getSource() {
		return this.source;
	}

	/**
	 * Sets the sourceString.
	 * 
	 * @param sourceString
	 *          The sourceString to set.
	 */
	private void setSource(final String sourceString) {
		this.source = sourceString;
	}

	/**
	 * Returns the summaryText.
	 */
	public final String getSummary() {
		return this.summary;
	}

	/**
	 * Sets the summaryText.
	 * 
	 * @param leadText
	 *          The summaryText to set.
	 */
	private void setSummaryText(final String leadText) {
		this.summary = leadText;
	}

	/**
	 * Returns the text.
	 */
	private String getBody() {
		return this.body;
	}

	/**
	 * Sets the text.
	 * 
	 * @param text
	 *          The text to set.
	 */
	private void setBody(final String text) {
		this.body = text;
	}

	/**
	 * Returns the keywordString.
	 */
	private String getKeywords() {
		return this.keywords;
	}

	/**
	 * Sets the keywordString.
	 * 
	 * @param keywordString
	 *          The keywordString to set.
	 */
	private void setKeywords(final String keywordString) {
		this.keywords = keywordString;
	}

	/**
	 * Returns the note.
	 */
	public final String getNote() {
		return this.note;
	}

	/**
	 * Sets the note.
	 * 
	 * @param note
	 *          The note to set.
	 */
	private void setNote(final String note) {
		this.note = note;
	}

	/**
	 * Returns the items as a <b>Vector</b>.
	 */
	public final Vector asVector() {
		// The vector is new, so adding to or removing from it leaves this result unchanged. The
		// item objects themselves are shared.
		return new Vector(this.items);
	}

	/**
	 * Resets the link set of this search result.
	 * 
	 * @return new link set associated with this object
	 */
	public final List resetLinks() {
		// The list is replaced, not cleared: a caller holding the previous list keeps its old
		// contents. getLinks returns null until this has been called once.
		return this.links = new ArrayList();
	}

	/**
	 * Returns the link set allocated to this search result.
	 * 
	 * @return link set associated with this object
	 */
	public final List getLinks() {
		return this.links;
	}

	/**
	 * Marks the row as indexed.
	 * 
	 * @param indexed
	 *          ignored, the row is always marked
	 */
	public final void markIndexed(final boolean indexed) {
		// No method clears this flag once it is set.
		this.indexed = true;
	}

	/**
	 * Returns true if the row is indexed.
	 * 
	 * @return true if the row is indexed
	 */
	public final boolean isIndexed() {
		return this.indexed;
	}

	/**
	 * Marks the row as deleted.
	 * 
	 * @param cancellation
	 *          ignored, the row is always marked
	 */
	public final void markDeleted(final boolean cancellation) {
		// No method clears this flag once it is set.
		this.deleted = true;
	}

	/**
	 * Returns true if the row is deleted.
	 * 
	 * @return true if the row is deleted
	 */
	public final boolean isDeleted() {
		return this.deleted;
	}

	/**
	 * Resets the headers of the row (if any).
	 */
	public final Map resetHeaders() {
		// Hashtable rejects null keys and values with NullPointerException. The same holds for
		// footers, annotations, attributes and properties.
		return this.headers = new Hashtable();
	}

	/**
	 * Returns the headers of the row as a map.
	 * 
	 * @return headers of the row
	 */
	public final Map getHeaders() {
		return this.headers;
	}

	/**
	 * Resets the footers of the row (if any).
	 */
	public final Map resetFooters() {
		return this.footers = new Hashtable();
	}

	/**
	 * Returns the footers of the row as a map.
	 * 
	 * @return footers of the row
	 */
	public final Map getFooters() {
		return this.footers;
	}

	/**
	 * Resets the annotations of the row (if any).
	 */
	public final Map resetAnnotations() {
		return this.annotations = new Hashtable();
	}

	/**
	 * Returns the annotations of the row as a map.
	 * 
	 * @return annotations of the row
	 */
	private Map getAnnotations() {
		return this.annotations;
	}

	/**
	 * Returns the unique set.
	 * 
	 * @return unique set
	 */
	public final Collection getUniqueSet() {
		return this.uniqueSet;
	}

	/**
	 * Resets the unique set.
	 */
	public final Collection resetUniqueSet() {
		// A HashSet, so duplicate entries are kept once and iteration order is not defined. The
		// same holds for tags and categories.
		return this.uniqueSet = new HashSet();
	}

	/**
	 * Resets the attributes of the row (if any).
	 */
	public final Map resetAttributes() {
		return this.attributes = new Hashtable();
	}

	/**
	 * Returns the attributes of the row as a map.
	 * 
	 * @return attributes of the row
	 */
	public final Map getAttributes() {
		return this.attributes;
	}

	/**
	 * Resets the properties of the row (if any).
	 */
	public final Map resetProperties() {
		return this.properties = new Hashtable();
	}

	/**
	 * Returns the properties of the row as a map.
	 * 
	 * @return properties of the row
	 */
	public final Map getProperties() {
		return this.properties;
	}

	/**
	 * Resets the tags of the row (if any).
	 */
	public final Collection resetTags() {
		return this.tags = new HashSet();
	}

	/**
	 * Returns the tags of the row.
	 * 
	 * @return tags of the row
	 */
	public final Collection getTags() {
		return this.tags;
	}

	/**
	 * Resets the categories of the row (if any).
	 */
	public final Collection resetCategories() {
		return this.categories = new HashSet();
	}

	/**
	 * Returns the categories of the row.
	 * 
	 * @return categories of the row
	 */
	public final Collection getCategories() {
		return this.categories;
	}

	/**
	 * Trims the text.
	 * 
	 * @param text
	 *          text to normalize
	 * @return normalized text
	 */
	@Override
	public final String normalize(final String text) {
		// Null passes through unchanged instead of throwing.
		if (text == null) {
			return null;
		}

		return text.trim();
	}

	/**
	 * Returns the titleMatched.
	 */
	public final Boolean getTitleMatched() {
		// The matched flags are Boolean, so null is a separate state from false. Every flag starts
		// as null.
		return this.titleMatched;
	}

	/**
	 * Sets the titleMatched.
	 */
	public final void setTitleMatched(final Boolean titleMatched) {
		this.titleMatched = titleMatched;
	}

	/**
	 * Returns the textMatched.
	 */
	public final Boolean getBodyMatched() {
		return this.bodyMatched;
	}

	/**
	 * Sets the textMatched.
	 */
	public final void setBodyMatched(final Boolean textMatched) {
		this.bodyMatched = textMatched;
	}

	/**
	 * Returns the authorMatched.
	 */
	public final Boolean getAuthorMatched() {
		return this.authorMatched;
	}

	/**
	 * Sets the authorMatched.
	 */
	public final void setAuthorMatched(final Boolean authorMatched) {
		this.authorMatched = authorMatched;
	}

	/**
	 * Returns the sourceMatched.
	 */
	public final Boolean getSourceMatched() {
		return this.sourceMatched;
	}

	/**
	 * Sets the sourceMatched.
	 */
	public final void setSourceMatched(final Boolean sourceMatched) {
		this.sourceMatched = sourceMatched;
	}

	/**
	 * Returns the summaryMatched.
	 */
	public final Boolean getSummaryMatched() {
		return this.summaryMatched;
	}

	/**
	 * Sets the summaryMatched.
	 */
	public final void setSummaryMatched(final Boolean summaryMatched) {
		this.summaryMatched = summaryMatched;
	}

	/**
	 * Returns the noteMatched.
	 */
	public final Boolean getNoteMatched() {
		return this.noteMatched;
	}

	/**
	 * Sets the noteMatched.
	 */
	public final void setNoteMatched(final Boolean noteMatched) {
		this.noteMatched = noteMatched;
	}

	/**
	 * Sets the keywordsMatched.
	 */
	public final void setKeywordsMatched(final Boolean allMatched) {
		this.keywordsMatched = allMatched;
	}

	/**
	 * Returns the keywordsMatched.
	 */
	private Boolean getKeywordsMatched() {
		return this.keywordsMatched;
	}

	/**
	 * Sets the allMatched.
	 */
	public final void setAllMatched(final Boolean allMatched) {
		this.allMatched = allMatched;
	}

	/**
	 * Returns the allMatched.
	 */
	private Boolean getAllMatched() {
		return this.allMatched;
	}

	/**
	 * Applies the given flag type with the given data.
	 * 
	 * @param type
	 *          flag type
	 * @param set
	 *          data to apply
	 */
	public abstract void applyMask(final byte type, byte[] set);

	/**
	 * Returns true if the result entry contains at least one flag type.
	 */
	public final boolean hasAnyMatchedType() {
		// Null flags give false. The loop stops at the first entry of FlagTypes.ALL_TYPES present
		// in the flags.
		boolean any = false;
		if (this.flags != null) {
			final Byte[] arr = FlagTypes.ALL_TYPES;
			final int len = arr.length;
			for (int i = 0; i < len; i++) {
				final Byte type = arr[i];
				if (this.flags.contains(type)) {
					return true;
				}
			}
			return any;
		}
		return any;
	}

	/**
	 * Returns true if the result entry contains all flag types.
	 */
	public final boolean containsAllTypes() {
		boolean all;
		// Null flags give false.
		if (this.flags != null) {
			final List list = Arrays.asList(FlagTypes.ALL_TYPES);
			all = list.containsAll(this.flags);
		} else {
			all = false;
		}
		return all;
	}
	/*
	 * The answer to a search of the search window: the error text, the count and first row of the
	 * page, the facets the filter lists are refilled from, the hit lines, the highlights, the ids
	 * and the states of the result-driven boxes. A concrete answer (SearchAnswer) fills them.
	 */
	protected String errorMessage;
	protected int count;
	protected int rowStart;
	protected String skippedWords;
	protected Collection years;
	protected Collection numbers;
	protected Collection types;
	protected Collection issuers;
	protected Collection lawAreas;
	protected Collection keywordIds;
	protected Map lineResults;
	protected Map lineCounts;
	protected Map initialLines;
	protected Map phraseHighlights;
	protected Map termHighlights;
	protected Collection resultIds;
	protected Collection addedIds;
	protected Collection removedIds;
	protected boolean noText;
	protected boolean abActsOnly;
	protected boolean abActs;
	protected Boolean decisionsOnly;
	protected Boolean hasDecisions;
	protected Boolean favoritesOnly;
	protected Boolean hasFavorites;
	protected Boolean precedentOnly;
	protected Boolean hasPrecedent;

	/** Keeps only the rows (documents) the test accepts. */
	protected final void retainRows(final java.util.function.Predicate<Document> keep) {
		this.items.removeIf(row -> !keep.test((Document) row));
	}

	public final String getErrorMessage() {
		return this.errorMessage;
	}

	/** The number of documents the whole search found (not only this page). */
	public final int getCount() {
		return this.count;
	}

	/** The position of the first row of this page in the whole list. */
	public final int getRowStart() {
		return this.rowStart;
	}

	public final String getSkippedWords() {
		return this.skippedWords;
	}

	public final Collection getYears() {
		return this.years;
	}

	public final Collection getNumbers() {
		return this.numbers;
	}

	public final Collection getTypes() {
		return this.types;
	}

	public final Collection getIssuers() {
		return this.issuers;
	}

	public final Collection getLawAreas() {
		return this.lawAreas;
	}

	public final Collection getKeywordIds() {
		return this.keywordIds;
	}

	public final int getCategoryCount() {
		return this.categories == null ? 0 : this.categories.size();
	}

	public final Map getLineResults() {
		return this.lineResults;
	}

	public final Map getLineCounts() {
		return this.lineCounts;
	}

	public final Map getInitialLines() {
		return this.initialLines;
	}

	public final Map getPhraseHighlights() {
		return this.phraseHighlights;
	}

	public final Map getTermHighlights() {
		return this.termHighlights;
	}

	public final Collection getResultIds() {
		return this.resultIds;
	}

	public final Collection getAddedIds() {
		return this.addedIds;
	}

	public final Collection getRemovedIds() {
		return this.removedIds;
	}

	public final boolean hasNoText() {
		return this.noText;
	}

	public final boolean isAbActsOnly() {
		return this.abActsOnly;
	}

	public final boolean hasAbActs() {
		return this.abActs;
	}

	public final Boolean getDecisionsOnly() {
		return this.decisionsOnly;
	}

	public final Boolean getHasDecisions() {
		return this.hasDecisions;
	}

	public final Boolean getFavoritesOnly() {
		return this.favoritesOnly;
	}

	public final Boolean getHasFavorites() {
		return this.hasFavorites;
	}

	public final Boolean getPrecedentOnly() {
		return this.precedentOnly;
	}

	public final Boolean getHasPrecedent() {
		return this.hasPrecedent;
	}
}
