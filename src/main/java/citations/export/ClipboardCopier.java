package citations.export;

import citations.Owner;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.util.List;

import javax.swing.SwingWorker;

/**
 * Copies the selected paragraphs of a document (the whole document when nothing is selected) to
 * the system clipboard as plain text, one paragraph a line; footnote pages only with the notes. With
 * a limit set (-1: none) at most that many paragraphs are copied. The result is the number copied.
 */
public class ClipboardCopier extends SwingWorker<Integer, Void>
{
    private final Owner owner;
    private final List selection;
    private final boolean withNotes;
    private int limit = -1;

    public ClipboardCopier(Owner owner, List selection, boolean withNotes)
    {
        this.owner = owner;
        this.selection = selection;
        this.withNotes = withNotes;
    }

    public void setLimit(int limit)
    {
        this.limit = limit;
    }

    @Override
    protected Integer doInBackground() throws Exception
    {
        if (owner == null || owner.getDocument() == null) {
            throw new IOException("A dokumentum nincs betöltve.");
        }
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (ExportItems.Part part : ExportItems.of(owner, selection, withNotes)) {
            if (limit >= 0 && n >= limit) {
                break;
            }
            sb.append(part.text).append(System.lineSeparator());
            n++;
        }
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(sb.toString()), null);
        return n;
    }
}
