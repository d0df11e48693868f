package app.docview;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** Over a web address in the text the mouse shows the hand, elsewhere the text cursor. */
final class EditorMouseMotionListener extends MouseMotionAdapter
{
    private final RtfEditor editor;

    EditorMouseMotionListener(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
        boolean overUrl = this.editor.urlAt(this.editor.textPane.viewToModel2D(e.getPoint())) != null;
        this.editor.textPane.setCursor(Cursor.getPredefinedCursor(overUrl ? Cursor.HAND_CURSOR : Cursor.TEXT_CURSOR));
    }
}
