package app.docview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Hovering the forward button shows where it leads. */
final class NextDocumentMouseListener extends MouseAdapter
{
    private final DocumentFrame frame;

    NextDocumentMouseListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
        ((javax.swing.JComponent) e.getSource()).setToolTipText(frame.navigationText(false));
    }
}
