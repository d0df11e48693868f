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

    public void setDocumentId(int documentId)
    {
        this.documentId = documentId;
    }

    /** The next link of the same text row. */
    private Hyperlink next;
    /** Where the link stands in its row's text, and how many characters it covers. */
    private int offset;
    private int length;
    /** The target unit (paragraph) id in the linked document, and its index (1 = whole document). */
    private int anchor;
    private int unitIndex;
    /** Flags or embed id (reverse links), level and priority for sorting, serial of the citing document. */
    private int code;
    private int level;
    private int priority;
    private int citingSerial;

    /** The row the link stands in. */
    private ContentItem item;

    public ContentItem getItem() { return item; }
    public void setItem(ContentItem item) { this.item = item; }

    public Hyperlink(ContentItem item, LinkType type, int offset, int documentId, int anchor)
    {
        this.item = item;
        this.type = type;
        this.offset = offset;
        this.documentId = documentId;
        this.anchor = anchor;
    }

    /** A copy of this link alone (the copy's next is null). */
    public Hyperlink copy()
    {
        Hyperlink copy = new Hyperlink();
        copy.type = type;
        copy.documentId = documentId;
        copy.key = key;
        copy.path = path;
        copy.offset = offset;
        copy.length = length;
        copy.anchor = anchor;
        copy.unitIndex = unitIndex;
        copy.code = code;
        copy.level = level;
        copy.priority = priority;
        copy.citingSerial = citingSerial;
        copy.item = item;
        return copy;
    }

    public Hyperlink getNext() { return next; }
    public void setNext(Hyperlink next) { this.next = next; }
    public int getOffset() { return offset; }
    public int getStart() { return offset; }
    public void setOffset(int offset) { this.offset = offset; }
    public int getLength() { return length; }
    public void setLength(int length) { this.length = length; }
    public int getAnchor() { return anchor; }
    public void setAnchor(int anchor) { this.anchor = anchor; }
    public int getUnitIndex() { return unitIndex; }
    public void setUnitIndex(int unitIndex) { this.unitIndex = unitIndex; }
    public LinkType getLinkType() { return type; }
    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }
    public int getCitingSerial() { return citingSerial; }
    public void setCitingSerial(int citingSerial) { this.citingSerial = citingSerial; }

    /** The list tab that the linked document opens on (0 = the first). */
    private int key;
    /** The path of a favourites folder link. */
    private String path;

    public int getKey()
    {
        return this.key;
    }

    public void setKey(int key)
    {
        this.key = key;
    }

    public String getPath()
    {
        return this.path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    // ---- link targets inside the page view ----

    /** The item the link leads to inside the open document, and the index of its block in the view. */
    private ContentItem target;
    private int targetIndex;

    /** A link to a block of the page view: its first item is the target, its place the target index. */
    public Hyperlink(pages.Comparison page, LinkType type, int offset, int documentId, int anchor)
    {
        this.type = type;
        this.offset = offset;
        this.documentId = documentId;
        this.anchor = anchor;
        if (page != null) {
            this.target = page.getItems().length > 0 ? page.getItems()[0] : null;
            this.targetIndex = Math.max(0, page.getLine() - 1);
        }
    }

    public ContentItem getTarget()
    {
        return this.target;
    }

    public void setTarget(ContentItem target)
    {
        this.target = target;
    }

    public int getTargetIndex()
    {
        return this.targetIndex;
    }

    public void setTargetIndex(int targetIndex)
    {
        this.targetIndex = targetIndex;
    }

    /** How many links follow this one in its row, this one included. */
    public int getDepth()
    {
        int depth = 0;
        for (Hyperlink l = this; l != null; l = l.next) {
            depth++;
        }
        return depth;
    }

    // ---- link hover and the bubble ----

    /** The web address of an external link, and the one tried when it is empty. */
    private String url;
    private String alternateUrl;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getAlternateUrl() { return alternateUrl; }
    public void setAlternateUrl(String alternateUrl) { this.alternateUrl = alternateUrl; }

    /** A link into the document its own row belongs to (row ids are document id * 1000 + row number). */
    public boolean isLocal()
    {
        return documentId <= 0 || item != null && item.getId() / 1000 == documentId;
    }

    /** A link over words of the text that leads to a document; such links are highlighted on hover. */
    public boolean isMarkable()
    {
        return length > 0 && documentId > 0;
    }
}
