package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/** "Félkövér": sets or clears bold on the selection, or for the next typed text. */
final class BoldAction implements ActionListener
{
    private final RtfEditor editor;

    BoldAction(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        MutableAttributeSet mas = new SimpleAttributeSet();
        StyleConstants.setBold(mas, this.editor.boldButton.isSelected());
        this.editor.applyAttributes(mas);
        this.editor.textPane.grabFocus();
    }
}
