package app.docview;

import java.awt.event.FocusEvent;

import javax.swing.text.DefaultCaret;

/**
 * The text caret. The selection stays visible while the font or size combo has the focus, since
 * the format chosen there goes to that selection.
 */
final class EditorCaret extends DefaultCaret
{
    private static final long serialVersionUID = 1L;

    @Override
    public void focusLost(FocusEvent e)
    {
        super.focusLost(e);
        setSelectionVisible(true);
    }
}
