package app.docview;

import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;

import lookandfeel.MainFrame;

/**
 * The commands of the "Kezelő" menu that act on the selected document window (search in the
 * document, select all, clear the selection, save, print, back and forward).
 */
public final class DocumentActions
{
    private static DocumentFrame selected()
    {
        JInternalFrame f = MainFrame.getDesktop() == null ? null : MainFrame.getDesktop().getSelectedFrame();
        return f instanceof DocumentFrame ? (DocumentFrame) f : null;
    }

    private static ActionListener on(java.util.function.Consumer<DocumentFrame> command)
    {
        return e -> {
            DocumentFrame frame = selected();
            if (frame != null) {
                command.accept(frame);
            }
        };
    }

    public ActionListener findInDocumentAction()
    {
        return on(DocumentFrame::openDocumentSearch);
    }

    public ActionListener findInDocAction()
    {
        return findInDocumentAction();
    }

    public ActionListener selectAllAction()
    {
        return on(DocumentFrame::selectAllContent);
    }

    public ActionListener clearSelectionAction()
    {
        return on(DocumentFrame::clearSelection);
    }

    public ActionListener saveAction()
    {
        return on(DocumentFrame::saveDocument);
    }

    public ActionListener printAction()
    {
        return on(DocumentFrame::print);
    }

    public ActionListener previousDocumentAction()
    {
        return on(f -> f.navigate(false));
    }

    public ActionListener prevDocAction()
    {
        return previousDocumentAction();
    }

    public ActionListener nextDocumentAction()
    {
        return on(f -> f.navigate(true));
    }

    public ActionListener nextDocAction()
    {
        return nextDocumentAction();
    }
}
