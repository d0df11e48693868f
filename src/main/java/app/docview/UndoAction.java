package app.docview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;

/** "Visszavonás": undoes the last edit; its name follows the edit that it would undo. */
final class UndoAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    private final RtfEditor editor;

    UndoAction(RtfEditor editor)
    {
        super("Undo");
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        undo(this.editor);
    }

    static void undo(RtfEditor editor)
    {
        try {
            if (editor.undoManager.canUndo()) {
                editor.undoManager.undo();
            }
        } catch (CannotUndoException ex) {
            app.settings.Strings.logError(ex);
        }
        editor.updateUndoRedo();
        editor.refreshToolbar(editor.textPane.getCaretPosition());
    }
}
