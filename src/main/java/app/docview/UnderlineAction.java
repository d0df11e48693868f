package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/** "Aláhúzott": sets or clears underline on the selection, or for the next typed text. */
final class UnderlineAction implements ActionListener
{
    private final RtfEditor editor;

    UnderlineAction(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        MutableAttributeSet mas = new SimpleAttributeSet();
        StyleConstants.setUnderline(mas, this.editor.underlineButton.isSelected());
        this.editor.applyAttributes(mas);
        this.editor.textPane.grabFocus();
    }
}
