package app.docview;

/** Shows (or leaves) the home view: the top of the document with its table of contents. */
final class HomeViewTask implements Runnable
{
    private final DocumentFrame frame;
    private final boolean shown;

    HomeViewTask(DocumentFrame frame, boolean shown)
    {
        this.frame = frame;
        this.shown = shown;
    }

    @Override
    public void run()
    {
        frame.showHomeView(shown);
    }
}
