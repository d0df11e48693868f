package app.docview;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/** Page Up in a law window: one view height up. */
final class PageUpAction extends AbstractAction
{
    private final DocumentFrame frame;

    PageUpAction(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.setScrollOffset(Math.max(0, frame.getScrollValue() - Math.max(1, frame.getDocManager().getHeight() - 40)));
    }
}
