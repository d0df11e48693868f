package app.comm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

/**
 * A search request of the search window: the terms, the data filters, the id restrictions, the
 * order, the options and the page wanted. toQueryString() gives the text sent to the server.
 */
public final class SearchCriteria
{
    /** Search types of the quick (completion) query: the last word whole, or as a prefix. */
    public static final String LAST_WORD_MATCH = "LASTWORD";
    public static final String LAST_WORD_PREFIX_MATCH = "LASTWORDPREFIX";

    private Collection yearSet = new LinkedHashSet();
    private Collection numberSet = new LinkedHashSet();
    private Collection typeSet = new LinkedHashSet();
    private Collection issuerSet = new LinkedHashSet();
    private Collection categorySet = new LinkedHashSet();
    private Collection lawAreaSet = new LinkedHashSet();
    private Collection keywordSet = new LinkedHashSet();
    private Collection accessIds = new LinkedHashSet();
    private Collection favoriteIds = new LinkedHashSet();
    private Collection requiredIds = new LinkedHashSet();
    private Collection hiddenIds = new LinkedHashSet();
    private Integer topicId;
    private Integer subRangeId;
    private String topicName;
    private SearchExpression textTerm;
    private SearchExpression titleTerm;
    private SearchExpression textExclusion;
    private SearchExpression titleExclusion;
    private List<SearchExpression> extraTerms = new ArrayList<>();
    private OrderType orderType = OrderType.GORDER;
    private boolean showLines;
    private boolean precedentOnly;
    private boolean effectiveOnly;
    private boolean excludeAbActs;
    private boolean allInParagraph;
    private boolean wordsInParagraph;
    private boolean keepFilters;
    private boolean resultMode;
    private boolean splitWords;
    private boolean exactWords;
    private boolean splitByCategory;
    /** The first row wanted (paging); 0 for a new search. */
    private int offset;
    /** The category group a "more results" request continues; 0 for the whole list. */
    private byte displayMode;

    public Collection getYearSet() { return this.yearSet; }
    public Collection getNumberSet() { return this.numberSet; }
    public Collection getTypeSet() { return this.typeSet; }
    public Collection getIssuerSet() { return this.issuerSet; }
    public Collection getCategorySet() { return this.categorySet; }
    public Collection getLawAreaSet() { return this.lawAreaSet; }
    public Collection getKeywordSet() { return this.keywordSet; }

    public Collection getYears() { return this.yearSet; }
    public Collection getNumbers() { return this.numberSet; }
    public Collection getTypes() { return this.typeSet; }
    public Collection getIssuers() { return this.issuerSet; }
    public Collection getCategories() { return this.categorySet; }
    public Collection getLawAreas() { return this.lawAreaSet; }
    public Collection getKeywords() { return this.keywordSet; }

    public Collection getAccessIds() { return this.accessIds; }
    public Collection getFavoriteIds() { return this.favoriteIds; }
    public Collection getRequiredIds() { return this.requiredIds; }
    public Collection getHiddenIds() { return this.hiddenIds; }

    public Integer getTopicId() { return this.topicId; }
    public void setTopicId(Integer topicId) { this.topicId = topicId; }
    public Integer getSubRangeId() { return this.subRangeId; }
    public void setSubRangeId(Integer subRangeId) { this.subRangeId = subRangeId; }
    public String getTopicName() { return this.topicName; }
    public void setTopicName(String topicName) { this.topicName = topicName; }

    public SearchExpression getTextTerm() { return this.textTerm; }
    public void setTextTerm(SearchExpression textTerm) { this.textTerm = textTerm; }
    public SearchExpression getTitleTerm() { return this.titleTerm; }
    public void setTitleTerm(SearchExpression titleTerm) { this.titleTerm = titleTerm; }
    public SearchExpression getTextExclusion() { return this.textExclusion; }
    public void setTextExclusion(SearchExpression textExclusion) { this.textExclusion = textExclusion; }
    public SearchExpression getTitleExclusion() { return this.titleExclusion; }
    public void setTitleExclusion(SearchExpression titleExclusion) { this.titleExclusion = titleExclusion; }
    public List<SearchExpression> getExtraTerms() { return this.extraTerms; }

    /** A search in the titles only (the welcome window's quick search in the "Csak címben" scope). */
    private boolean titleOnly;
    /** The text is the same as the search it follows (the text that a result page was opened for). */
    private boolean sameQuery;

    public boolean isTitleOnly() { return this.titleOnly; }
    public void setTitleOnly(boolean titleOnly) { this.titleOnly = titleOnly; }
    public boolean isSameQuery() { return this.sameQuery; }
    public void setSameQuery(boolean sameQuery) { this.sameQuery = sameQuery; }

