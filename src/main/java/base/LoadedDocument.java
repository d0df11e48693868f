package base;

import java.util.Vector;

/**
 * The content of a loaded document: its items (paragraphs and headings) in order, the headings among
 * them, and the version (time state) the content belongs to.
 */
public class LoadedDocument
{
    private final Vector<ContentItem> items = new Vector<>();
    private final int id;
    private final int version;

    public LoadedDocument(int id, int version)
    {
        this.id = id;
        this.version = version;
    }

    /** The document's id. */
    public int getId()
    {
        return id;
    }

    public void add(ContentItem item)
    {
        items.add(item);
    }

    public Vector<ContentItem> getItems()
    {
        return items;
    }

    /** The items that are headings (level greater than 0), in document order. */
    public Vector<ContentItem> getHeadings()
    {
        Vector<ContentItem> v = new Vector<>();
        for (ContentItem item : items) {
            if (item.getLevel() > 0) {
                v.add(item);
            }
        }
        return v;
    }

    public Vector<ContentItem> getPages()
    {
        return items;
    }

    public int getVersion()
    {
        return version;
    }

    public ContentItem findItem(int id)
    {
        for (ContentItem item : items) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    private citations.ChangeSet changeSet;

    /** The changes of this time state against the one before, or null when not known. */
    public citations.ChangeSet getChangeSet()
    {
        return changeSet;
    }

    public void setChangeSet(citations.ChangeSet changeSet)
    {
        this.changeSet = changeSet;
    }

    /** The time states of the document (set by its loader), or null. */
    private citations.VersionList versions;

    /** The validity ranges (citations.DateRange) of the document's time states, oldest first. */
    public java.util.List getVersions()
    {
        return versions == null ? java.util.Collections.emptyList() : versions.getRanges();
    }

    public void setVersions(citations.VersionList versions)
    {
        this.versions = versions;
    }
}
