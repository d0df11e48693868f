package app.docview;

/** After loading: the view is refreshed with the whole document. */
final class LoadTask implements Runnable
{
    private final DocumentFrame frame;

    LoadTask(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void run()
    {
        frame.refreshView();
    }
}
