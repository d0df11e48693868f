package app.docview;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** Links of the notice panel. */
final class SidePanelLinkListener implements HyperlinkListener
{
    private final DocumentFrame frame;

    SidePanelLinkListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        frame.followLink(e);
    }
}
