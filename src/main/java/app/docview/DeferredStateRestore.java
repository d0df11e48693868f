package app.docview;

/** Shows the time state of the history entry reached, after the window has been hidden. */
final class DeferredStateRestore implements Runnable
{
    private final DocumentFrame frame;

    DeferredStateRestore(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void run()
    {
        frame.restoreTimeState();
    }
}
