package app.forms;

/** How TocHtml writes a document entry of a tree level. */
enum TocStyle
{
    /** The title as the link text. */
    NORMAL,
    /** The title followed by the document's subtitle. */
    WITH_SUBTITLE
}
