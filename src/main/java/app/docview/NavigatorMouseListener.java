package app.docview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Clicks in the page view: selection, links. */
final class NavigatorMouseListener extends MouseAdapter
{
    private final DocumentFrame frame;

    NavigatorMouseListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        frame.getDocManager().processPointer(e);
    }
}
