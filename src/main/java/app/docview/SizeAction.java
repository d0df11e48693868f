package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * The font size combo: the chosen or typed size (1-127 points, the range a template stores)
 * goes to the selection or to the next typed text; anything else puts the current size back.
 */
final class SizeAction implements ActionListener
{
    private final RtfEditor editor;

    SizeAction(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (this.editor.updatingToolbar) {
            return;
        }
        int size = parseSize(this.editor.sizeCombo.getSelectedItem());
        if (size <= 0) {
            this.editor.sizeCombo.setSelectedItem(Integer.toString(this.editor.fontSize));
            return;
        }
        MutableAttributeSet mas = new SimpleAttributeSet();
        StyleConstants.setFontSize(mas, size);
        this.editor.fontSize = size;
        this.editor.applyAttributes(mas);
        this.editor.textPane.grabFocus();
    }

    /** The size in points, or 0 when the value is not a size from 1 to 127. */
    static int parseSize(Object value)
    {
        try {
            int size = Integer.parseInt(String.valueOf(value).trim());
            return size >= 1 && size <= Byte.MAX_VALUE ? size : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
