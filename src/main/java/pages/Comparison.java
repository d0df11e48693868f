package pages;

import base.ContentItem;
import base.LinkType;

import java.awt.Color;
import java.util.Collection;
import java.util.Vector;

import javax.swing.UIManager;

/**
 * A block of the page view: the items it shows (a paragraph, a heading, or a page with its footnote
 * page), its place (top, height) in the scrolled view, its number, the clickable link regions on
 * it, and its state while loading. Its text colours follow the theme.
 */
public class Comparison
{
    private static Color background = Color.WHITE;
    private static Color foreground = Color.BLACK;

    private final ContentItem[] items;
    private final Object context;
    private int top;
    private int height;
    private int pageNumber;
    private boolean pending = true;
    private boolean removed;
    private boolean flagged;
    private Vector linkRegions = new Vector();
    private LinkType linkType;

    /**
     * A block of the given items of a document context. The items in filtered (if any) are left out
     * of the block.
     */
    public Comparison(Vector items, Object context, Collection filtered)
    {
        Vector kept = new Vector();
        for (Object o : items) {
            if (filtered == null || !filtered.contains(o)) {
                kept.add(o);
            }
        }
        this.items = (ContentItem[]) kept.toArray(new ContentItem[0]);
        this.context = context;
        for (ContentItem item : this.items) {
            for (base.Hyperlink l = item.getFirstLink(); l != null && linkType == null; l = l.getNext()) {
                if (comparison.ReverseLinkTypes.linkTypes.containsKey(l.getType())) {
                    this.linkType = l.getType();
                }
            }
        }
    }

    /** Takes the document colours of the newly installed theme. */
    public static void updateLookAndFeel()
    {
        Color bg = UIManager.getColor("documentBackground");
        Color fg = UIManager.getColor("documentForeground");
        background = bg != null ? bg : Color.WHITE;
        foreground = fg != null ? fg : Color.BLACK;
    }

    public static Color getBackground()
    {
        return background;
    }

    public static Color getForeground()
    {
        return foreground;
    }

    public ContentItem[] getItems()
    {
        return items;
    }

    /** The same items under the name other views use. */
    public ContentItem[] getDocuments()
    {
        return items;
    }

    /** The items as locators for Owner.getSections().find(..). */
    public ContentItem[] getLocators()
    {
        return items;
    }

    public boolean contains(Object item)
    {
        for (ContentItem i : items) {
            if (i == item || (item instanceof ContentItem && i.getId() != 0 && i.getId() == ((ContentItem) item).getId())) {
                return true;
            }
        }
        return false;
    }

    public Object getContext()
    {
        return context;
    }

    public int getTop()
    {
        return top;
    }

