package app.docview;

/** Shows a status message after the window has been hidden. */
final class DelayedStatusTask implements Runnable
{
    private final DocumentFrame frame;
    private final String message;

    DelayedStatusTask(DocumentFrame frame, String message)
    {
        this.frame = frame;
        this.message = message;
    }

    @Override
    public void run()
    {
        frame.showStatus(message);
        frame.setHidden(false);
    }
}
