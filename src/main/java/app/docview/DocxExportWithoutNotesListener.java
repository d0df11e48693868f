package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Letöltés .docx-be" without the explanatory footnotes (*_clean.docx). */
final class DocxExportWithoutNotesListener implements ActionListener
{
    private final DocumentFrame frame;

    DocxExportWithoutNotesListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.exportToWord(false);
    }
}
