package app.docview;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Remembers the selection when the text loses the focus (to the font or size combo), so that the
 * format chosen there goes to that selection.
 */
final class EditorFocusListener implements FocusListener
{
    private final RtfEditor editor;

    EditorFocusListener(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        this.editor.refreshRuler();
    }

    @Override
    public void focusLost(FocusEvent e)
    {
        this.editor.selStart = this.editor.textPane.getSelectionStart();
        this.editor.selEnd = this.editor.textPane.getSelectionEnd();
    }
}
