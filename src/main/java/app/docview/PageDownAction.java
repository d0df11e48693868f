package app.docview;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/** Page Down in a law window: one view height down. */
final class PageDownAction extends AbstractAction
{
    private final DocumentFrame frame;

    PageDownAction(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.setScrollOffset(frame.getScrollValue() + Math.max(1, frame.getDocManager().getHeight() - 40));
    }
}
