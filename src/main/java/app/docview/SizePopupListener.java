package app.docview;

import javax.swing.JList;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The size combo's list opens on the current size; when it closes, typing goes on in the text,
 * and a cancelled list puts the current size back into the field.
 */
final class SizePopupListener implements PopupMenuListener
{
    private final RtfEditor editor;
    private final JList list;

    SizePopupListener(RtfEditor editor, JList list)
    {
        this.editor = editor;
        this.list = list;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
        this.editor.updatingToolbar = true;
        this.list.setSelectedValue(Integer.toString(this.editor.fontSize), true);
        this.editor.updatingToolbar = false;
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {
        // The chosen row reaches SizeAction through the combo's own action event first.
        javax.swing.SwingUtilities.invokeLater(() -> this.editor.textPane.grabFocus());
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e)
    {
        ((javax.swing.text.JTextComponent)this.editor.sizeCombo.getEditor().getEditorComponent())
            .setText(Integer.toString(this.editor.fontSize));
    }
}
