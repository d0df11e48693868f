package app.docview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** "Előre ugrás ..." in the back/forward panel. */
final class ForwardHintMouseListener extends MouseAdapter
{
    private final DocumentFrame frame;

    ForwardHintMouseListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        frame.navigate(true);
    }
}
