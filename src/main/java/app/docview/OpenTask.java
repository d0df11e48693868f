package app.docview;

/** After opening: the first page is shown. */
final class OpenTask implements Runnable
{
    private final DocumentFrame frame;

    OpenTask(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void run()
    {
        frame.afterOpen();
    }
}
