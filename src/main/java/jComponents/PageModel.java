package jComponents;

/**
 * The window behind an HTML page pane: the pane hands the document links that the user clicks to
 * it. The same host is called PaneHost and LinkTarget by other pages.
 */
public interface PageModel
{
    /** Opens the document with this id. */
    void openPage(int documentId);

    /** Whether a link to this document may be followed. */
    boolean isDocumentAvailable(int documentId);
}
