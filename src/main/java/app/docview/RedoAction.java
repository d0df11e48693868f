package app.docview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;

/** "Ismétlés": redoes the last undone edit. */
final class RedoAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    private final RtfEditor editor;

    RedoAction(RtfEditor editor)
    {
        super("Redo");
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        redo(this.editor);
    }

    static void redo(RtfEditor editor)
    {
        try {
            if (editor.undoManager.canRedo()) {
                editor.undoManager.redo();
            }
        } catch (CannotRedoException ex) {
            app.settings.Strings.logError(ex);
        }
        editor.updateUndoRedo();
        editor.refreshToolbar(editor.textPane.getCaretPosition());
    }
}
