package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.text.MessageFormat;

import app.settings.Strings;

/**
 * "Nyomtatás": in a document window, the window's own print (quota, print dialog); elsewhere prints
 * the template as it is shown, after the system's print dialog, with the window's title above and
 * the page number below each page.
 */
final class PrintAction implements ActionListener
{
    private final RtfEditor editor;

    PrintAction(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (this.editor.frame instanceof DocumentFrame) {
            ((DocumentFrame) this.editor.frame).print();
            return;
        }
        String title = this.editor.frame.getTitle() == null ? "" : this.editor.frame.getTitle();
        try {
            this.editor.textPane.print(new MessageFormat(title.replace("'", "''").replace("{", "'{'")),
                new MessageFormat("- {0} -"));
        } catch (PrinterException ex) {
            Strings.logError(ex);
            Strings.showError(this.editor.frame, "A nyomtat\u00e1s nem siker\u00fclt:\n" + ex.getMessage());
        }
    }
}
