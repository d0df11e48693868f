package app.docview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Ctrl+X (Cmd+X on a Mac) in the text: cut with the formats. */
final class CutKeyAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    private final RtfEditor editor;

    CutKeyAction(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        CopyAction.copy(this.editor, true);
    }
}
