package jComponents;

/**
 * The window behind an HTML page pane: the pane hands the document links that the user clicks to
 * it. PaneHost and LinkTarget are the hosts of other panes.
 */
public interface PageModel
{
    /** Opens the document with this id. */
    void openPage(int documentId);

    /** Whether a link to this document may be followed. */
    boolean isDocumentAvailable(int documentId);
}
