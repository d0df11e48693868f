package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Megnyitás böngészőben": opens the template's document on the service's web site. */
final class WebAction implements ActionListener
{
    private final RtfEditor editor;

    WebAction(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        this.editor.openInBrowser(false);
    }
}
