package app.data;

import java.io.IOException;
import java.io.StringReader;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

/** The text of an HTML page without its markup, as Swing's HTML reader sees it. */
final class HtmlText
{
    private HtmlText()
    {
    }

    static String toPlainText(String html)
    {
        HTMLEditorKit kit = new HTMLEditorKit();
        Document doc = kit.createDefaultDocument();
        doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
        try {
            kit.read(new StringReader(html), doc, 0);
            return doc.getText(0, doc.getLength()).trim();
        } catch (IOException | BadLocationException e) {
            return html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        }
    }
}