    public OrderType getOrderType() { return this.orderType; }
    public void setOrderType(OrderType orderType) { this.orderType = orderType; }
    public boolean isShowLines() { return this.showLines; }
    public void setShowLines(boolean showLines) { this.showLines = showLines; }
    public boolean isPrecedentOnly() { return this.precedentOnly; }
    public void setPrecedentOnly(boolean precedentOnly) { this.precedentOnly = precedentOnly; }
    public boolean isEffectiveOnly() { return this.effectiveOnly; }
    public void setEffectiveOnly(boolean effectiveOnly) { this.effectiveOnly = effectiveOnly; }
    public boolean isExcludeAbActs() { return this.excludeAbActs; }
    public void setExcludeAbActs(boolean excludeAbActs) { this.excludeAbActs = excludeAbActs; }
    public boolean isAllInParagraph() { return this.allInParagraph; }
    public void setAllInParagraph(boolean allInParagraph) { this.allInParagraph = allInParagraph; }
    public boolean isWordsInParagraph() { return this.wordsInParagraph; }
    public void setWordsInParagraph(boolean wordsInParagraph) { this.wordsInParagraph = wordsInParagraph; }
    public boolean isKeepFilters() { return this.keepFilters; }
    public void setKeepFilters(boolean keepFilters) { this.keepFilters = keepFilters; }
    public boolean isResultMode() { return this.resultMode; }
    public void setResultMode(boolean resultMode) { this.resultMode = resultMode; }
    public boolean isSplitWords() { return this.splitWords; }
    public void setSplitWords(boolean splitWords) { this.splitWords = splitWords; }
    public boolean isExactWords() { return this.exactWords; }
    public void setExactWords(boolean exactWords) { this.exactWords = exactWords; }
    /** The list in sub-lists per category, each under its header row. */
    public boolean isSplitByCategory() { return this.splitByCategory; }
    public void setSplitByCategory(boolean splitByCategory) { this.splitByCategory = splitByCategory; }
    public int getOffset() { return this.offset; }
    public void setOffset(int offset) { this.offset = offset; }
    public byte getDisplayMode() { return this.displayMode; }
    public void setDisplayMode(byte displayMode) { this.displayMode = displayMode; }

    /**
     * Readies the criteria for sending: the filter and id values are sorted, so the same choices
     * always give the same query text, and nulls are dropped.
     */
    public void prepare()
    {
        this.yearSet = sorted(this.yearSet);
        this.numberSet = sorted(this.numberSet);
        this.typeSet = sorted(this.typeSet);
        this.issuerSet = sorted(this.issuerSet);
        this.categorySet = sorted(this.categorySet);
        this.lawAreaSet = sorted(this.lawAreaSet);
        this.keywordSet = sorted(this.keywordSet);
        this.accessIds = sorted(this.accessIds);
        this.favoriteIds = sorted(this.favoriteIds);
        this.requiredIds = sorted(this.requiredIds);
        this.hiddenIds = sorted(this.hiddenIds);
    }

    private static Collection sorted(Collection values)
    {
        Collection result = new TreeSet((a, b) -> compareValues(a, b));
        for (Object value : values) {
            if (value != null) {
                result.add(value);
            }
        }
        return new LinkedHashSet(result);
    }

