package app.docview;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** The scroll bar passes the focus on to the window, where the keys are bound. */
final class ScrollBarFocusListener extends FocusAdapter
{
    private final DocumentFrame frame;

    ScrollBarFocusListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        frame.requestFocusInWindow();
    }
}
