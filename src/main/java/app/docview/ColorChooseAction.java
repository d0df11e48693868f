package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * The colour button ("Sz"): offers every colour a template can store, the link colour too, and
 * gives the chosen one to the selection or to the next typed text.
 */
final class ColorChooseAction implements ActionListener
{
    private final RtfEditor editor;

    ColorChooseAction(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        String[] names = RtfEditor.getColorNames();
        Object choice = JOptionPane.showInputDialog(this.editor.frame, "Sz\u00f6veg sz\u00edne:", "Sz\u00edn",
            JOptionPane.PLAIN_MESSAGE, null, names, names[0]);
        for (int i = 0; choice != null && i < names.length; i++) {
            if (names[i].equals(choice)) {
                MutableAttributeSet mas = new SimpleAttributeSet();
                StyleConstants.setForeground(mas, RtfEditor.getPalette()[i]);
                this.editor.applyAttributes(mas);
                this.editor.textPane.grabFocus();
                return;
            }
        }
    }
}
