package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TreeMap;

import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;

import app.core.StyleClipboard;
import app.settings.Strings;
import enter.AppStart;

/**
 * "Beillesztés": pastes the clipboard's text; when it is the text last copied in an editor, its
 * formats come from the shared style clipboard.
 */
final class PasteAction implements ActionListener
{
    private final RtfEditor editor;

    PasteAction(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        paste(this.editor);
    }

    static void paste(RtfEditor editor)
    {
        int start = editor.textPane.getSelectionStart();
        editor.textPane.paste();
        int end = editor.textPane.getCaretPosition();
        StyleClipboard clip = AppStart.getApplication().getStyleClipboard();
        editor.setStyleRuns(clip.getStyleRuns());
        editor.setCurrentAttributes(clip.getAttributes());
        String pasted;
        try {
            pasted = editor.textPane.getDocument().getText(start, end - start);
        } catch (BadLocationException ex) {
            Strings.logError(ex);
            return;
        }
        if (end > start && pasted.equals(clip.getText())) {
            MutableAttributeSet attributes = editor.getCurrentAttributes();
            TreeMap runs = editor.getStyleRuns();
            if (attributes != null) {
                editor.document.setCharacterAttributes(start, end - start, attributes, false);
            } else if (runs != null) {
                editor.applyStyleRuns(start, end, runs, 0);
            }
            editor.textPane.setCaretPosition(end);
        }
        editor.textPane.grabFocus();
    }
}
