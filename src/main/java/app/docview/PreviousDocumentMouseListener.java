package app.docview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Hovering the back button shows where it leads. */
final class PreviousDocumentMouseListener extends MouseAdapter
{
    private final DocumentFrame frame;

    PreviousDocumentMouseListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
        ((javax.swing.JComponent) e.getSource()).setToolTipText(frame.navigationText(true));
    }
}
