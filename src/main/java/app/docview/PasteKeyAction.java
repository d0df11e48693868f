package app.docview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Ctrl+V (Cmd+V on a Mac) in the text: paste, with the copied formats. */
final class PasteKeyAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    private final RtfEditor editor;

    PasteKeyAction(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        PasteAction.paste(this.editor);
    }
}
