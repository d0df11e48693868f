package jComponents;

/** Told how far a running search has got (the number of results so far). */
public interface ResultListener
{
    void onProgress(int count);

    /** Told that a search runs (true) or has ended (false): a window shows the wait cursor meanwhile. */
    default void setLoading(boolean loading)
    {
        if (this instanceof java.awt.Component) {
            ((java.awt.Component) this).setCursor(java.awt.Cursor.getPredefinedCursor(
                loading ? java.awt.Cursor.WAIT_CURSOR : java.awt.Cursor.DEFAULT_CURSOR));
        }
    }

    /** Shows the results again after a search in them (the start window refreshes its selected tab). */
    default void refreshSelectedDisabled()
    {
        if (this instanceof java.awt.Component) {
            ((java.awt.Component) this).repaint();
        }
    }
}
