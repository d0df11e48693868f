package app.docview;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the filter field filters the markers. */
final class FilterKeyListener extends KeyAdapter
{
    private final DocumentFrame frame;

    FilterKeyListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void keyReleased(KeyEvent e)
    {
        frame.applySearchText();
    }
}
