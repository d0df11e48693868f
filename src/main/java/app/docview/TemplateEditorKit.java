package app.docview;

import javax.swing.text.Document;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledEditorKit;

import app.paragraph.ui.text.EditorDocument;

/** The editor kit of the template editor: its documents know whether they were modified. */
final class TemplateEditorKit extends StyledEditorKit
{
    private static final long serialVersionUID = 1L;

    @Override
    public Document createDefaultDocument()
    {
        return new EditorDocument(new StyleContext());
    }
}
