package app.docview;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** Links of an HTML or template document. */
final class DocHyperlinkListener implements HyperlinkListener
{
    private final DocumentFrame frame;

    DocHyperlinkListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        frame.followLink(e);
    }
}
