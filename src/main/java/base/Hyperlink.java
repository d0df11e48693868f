package base;

/** A link inside a text row: its kind and the document it points at. */
public class Hyperlink
{
    private LinkType type;
    private int documentId;

    public Hyperlink()
    {
    }

    public LinkType getType()
    {
        return this.type;
    }

    public void setType(LinkType type)
    {
        this.type = type;
    }

    public int getDocumentId()
    {
        return this.documentId;
    }
}
