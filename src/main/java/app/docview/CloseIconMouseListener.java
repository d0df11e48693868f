package app.docview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The close icon of the back/forward panel. */
final class CloseIconMouseListener extends MouseAdapter
{
    private final DocumentFrame frame;

    CloseIconMouseListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        frame.hideLinkPanel();
    }
}
