package app.comm;

/**
 * The base of the quick queries (SearchQuery, ItemList): the protocol version, the text that must
 * occur, the search type (SearchCriteria.LAST_WORD_MATCH or LAST_WORD_PREFIX_MATCH) and the
 * title-only and precedent-only switches. Subclasses write them into their query strings with
 * QueryParser's helpers.
 */
public abstract class QueryBase extends QueryParser
{
    protected SearchVersion mVersion;

    protected String mMust;

    protected String mSearchType;

    protected boolean mIsTitle;

    protected boolean mIsPrecedent;

    protected QueryBase()
    {
        super();
        mVersion = SearchVersion.V1;
    }

    public final void setSearchType(final String searchType)
    {
        mSearchType = searchType;
    }

    /** The words that the documents must hold; a trailing space asks for whole words (applyMatchMode). */
    public final void setMust(final String must)
    {
        mMust = must;
    }
}
