package app.docview;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * The font family combo: each family is listed in its own typeface, and the chosen or typed
 * family goes to the selection or to the next typed text.
 */
final class FontComboBox extends JComboBox implements ActionListener
{
    private static final long serialVersionUID = 1L;

    private final RtfEditor editor;

    FontComboBox(RtfEditor editor, Object[] names)
    {
        super(names);
        this.editor = editor;
        setRenderer(new DefaultListCellRenderer()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
                boolean focus)
            {
                Component c = super.getListCellRendererComponent(list, value, index, selected, focus);
                if (value != null && index >= 0) {
                    c.setFont(new Font(value.toString(), Font.PLAIN, list.getFont().getSize()));
                }
                return c;
            }
        });
        addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        Object family = getSelectedItem();
        if (this.editor.updatingToolbar || family == null || family.toString().trim().isEmpty()) {
            return;
        }
        MutableAttributeSet mas = new SimpleAttributeSet();
        StyleConstants.setFontFamily(mas, family.toString().trim());
        this.editor.applyAttributes(mas);
        if (this.editor.textPane != null) {
            this.editor.textPane.grabFocus();
        }
    }
}
