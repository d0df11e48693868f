package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Letöltés .doc-ba": exports the template to a Word document. */
final class WordExportAction implements ActionListener
{
    private final RtfEditor editor;

    WordExportAction(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        this.editor.exportToWord();
    }
}
