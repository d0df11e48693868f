package app.docview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Ctrl+Z (Cmd+Z on a Mac) in the text: undo. */
final class UndoKeyAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    private final RtfEditor editor;

    UndoKeyAction(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        UndoAction.undo(this.editor);
    }
}
