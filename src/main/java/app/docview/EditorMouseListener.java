package app.docview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import app.settings.Strings;

/** Ctrl+click (Cmd+click on a Mac) on a web address in the text opens it in the browser. */
final class EditorMouseListener extends MouseAdapter
{
    private final RtfEditor editor;

    EditorMouseListener(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        if (e.getButton() != MouseEvent.BUTTON1 || !(e.isControlDown() || e.isMetaDown())) {
            return;
        }
        String url = this.editor.urlAt(this.editor.textPane.viewToModel2D(e.getPoint()));
        if (url != null) {
            Strings.openInBrowser(url);
        }
    }
}
