package app.docview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** "A kijelölések másolásához kattintson IDE": copies the selection, with the footnotes when the box is ticked. */
final class HintMouseListener extends MouseAdapter
{
    private final DocumentFrame frame;

    HintMouseListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        frame.copyWithSelection(frame.isKeepNotes());
    }
}
