package app.docview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

/** A click into the size combo's field selects its text, so a typed size replaces it. */
final class SizeMouseListener extends MouseAdapter
{
    private final RtfEditor editor;

    SizeMouseListener(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        ((JTextComponent)this.editor.sizeCombo.getEditor().getEditorComponent()).selectAll();
    }
}
