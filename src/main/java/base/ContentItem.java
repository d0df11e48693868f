package base;

import citations.DiffState;
import java.io.ByteArrayInputStream;

/**
 * A row, paragraph or item of a document's content: its kind, text, validity interval (short date
 * codes, see app.paragraph.RangeMath), place in the document, links and page-index state. The
 * getters that callers use under several names (getType/getKind, getFrom/getValidFrom/getStart/
 * getStartDate, getLink/getFirstLink) read the same field.
 */
public class ContentItem implements Cloneable
{
    private int id;
    private byte type;
    private String text;
    private String title;
    private String key;
    private String code;
    private Object content;
    private Object reference;
    private short from = -32768;
    private short to = 32767;
    private int sectionNo;
    private int order;
    private short page;
    private short level;
    private Hyperlink firstLink;
    private ItemState state;
    private ItemState baseState;
    private DiffState change;
    private boolean excluded;
    private boolean suppressed;
    private ByteArrayInputStream image;
    private LoadState loadState;

    public ContentItem()
    {
    }

    public ContentItem(String text, byte type)
    {
        this.text = text;
        this.type = type;
    }

    /** A copy with its own chain of links, so that moving the copy's links leaves this item alone. */
    public Object clone()
    {
        try
        {
            ContentItem copy = (ContentItem) super.clone();
            Hyperlink previous = null;
            for (Hyperlink link = firstLink; link != null; link = link.getNext())
            {
                Hyperlink linkCopy = link.copy();
                linkCopy.setItem(copy);
                if (previous == null)
                    copy.firstLink = linkCopy;
                else
                    previous.setNext(linkCopy);
                previous = linkCopy;
            }
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public byte getType() { return type; }
    public void setType(byte type) { this.type = type; }
    public byte getKind() { return type; }
    public void setKind(byte kind) { this.type = kind; }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public int length() { return text == null ? 0 : text.length(); }

    public String getTitle() { return title != null ? title : text; }
    public void setTitle(String title) { this.title = title; }

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }

    /** The image reference "documentId" + "k" + sectionNo of a page shown from another document. */
    public String getCode() { return code != null ? code : ""; }
    public void setCode(String code) { this.code = code; }

    /** The raw content of the row (for citation rows, the citation text); the text when unset. */
    public Object getContent() { return content != null ? content : text; }
    public void setContent(Object content) { this.content = content; }

    public Object getReference() { return reference; }
    public void setReference(Object reference) { this.reference = reference; }

    public short getFrom() { return from; }
    public short getTo() { return to; }
    public void setFrom(short from) { this.from = from; }
    public void setTo(short to) { this.to = to; }
    public short getValidFrom() { return from; }
    public short getValidTo() { return to; }
    public short getStart() { return from; }
    public short getEnd() { return to; }
    public short getStartDate() { return from; }
    public short getEndDate() { return to; }

    public int getSectionNo() { return sectionNo; }
    public void setSectionNo(int sectionNo) { this.sectionNo = sectionNo; }
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
    public short getPage() { return page; }
    public void setPage(short page) { this.page = page; }
    /** The unit (paragraph) number of the row in its document, as links point at it: its order unless set. */
    private int unitIndex;
    public int getUnitIndex() { return unitIndex != 0 ? unitIndex : order; }
    public void setUnitIndex(int unitIndex) { this.unitIndex = unitIndex; }
    public short getLevel() { return level; }
    public void setLevel(short level) { this.level = level; }

    public Hyperlink getFirstLink() { return firstLink; }
    public void setFirstLink(Hyperlink link) { this.firstLink = link; }
    public Hyperlink getLink() { return firstLink; }

    /** The link that covers the given character of the text, or null. */
    public Hyperlink linkAt(int charIndex)
    {
        for (Hyperlink link = firstLink; link != null; link = link.getNext())
            if (link.getOffset() <= charIndex && charIndex < link.getOffset() + link.getLength())
                return link;
        return null;
    }

    public ItemState getState() { return state; }
    public void setState(ItemState state) { this.state = state; }
    public void setBaseState(ItemState state) { this.baseState = state; }
    public DiffState getChange() { return change; }
    public void setChange(DiffState change) { this.change = change; }
    public boolean isExcluded() { return excluded; }
    public void setExcluded(boolean excluded) { this.excluded = excluded; }
    public void setSuppressed(boolean suppressed) { this.suppressed = suppressed; }
    /** A suppressed generated page is left out of the page counts. */
    public boolean isIgnored() { return suppressed; }
    /** A page whose base state was a missing placeholder is dropped from the index. */
    public boolean isRemoved() { return baseState == ItemState.MISSING_PLACEHOLDER; }

    public ByteArrayInputStream getImage() { return image; }
    public void setImage(ByteArrayInputStream image) { this.image = image; }
    public LoadState getLoadState() { return loadState; }
    public void setLoadState(LoadState loadState) { this.loadState = loadState; }

    /** Forgets the page-index state and the loaded image. */
    public void reset()
    {
        state = null;
        baseState = null;
        change = null;
        excluded = false;
        image = null;
        loadState = null;
    }

    // ---- the page view of a document window ----

    /** The laid-out size of the item in the page view (set by pages.LineLayout). */
    private java.awt.Dimension size;
    /** A picture shown instead of the text (an image page), or null. */
    private java.awt.Component view;
    /** Marked items anchor saved positions. */
    private boolean marked;

    public java.awt.Dimension getSize()
    {
        return size != null ? size : new java.awt.Dimension(0, 0);
    }

    public void setSize(java.awt.Dimension size)
    {
        this.size = size;
    }

    public java.awt.Component getView()
    {
        return view;
    }

    public void setView(java.awt.Component view)
    {
        this.view = view;
    }

    public boolean isMarked()
    {
        return marked || level > 0;
    }

    public void setMarked(boolean marked)
    {
        this.marked = marked;
    }

    /** In force today: today lies in the validity interval. */
    public boolean isInForce()
    {
        short today = app.paragraph.RangeMath.today();
        return from <= today && today <= to;
    }

    /** Kind 39 marks an amended item. */
    public boolean isAmended()
    {
        return type == 39;
    }

    /** The place of the item in the document: its order. */
    public int getPosition()
    {
        return order;
    }

    /** The kind of the item's first link (null without links). */
    public LinkType getLinkType()
    {
        return firstLink == null ? null : firstLink.getType();
    }

    /** True unless the item's picture is still to be loaded. */
    public boolean isLoaded()
    {
        return loadState != LoadState.NOT_LOADED;
    }

    // ---- link previews and the paragraph tree ----

    /** The depth of the item in a preview (0 for a row cut out of its document). */
    private short depth;
    /** Shown beyond the validity interval of the time state (an extended state). */
    private boolean extended;
    /** A text that stays as it is (not marked as an earlier or later change). */
    private boolean fixedText;

    /** The first day of the item's validity interval. */
    public short getFirstSection() { return from; }
    /** The last day of the item's validity interval. */
    public short getLastSection() { return to; }

    public short getDepth() { return depth; }
    public void setDepth(short depth) { this.depth = depth; }

    /** Hidden from the view: a suppressed item. */
    public boolean isHidden() { return suppressed; }

    public boolean isExtended() { return extended; }
    public void setExtended(boolean extended) { this.extended = extended; }
    public boolean isFixedText() { return fixedText; }
    public void setFixedText(boolean fixedText) { this.fixedText = fixedText; }

    /** Repealed: in the repealed state, or its validity interval ended before today. */
    public boolean isRevoked()
    {
        return state == ItemState.REPEALED || state == ItemState.TITLE12_REPEALED || to < app.paragraph.RangeMath.today();
    }

    /** The item closes its passage: its text ends a sentence. */
    public boolean isTerminal()
    {
        String t = text == null ? "" : text.trim();
        return t.endsWith(".") || t.endsWith("!") || t.endsWith("?");
    }

    /** The item's links ordered by their place in the text, or null without links. */
    public java.util.SortedSet<Hyperlink> getLinks()
    {
        if (firstLink == null)
            return null;
        java.util.SortedSet<Hyperlink> set = new java.util.TreeSet<>(
            java.util.Comparator.comparingInt(Hyperlink::getOffset).thenComparingInt(System::identityHashCode));
        for (Hyperlink link = firstLink; link != null; link = link.getNext())
            set.add(link);
        return set;
    }

    /** Cuts the text after "keep" characters and puts the mark after it; links beyond the cut are dropped. */
    public void shorten(int keep, String mark)
    {
        if (text == null || text.length() <= keep)
            return;
        text = text.substring(0, keep) + mark;
        Hyperlink previous = null;
        for (Hyperlink link = firstLink; link != null; link = link.getNext())
        {
            if (link.getOffset() + link.getLength() > keep)
            {
                if (previous == null)
                    firstLink = null;
                else
                    previous.setNext(null);
                break;
            }
            previous = link;
        }
    }

    /** The number of links the item carries. */
    public int getCount()
    {
        int n = 0;
        for (Hyperlink link = firstLink; link != null; link = link.getNext()) {
            n++;
        }
        return n;
    }

    /** Stands in for content that is not there (a missing or locked part). */
    public boolean isPlaceholder()
    {
        return state == ItemState.MISSING_PLACEHOLDER || baseState == ItemState.MISSING_PLACEHOLDER;
    }

    /** The item has a validity of its own, so it belongs to some time states only. */
    public boolean isVersioned()
    {
        return from != -32768 || to != 32767;
    }

    /**
     * The unit label carries its own unit word ("1. §", "I. FEJEZET"); a bare "(1)" or "a)" does not,
     * and a citation names it "bekezdés" or "pont".
     */
    public boolean hasOwnLabel()
    {
        String t = text == null ? "" : text;
        return t.indexOf('\u00a7') >= 0 || t.matches("(?s).*\\p{L}{2,}.*");
    }
}
