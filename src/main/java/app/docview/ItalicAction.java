package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/** "Dőlt": sets or clears italic on the selection, or for the next typed text. */
final class ItalicAction implements ActionListener
{
    private final RtfEditor editor;

    ItalicAction(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        MutableAttributeSet mas = new SimpleAttributeSet();
        StyleConstants.setItalic(mas, this.editor.italicButton.isSelected());
        this.editor.applyAttributes(mas);
        this.editor.textPane.grabFocus();
    }
}
