package app.docview;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Shows the format at the caret in the toolbar, and remembers the selection for the toolbar
 * actions that run while the text has lost the focus to a combo box.
 */
final class EditorCaretListener implements CaretListener
{
    private final RtfEditor editor;

    EditorCaretListener(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void caretUpdate(CaretEvent e)
    {
        if (this.editor.applyingStyle) {
            return;
        }
        this.editor.selStart = Math.min(e.getDot(), e.getMark());
        this.editor.selEnd = Math.max(e.getDot(), e.getMark());
        // With a selection the toolbar shows the format of its first character.
        this.editor.refreshToolbar(e.getDot() == e.getMark() ? e.getDot() : this.editor.selStart + 1);
    }
}
