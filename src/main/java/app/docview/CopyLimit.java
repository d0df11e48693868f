package app.docview;

/** How much a copy may take: everything, nothing, or the limited number of paragraphs. */
public enum CopyLimit
{
    ALL, NONE, LIMIT
}
