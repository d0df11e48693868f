package ui.bubble;

/** Sets the bubble's scroll position (on the Swing thread). */
final class ScrollRunnable implements Runnable
{
    private final BubblePopup popup;
    private final int y;

    ScrollRunnable(BubblePopup popup, int y)
    {
        this.popup = popup;
        this.y = y;
    }

    public void run()
    {
        popup.scrollPane.getVerticalScrollBar().setValue(y);
    }
}
