package app.docview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** "Megnyitás böngészőben" (Ctrl+E) and the web button: the document on the web site, at the page and time state shown. */
final class OpenInBrowserAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    private final DocumentFrame frame;

    OpenInBrowserAction(DocumentFrame frame)
    {
        super("Megnyitás böngészőben");
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        frame.openInBrowser(false);
    }
}
