package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import enter.AppStart;

/**
 * "Másolás": copies the selected text to the system clipboard and its formats to the style
 * clipboard that all editors share, so that a paste in any editor keeps them.
 */
final class CopyAction implements ActionListener
{
    private final RtfEditor editor;

    CopyAction(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        copy(this.editor, false);
    }

    /** Copies (or, with cut, cuts) the selection with its formats; nothing without a selection. */
    static void copy(RtfEditor editor, boolean cut)
    {
        if (editor.textPane.getSelectionStart() == editor.textPane.getSelectionEnd()) {
            return;
        }
        editor.captureSelectionStyle();
        AppStart.getApplication().getStyleClipboard().setText(editor.textPane.getSelectedText());
        if (cut) {
            editor.textPane.cut();
        } else {
            editor.textPane.copy();
        }
        editor.textPane.grabFocus();
    }
}
