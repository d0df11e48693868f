package app.docview;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * While the user walks the size combo's open list, its field shows the row under the selection,
 * so that Enter applies the size that is shown.
 */
final class SizeListSelectionListener implements ListSelectionListener
{
    private final RtfEditor editor;
    private final JList list;

    SizeListSelectionListener(RtfEditor editor, JList list)
    {
        this.editor = editor;
        this.list = list;
    }

    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        if (e.getValueIsAdjusting() || this.editor.updatingToolbar || !this.editor.sizeCombo.isPopupVisible()) {
            return;
        }
        Object value = this.list.getSelectedValue();
        if (value != null) {
            ((JTextComponent)this.editor.sizeCombo.getEditor().getEditorComponent()).setText(value.toString());
        }
    }
}
