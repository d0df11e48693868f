package search;

/** Where matches are looked for and kept: the in-document search, the hits of a search result list, or both. */
public enum MatchScope
{
    DOCUMENT, SEARCH_RESULT, ALL
}
