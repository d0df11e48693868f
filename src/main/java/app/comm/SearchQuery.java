/*
 * A QueryBase search request fixed to SearchVersion.V2. It renders its inherited fields (version,
 * must text, search type, title and precedent flags) as one query string joined with "&" and "=".
 * applyMatchMode sets the search type from the must text.
 */
package app.comm;

public final class SearchQuery extends QueryBase {

    public SearchQuery() {
        super();

        mVersion = SearchVersion.V2;
    }

    /**
     * The order is ver, must, searchtype, title, precedent. must is skipped when null, but
     * mSearchType is rendered with toString, so it must be non-null here.
     */
    public final String toQueryString() {
        final StringBuilder queryString = new StringBuilder();

        addParam(queryString, formatParam("ver", String.valueOf(mVersion), "="),
            "&");

        appendParam(queryString, "must", mMust);
        appendParam(queryString, "searchtype", mSearchType.toString());
        addParam(queryString, formatParam("title", String.valueOf(mIsTitle), "="),
            "&");

        addParam(queryString, formatParam("precedent", String.valueOf(mIsPrecedent), "="),
            "&");

        return queryString.toString().trim();
    }

    @Override
    public final String toString() {
        final StringBuilder buffer = new StringBuilder();

        buffer.append("protocol=" + mVersion).append(", ");
        buffer.append("searchtype=" + mSearchType).append(", ");
        buffer.append("istitle=" + mIsTitle).append(", ");
        buffer.append("isprecedent=" + mIsPrecedent).append(", ");
        buffer.append("must=").append(mMust);

        return buffer.toString();
    }

    /**
     * A must text ending in a space, such as "tax law ", selects LAST_WORD_MATCH. "tax la" or a
     * null must selects LAST_WORD_PREFIX_MATCH.
     */
    public final void applyMatchMode() {
        final boolean isWordMatch = mMust != null && mMust.endsWith(" ");

        setSearchType(isWordMatch ?
                SearchCriteria.LAST_WORD_MATCH : SearchCriteria.LAST_WORD_PREFIX_MATCH);

    }

    private static void appendParam(final StringBuilder buffer, final String key,
            final String value) {

        if (value != null) {
            addParam(buffer, formatParam(key, value, "="),
                "&");
        }
    }

}
