package app.docview;

import javax.swing.JToolBar;

/**
 * The editor's toolbar. When the look and feel changes, its buttons are decorated again, since
 * the new look and feel resets their borders and the theme's button colour.
 */
final class EditorToolBar extends JToolBar
{
    private static final long serialVersionUID = 1L;

    private final RtfEditor editor;

    EditorToolBar(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void updateUI()
    {
        super.updateUI();
        // updateUI runs once inside JToolBar's constructor, before the editor is known.
        if (this.editor != null && this.editor.toolBarBuilt) {
            this.editor.configureButtons();
        }
    }
}
