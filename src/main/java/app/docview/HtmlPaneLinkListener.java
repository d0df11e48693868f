package app.docview;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** Links of the pane under the toolbar. */
final class HtmlPaneLinkListener implements HyperlinkListener
{
    private final DocumentFrame frame;

    HtmlPaneLinkListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        frame.followLink(e);
    }
}
