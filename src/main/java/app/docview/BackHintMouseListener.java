package app.docview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** "Visszaugrás ..." in the back/forward panel. */
final class BackHintMouseListener extends MouseAdapter
{
    private final DocumentFrame frame;

    BackHintMouseListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        frame.navigate(false);
    }
}
