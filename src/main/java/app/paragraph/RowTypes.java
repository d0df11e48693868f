package app.paragraph;

import base.ContentItem;

/**
 * What the kind of a document row means for the paragraph tree. Headings (kind 1: parts,
 * chapters, sections "n. §") and numbered units (kind 21) hold the rows below them; text rows
 * (kind 0 and 39), single lines (40), tables (37) and images (38) are leaves; kind 74 closes a
 * heading's own text.
 */
public final class RowTypes
{
    public static final byte TEXT = 0;
    public static final byte HEADING = 1;
    public static final byte UNIT = 21;
    public static final byte TABLE = 37;
    public static final byte IMAGE = 38;
    public static final byte PLAIN_TEXT = 39;
    public static final byte LINE = 40;
    public static final byte CLOSING = 74;

    private RowTypes()
    {
    }

    /** A row that holds the rows below it. */
    public static boolean isContainerType(byte type)
    {
        return type == HEADING || type == UNIT;
    }

    /** A text row; tables and images count only when "withObjects" is set. */
    public static boolean isTextType(byte type, boolean withObjects)
    {
        return type == TEXT || type == PLAIN_TEXT || type == LINE || withObjects && (type == TABLE || type == IMAGE);
    }

    /** A row that holds nothing below it: text, and with "withObjects" tables and images too. */
    public static boolean isLeafType(byte type, boolean withObjects)
    {
        return isTextType(type, withObjects);
    }

    /** A row left out of the paragraph tree: marked excluded, and with "closing" the closing rows too. */
    public static boolean isExcluded(ContentItem item, boolean closing)
    {
        return item.isExcluded() || closing && item.getType() == CLOSING;
    }

    /** A row suppressed from the view. */
    public static boolean isIgnored(ContentItem item)
    {
        return item.isIgnored();
    }

    /** A row with no text to show. */
    public static boolean isEmpty(ContentItem item)
    {
        return item == null || item.getText() == null || item.getText().trim().isEmpty();
    }

    /**
     * Whether the row is in force on the given day; with "onlyStart" only the rows that come into
     * force on that day.
     */
    public static boolean isInSection(ContentItem item, short day, boolean onlyStart)
    {
        return onlyStart ? item.getFrom() == day : item.getFrom() <= day && day <= item.getTo();
    }

    /** Whether the row is in force on the day and falls in the span. */
    public static boolean inRange(ContentItem item, short day, RowRange range)
    {
        return range.covers(item.getFrom(), item.getTo()) && (day < range.getFrom() || day > range.getTo() || isInSection(item, day, false));
    }

    /**
     * The depth of a row in the tree: headings by their level (1 part/chapter, 2 section, ...),
     * every other row below all headings.
     */
    static int depthOf(ContentItem item)
    {
        return isContainerType(item.getType()) ? Math.max(1, item.getLevel()) : Integer.MAX_VALUE;
    }
}
