package app.docview;

import javax.swing.JScrollBar;

/** The vertical scroll bar of a page view; its range is the height of all blocks. */
final class DocumentScrollBar extends JScrollBar
{
    private final DocumentFrame frame;

    DocumentScrollBar(DocumentFrame frame)
    {
        super(JScrollBar.VERTICAL, 0, 0, 0, 0);
        this.frame = frame;
    }

    /** The visible amount follows the page view's height. */
    @Override
    public int getVisibleAmount()
    {
        return frame.getDocManager() == null ? super.getVisibleAmount() : frame.getDocManager().getHeight();
    }
}
