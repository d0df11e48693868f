package app.docview;

/** Shows an HTML document read from the reader. */
final class HtmlContentTask implements Runnable
{
    private final DocumentFrame frame;
    private final java.io.Reader reader;

    HtmlContentTask(DocumentFrame frame, java.io.Reader reader)
    {
        this.frame = frame;
        this.reader = reader;
    }

    @Override
    public void run()
    {
        frame.showHtmlContent(reader);
    }
}
