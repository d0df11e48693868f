package app.docview;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTextPane;
import javax.swing.ToolTipManager;

/** The editor's text pane: over a web address, its tooltip shows the address and how to open it. */
final class EditorTextPane extends JTextPane
{
    private static final long serialVersionUID = 1L;

    private final RtfEditor editor;

    EditorTextPane(RtfEditor editor)
    {
        this.editor = editor;
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    @Override
    public String getToolTipText(MouseEvent event)
    {
        String url = this.editor.urlAt(viewToModel2D(new Point(event.getX(), event.getY())));
        return url == null ? null : url + " (Ctrl+kattint\u00e1s: megnyit\u00e1s b\u00f6ng\u00e9sz\u0151ben)";
    }
}
