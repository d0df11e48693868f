package app.docview;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/** Collects the document's edits for undo and redo, and updates the two buttons. */
final class EditorUndoListener implements UndoableEditListener
{
    private final RtfEditor editor;

    EditorUndoListener(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void undoableEditHappened(UndoableEditEvent e)
    {
        this.editor.undoManager.addEdit(e.getEdit());
        this.editor.updateUndoRedo();
    }
}
