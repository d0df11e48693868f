package app.docview;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** A focused field selects its text for overtyping. */
final class QuickSearchFocusListener extends FocusAdapter
{
    private final DocumentFrame frame;

    QuickSearchFocusListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        ((javax.swing.text.JTextComponent) e.getComponent()).selectAll();
    }
}
