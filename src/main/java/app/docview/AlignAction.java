package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The four alignment buttons: applies the selected alignment to the paragraphs of the selection. */
final class AlignAction implements ActionListener
{
    private final RtfEditor editor;

    AlignAction(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        this.editor.applyAlignment();
    }
}