    private static int compareValues(Object a, Object b)
    {
        if (a instanceof Number && b instanceof Number) {
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    /** A copy that shares no collection or expression with this one. */
    public SearchCriteria copy()
    {
        SearchCriteria copy = new SearchCriteria();
        copy.yearSet = new LinkedHashSet(this.yearSet);
        copy.numberSet = new LinkedHashSet(this.numberSet);
        copy.typeSet = new LinkedHashSet(this.typeSet);
        copy.issuerSet = new LinkedHashSet(this.issuerSet);
        copy.categorySet = new LinkedHashSet(this.categorySet);
        copy.lawAreaSet = new LinkedHashSet(this.lawAreaSet);
        copy.keywordSet = new LinkedHashSet(this.keywordSet);
        copy.accessIds = new LinkedHashSet(this.accessIds);
        copy.favoriteIds = new LinkedHashSet(this.favoriteIds);
        copy.requiredIds = new LinkedHashSet(this.requiredIds);
        copy.hiddenIds = new LinkedHashSet(this.hiddenIds);
        copy.topicId = this.topicId;
        copy.subRangeId = this.subRangeId;
        copy.topicName = this.topicName;
        copy.textTerm = copyOf(this.textTerm);
        copy.titleTerm = copyOf(this.titleTerm);
        copy.textExclusion = copyOf(this.textExclusion);
        copy.titleExclusion = copyOf(this.titleExclusion);
        for (SearchExpression expr : this.extraTerms) {
            copy.extraTerms.add(copyOf(expr));
        }
        copy.orderType = this.orderType;
        copy.showLines = this.showLines;
        copy.precedentOnly = this.precedentOnly;
        copy.effectiveOnly = this.effectiveOnly;
        copy.excludeAbActs = this.excludeAbActs;
        copy.allInParagraph = this.allInParagraph;
        copy.wordsInParagraph = this.wordsInParagraph;
        copy.keepFilters = this.keepFilters;
        copy.resultMode = this.resultMode;
        copy.splitByCategory = this.splitByCategory;
        copy.splitWords = this.splitWords;
        copy.exactWords = this.exactWords;
        copy.offset = this.offset;
        copy.displayMode = this.displayMode;
        return copy;
    }

    private static SearchExpression copyOf(SearchExpression expr)
    {
        return expr == null ? null : expr.copy();
    }

    /**
     * The query text: "key=value" pairs joined by '&', values URL-encoded. Expressions travel in
     * their encode() form (must, mustnot, intitle, intitlenot; extra holds the extra terms joined by
     * '|'), lists as values joined by
     * spaces, flags only when set, the page as from and group. Empty when the criteria holds no
     * term, filter or id restriction.
     */
    public String toQueryString()
    {
        StringBuilder query = new StringBuilder();
        addExpression(query, "must", this.textTerm);
        addExpression(query, "mustnot", this.textExclusion);
        addExpression(query, "intitle", this.titleTerm);
        addExpression(query, "intitlenot", this.titleExclusion);
        StringBuilder extra = new StringBuilder();
        for (SearchExpression expr : this.extraTerms) {
            if (expr != null && expr.getSearchString() != null && !expr.getSearchString().trim().isEmpty()) {
                ListBuilder.append(extra, expr.encode(), "|");
            }
        }
        if (extra.length() > 0) {
            QueryParser.addParam(query, QueryParser.formatParam("extra", extra.toString(), "="), "&");
        }
        addList(query, "years", this.yearSet);
        addList(query, "numbers", this.numberSet);
        addList(query, "types", this.typeSet);
        addList(query, "issuers", this.issuerSet);
        addList(query, "categories", this.categorySet);
        addList(query, "lawareas", this.lawAreaSet);
        addList(query, "keywords", this.keywordSet);
        addList(query, "required", this.requiredIds);
        if (this.topicId != null) {
            QueryParser.addParam(query, QueryParser.formatParam("topic", String.valueOf(this.topicId), "="), "&");
        }
        if (query.length() == 0) {
            return "";
        }
        addList(query, "access", this.accessIds);
        addList(query, "favorites", this.favoriteIds);
        addList(query, "hidden", this.hiddenIds);
        if (this.subRangeId != null) {
            QueryParser.addParam(query, QueryParser.formatParam("subrange", String.valueOf(this.subRangeId), "="), "&");
        }
        QueryParser.addParam(query, QueryParser.formatParam("order", String.valueOf(this.orderType), "="), "&");
        addFlag(query, "lines", this.showLines);
        addFlag(query, "precedent", this.precedentOnly);
        addFlag(query, "effective", this.effectiveOnly);
        addFlag(query, "noabacts", this.excludeAbActs);
        addFlag(query, "allinparagraph", this.allInParagraph);
        addFlag(query, "wordsinparagraph", this.wordsInParagraph);
        addFlag(query, "keepfilters", this.keepFilters);
        addFlag(query, "titleonly", this.resultMode);
        addFlag(query, "exact", this.exactWords);
        addFlag(query, "split", this.splitByCategory);
        if (this.offset > 0) {
            QueryParser.addParam(query, QueryParser.formatParam("from", String.valueOf(this.offset), "="), "&");
        }
        if (this.displayMode != 0) {
            QueryParser.addParam(query, QueryParser.formatParam("group", String.valueOf(this.displayMode), "="), "&");
        }
        return query.toString();
    }

    private static void addExpression(StringBuilder query, String key, SearchExpression expr)
    {
        if (expr != null && expr.getSearchString() != null && !expr.getSearchString().trim().isEmpty()) {
            QueryParser.addParam(query, QueryParser.formatParam(key, expr.encode(), "="), "&");
        }
    }

    private static void addList(StringBuilder query, String key, Collection values)
    {
        if (values != null && !values.isEmpty()) {
            QueryParser.appendList(query, key, " ", "=", "&", values);
        }
    }

    private static void addFlag(StringBuilder query, String key, boolean value)
    {
        if (value) {
            QueryParser.addParam(query, key + "=true", "&");
        }
    }
}
