package jComponents;

/**
 * The window behind a document pane and its find field: the pane asks it to redraw, clear or
 * scroll the page shown, and to run work on the Swing thread.
 */
public interface ActionTarget
{
    /** The text that the next search is compared with (same text = same query). */
    void setPendingTarget(String target);

    /** Empties the page shown. */
    void clearSelectedPane();

    /** Brings the current place of the page shown into view. */
    void scrollSelectedPane();

    /** Shows the page again; with override it is fetched anew. */
    void onRefreshRequested(boolean override);

    /** Runs the given Runnable on the Swing thread. */
    void runInvokeLater(Object task);
}
