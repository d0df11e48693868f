package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Letöltés .docx-be": the form template with its explanatory footnotes. */
final class DocxExportListener implements ActionListener
{
    private final DocumentFrame frame;

    DocxExportListener(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.exportToWord(true);
    }
}
