package app.docview;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** A key that reaches the editor panel itself hands the focus to the text. */
final class PanelKeyListener extends KeyAdapter
{
    private final RtfEditor editor;

    PanelKeyListener(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        this.editor.textPane.requestFocusInWindow();
    }
}
