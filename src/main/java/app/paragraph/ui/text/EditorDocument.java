package app.paragraph.ui.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleContext;

/**
 * The styled document of the template editor. It remembers whether its text was changed since the
 * last load or save; style changes are marked by the editor itself.
 */
public class EditorDocument extends DefaultStyledDocument
{
    private static final long serialVersionUID = 1L;

    private boolean modified;

    public EditorDocument(StyleContext styles)
    {
        super(styles);
    }

    public boolean isModified()
    {
        return this.modified;
    }

    public void setModified(boolean modified)
    {
        this.modified = modified;
    }

    @Override
    public void insertString(int offset, String text, AttributeSet a) throws BadLocationException
    {
        super.insertString(offset, text, a);
        if (text != null && !text.isEmpty()) {
            this.modified = true;
        }
    }

    @Override
    public void remove(int offset, int length) throws BadLocationException
    {
        super.remove(offset, length);
        if (length > 0) {
            this.modified = true;
        }
    }
}
