package app.docview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The eraser icon: clears the filter. */
final class ClearFilterMouseListener extends MouseAdapter
{
    private final DocumentFrame frame;

    ClearFilterMouseListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        frame.clearFilter();
    }
}
