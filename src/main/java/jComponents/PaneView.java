package jComponents;

/** The page view of a page window: it shows the page's HTML. */
public interface PaneView
{
    /** Shows the page; may be called from any thread. */
    void setContent(String html);

    /** Goes back to the view position kept before the last change. */
    void restoreView();
}