    public void setTop(int top)
    {
        this.top = top;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public int getPageNumber()
    {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber)
    {
        this.pageNumber = pageNumber;
    }

    /** The number of the block (for the web address of the position). */
    public int getNumber()
    {
        return pageNumber;
    }

    /** The line of the block for ordering selections: its number in the view. */
    public int getLine()
    {
        return pageNumber;
    }

    public boolean isPending()
    {
        return pending;
    }

    public void setPending(boolean pending)
    {
        this.pending = pending;
    }

    public boolean isRemoved()
    {
        return removed;
    }

    public void setRemoved(boolean removed)
    {
        this.removed = removed;
    }

    public Vector getLinkRegions()
    {
        return linkRegions;
    }

    public void setLinkRegions(Vector linkRegions)
    {
        this.linkRegions = linkRegions == null ? new Vector() : linkRegions;
    }

    /** The kind of the first link on this block that points at this document, for the reverse-links footer. */
    public LinkType getLinkType()
    {
        return linkType;
    }

    public boolean isFlagged()
    {
        return flagged;
    }

    public void setFlagged(boolean flagged)
    {
        this.flagged = flagged;
    }

    /** A block is relocated when its item is not valid in the whole of the shown time state. */
    public boolean isRelocated()
    {
        return false;
    }

    public short getRelocationDate()
    {
        return items.length == 0 ? 0 : items[0].getValidFrom();
    }

    /** The items of the block with their positions and validity. */
    public ContentItem[] getParts()
    {
        return items;
    }

    // ---- links of the block and the block as a bubble shows it (app.paragraph, ui.bubble) ----

    /** The tips of the action links (LinkType -> ActionTip), and the link kinds whose tip the block gives. */
    public static final java.util.Map ACTION_TIPS = new java.util.HashMap();
    public static final java.util.Map DYNAMIC_TIPS = new java.util.HashMap();

    private java.util.List highlightedLinks;
    private java.util.List<Row> rows = new java.util.ArrayList<>();
    private int layoutY;
    private int paintY = -1;

    /** The links shown highlighted (the one under the pointer and its partner). */
    public java.util.List getHighlightedLinks()
    {
        return highlightedLinks;
    }

    public void setHighlightedLinks(Collection links)
    {
        this.highlightedLinks = links == null ? null : new java.util.ArrayList(links);
    }

    /** The block shows the norm text (not the reasoning). */
    public boolean isNormTextView()
    {
        return true;
    }

    public boolean isActionTipDisabled()
    {
        return false;
    }

    /** The tip texts ([0] text, [1] title) of a link kind the block explains itself; none here. */
    public String[] getTipTexts(LinkType type)
    {
        return null;
    }

    /** The language versions of the document; none are known. */
    public int[] getTranslations()
    {
        return null;
    }

    /** One wrapped row of a laid-out block: its text layout, item, first character and top. */
    public static final class Row
    {
        public final java.awt.font.TextLayout layout;
        public final int item;
        public final int start;
        public final int top;
        public final int x;

        public Row(java.awt.font.TextLayout layout, int item, int start, int top, int x)
        {
            this.layout = layout;
            this.item = item;
            this.start = start;
            this.top = top;
            this.x = x;
        }
    }

    public java.util.List<Row> getRows()
    {
        return rows;
    }

    public void setRows(java.util.List<Row> rows)
    {
        this.rows = rows;
    }

    public int getLayoutY()
    {
        return layoutY;
    }

    public void setLayoutY(int layoutY)
    {
        this.layoutY = layoutY;
    }

    public int getPaintY()
    {
        return paintY;
    }

    public void setPaintY(int paintY)
    {
        this.paintY = paintY;
    }

    /** The top of each row within the block. */
    public int[] getLineOffsets()
    {
        int[] offsets = new int[rows.size()];
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = rows.get(i).top;
        }
        return offsets;
    }

    /** The width of each row. */
    public int[] getLineWidths()
    {
        int[] widths = new int[rows.size()];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = (int) Math.ceil(rows.get(i).layout.getAdvance());
        }
        return widths;
    }

    /** True if one of the items is the unit (paragraph) with the given number. */
    public boolean containsUnit(int unitIndex)
    {
        for (ContentItem item : items) {
            if (item.getUnitIndex() == unitIndex) {
                return true;
            }
        }
        return false;
    }

    /** The text of the items, separated by spaces (or by line breaks when asked). */
    public String getText(boolean lineBreaks)
    {
        StringBuilder sb = new StringBuilder();
        for (ContentItem item : items) {
            if (sb.length() > 0) {
                sb.append(lineBreaks ? "\n" : " ");
            }
            sb.append(item.getText() == null ? "" : item.getText());
        }
        return sb.toString();
    }

    /** The link under the point (x, y in the coordinates the block was laid out in), or null. */
    public static base.Hyperlink findLinkAt(Comparison block, int x, int y, boolean strict)
    {
        int localY = y - block.layoutY;
        for (Row row : block.rows) {
            int height = (int) Math.ceil(row.layout.getAscent() + row.layout.getDescent() + row.layout.getLeading());
            if (localY < row.top || localY >= row.top + height || x < row.x || x > row.x + row.layout.getAdvance()) {
                continue;
            }
            java.awt.font.TextHitInfo hit = row.layout.hitTestChar(x - row.x, localY - row.top - row.layout.getAscent());
            ContentItem item = block.items[row.item];
            return item.linkAt(row.start + hit.getCharIndex());
        }
        return null;
    }
}
