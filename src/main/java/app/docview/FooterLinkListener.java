package app.docview;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** Links of the reverse-links footer. */
final class FooterLinkListener implements HyperlinkListener
{
    private final DocumentFrame frame;

    FooterLinkListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        frame.followLink(e);
    }
}
