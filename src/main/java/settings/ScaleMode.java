package settings;

/** How an export scales the document to the page. */
public enum ScaleMode
{
    NO_SCALE, FIT_WIDTH, FIT_PAGE
}
