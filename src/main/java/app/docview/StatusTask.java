package app.docview;

/** Shows a status message. */
final class StatusTask implements Runnable
{
    private final DocumentFrame frame;
    private final String message;

    StatusTask(DocumentFrame frame, String message)
    {
        this.frame = frame;
        this.message = message;
    }

    @Override
    public void run()
    {
        frame.showStatus(message);
    }
}
