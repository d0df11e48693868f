package app.docview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Ctrl+Y (Cmd+Y on a Mac) in the text: redo. */
final class RedoKeyAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    private final RtfEditor editor;

    RedoKeyAction(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        RedoAction.redo(this.editor);
    }
}
