package base;

/** The state of a page item in a document's page index. */
public enum ItemState
{
    NORMAL, REPEALED, TITLE12, TITLE12_REPEALED, GENERATED, MISSING_PLACEHOLDER
}
