package app.form;

import org.jdom.Document;
import org.jdom.Element;

/** An XML form as read from its file: the document and the depth of its element tree. */
public class FormData
{
    private final Document document;
    private final int depth;

    public FormData(Document document)
    {
        this.document = document;
        this.depth = document.getRootElement() == null ? 0 : depth(document.getRootElement());
    }

    public Document getDocument()
    {
        return this.document;
    }

    /** Levels of elements, the root counting as 1. */
    public int getDepth()
    {
        return this.depth;
    }

    private static int depth(Element element)
    {
        int max = 0;
        for (Object child : element.getChildren()) {
            max = Math.max(max, depth((Element)child));
        }
        return max + 1;
    }
}
