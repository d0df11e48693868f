package app.docview;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** Links of the comparer pane. */
final class ComparerLinkListener implements HyperlinkListener
{
    private final DocumentFrame frame;

    ComparerLinkListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        frame.followLink(e);
    }
}
