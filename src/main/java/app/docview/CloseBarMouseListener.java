package app.docview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The close button of the selection bar hides the bar. */
final class CloseBarMouseListener extends MouseAdapter
{
    private final DocumentFrame frame;

    CloseBarMouseListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        frame.setSelectionBarVisible(false);
    }
}
