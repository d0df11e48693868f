package app.docview;

/** Moves to a fragment (the title of a heading) of the document shown. */
final class ShowFragmentTask implements Runnable
{
    private final DocumentFrame frame;
    private final String fragment;

    ShowFragmentTask(DocumentFrame frame, String fragment)
    {
        this.frame = frame;
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        frame.showFragment(fragment);
    }
}
