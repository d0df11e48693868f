package app.docview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Ctrl+C (Cmd+C on a Mac) in the text: copy with the formats. */
final class CopyKeyAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    private final RtfEditor editor;

    CopyKeyAction(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        CopyAction.copy(this.editor, false);
    }
}
