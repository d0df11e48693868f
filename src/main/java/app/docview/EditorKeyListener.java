package app.docview;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.regex.Matcher;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * When a space or a new line ends a typed web address, the address gets the link format (bold,
 * underlined, link colour), as the addresses of a loaded template do.
 */
final class EditorKeyListener extends KeyAdapter
{
    private final RtfEditor editor;

    EditorKeyListener(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void keyTyped(KeyEvent e)
    {
        char c = e.getKeyChar();
        if (c == ' ' || c == '\n') {
            // The key's character is inserted after this listener; the address ends at the caret.
            markLinkBefore(this.editor, this.editor.textPane.getCaretPosition());
        }
    }

    /** Gives the link format to the web address of the caret's paragraph that ends at offset. */
    static void markLinkBefore(RtfEditor editor, int offset)
    {
        Element para = editor.document.getParagraphElement(Math.max(0, offset - 1));
        int start = para.getStartOffset();
        String text;
        try {
            text = editor.document.getText(start, offset - start);
        } catch (BadLocationException ex) {
            return;
        }
        Matcher m = RtfEditor.urlPattern.matcher(text);
        while (m.find()) {
            if (m.end() == text.length()) {
                SimpleAttributeSet link = new SimpleAttributeSet();
                StyleConstants.setBold(link, true);
                StyleConstants.setUnderline(link, true);
                StyleConstants.setForeground(link, RtfEditor.getPalette()[4]);
                editor.document.setCharacterAttributes(start + m.start(), m.end() - m.start(), link, false);
            }
        }
    }
}
