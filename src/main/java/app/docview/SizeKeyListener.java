package app.docview;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * The size combo's field takes digits only; Escape puts the current size back and returns to the
 * text.
 */
final class SizeKeyListener extends KeyAdapter
{
    private final RtfEditor editor;

    SizeKeyListener(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void keyTyped(KeyEvent e)
    {
        char c = e.getKeyChar();
        if (!Character.isDigit(c) && c != KeyEvent.VK_BACK_SPACE && c != KeyEvent.VK_DELETE && c != '\n') {
            e.consume();
        }
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            this.editor.updatingToolbar = true;
            this.editor.sizeCombo.setSelectedItem(Integer.toString(this.editor.fontSize));
            this.editor.updatingToolbar = false;
            this.editor.textPane.grabFocus();
        }
    }
}
