package base;

/**
 * The record of a document as a window opens it: its key (the document id), its title and whether it
 * is a standard document (one that can be iconified and closed; the start page is not).
 */
public class Record implements DocumentModel
{
    private final int key;
    private final String title;
    private final boolean standard;

    public Record(int key, String title, boolean standard)
    {
        this.key = key;
        this.title = title;
        this.standard = standard;
    }

    public int getKey()
    {
        return key;
    }

    public String getTitle()
    {
        return title;
    }

    /** The title the editor's window shows. */
    public String getQualifiedTitle()
    {
        return title;
    }

    /** The title block an export writes above the template's text. */
    public String getDescriptor()
    {
        return title;
    }

    public boolean isStandard()
    {
        return standard;
    }

    /** The stored rows of the document (ContentItem), in order. */
    private final java.util.Vector altLinks = new java.util.Vector();

    public java.util.Vector getAltLinks()
    {
        return altLinks;
    }

    /** The document's serial: its key. */
    public int getSerial()
    {
        return key;
    }

    @Override
    public String toString()
    {
        return title;
    }
}
