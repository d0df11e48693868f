package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Kivágás": moves the selected text with its formats to the clipboards. */
final class CutAction implements ActionListener
{
    private final RtfEditor editor;

    CutAction(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        CopyAction.copy(this.editor, true);
    }
}
