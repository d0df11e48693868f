package app.docview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;

import app.settings.Strings;

/**
 * "Dokumentumban keresés": asks for a text and selects its next occurrence after the caret,
 * ignoring case, starting again at the top when the end is reached.
 */
final class SearchAction implements ActionListener
{
    private final RtfEditor editor;
    private String lastText = "";

    SearchAction(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        Object answer = JOptionPane.showInputDialog(this.editor.frame, "Keresett sz\u00f6veg:",
            "Dokumentumban keres\u00e9s", JOptionPane.QUESTION_MESSAGE, null, null, this.lastText);
        if (answer == null || answer.toString().isEmpty()) {
            return;
        }
        this.lastText = answer.toString();
        if (!find(this.editor, this.lastText)) {
            Strings.showInfo(this.editor.frame, "A keresett sz\u00f6veg nem tal\u00e1lhat\u00f3: " + this.lastText);
        }
    }

    /** Selects the next occurrence of the text; false when the text has none. */
    static boolean find(RtfEditor editor, String what)
    {
        String text;
        try {
            text = editor.document.getText(0, editor.document.getLength()).toLowerCase(Locale.ROOT);
        } catch (BadLocationException e) {
            return false;
        }
        String needle = what.toLowerCase(Locale.ROOT);
        int from = editor.textPane.getSelectionEnd();
        int at = text.indexOf(needle, from);
        if (at < 0) {
            at = text.indexOf(needle);
        }
        if (at < 0) {
            return false;
        }
        editor.selectRange(at, at + needle.length(), false);
        editor.textPane.grabFocus();
        return true;
    }
}
