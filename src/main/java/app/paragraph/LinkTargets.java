package app.paragraph;

import app.comm.ServerRequest;
import app.net.Answer;
import app.net.Commands;
import app.settings.Strings;
import base.ContentItem;
import base.Hyperlink;
import base.LinkType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The links of a document's text and the paragraphs they point at, as the data service gives
 * them: the "Link=" lines of a UNITS answer, and the PARAGRAPHS request (app.net.Commands).
 */
public final class LinkTargets
{
    private LinkTargets()
    {
    }

    /**
     * Puts the links of a UNITS answer on its items (the items made from its "Unit=" lines, in
     * order): each link gets its row, place in the text, target document and target unit, and the
     * links of a row are chained in the order of their place.
     */
    public static void attachLinks(Answer units, List items)
    {
        for (String line : units.getAll("Link"))
        {
            String[] f = line.split("\t");
            if (f.length < 5)
                continue;
            int unitNo = Integer.parseInt(f[0].trim());
            if (unitNo < 1 || unitNo > items.size())
                continue;
            ContentItem item = (ContentItem) items.get(unitNo - 1);
            int target = Integer.parseInt(f[4].trim());
            Hyperlink link = new Hyperlink(item, LinkType.NORMAL_LINK, Integer.parseInt(f[1].trim()),
                Integer.parseInt(f[3].trim()), target);
            link.setLength(Integer.parseInt(f[2].trim()));
            link.setUnitIndex(target);
            insert(item, link);
        }
    }

    /**
     * Makes the picture units of the answer ("Image=u<TAB>code", see app.net.Commands) pictures:
     * each gets its section (u) and code, and an image link over its caption to the picture's
     * document (the one the code names, else this one).
     */
    public static void attachPictures(Answer units, List items, int documentId)
    {
        for (String line : units.getAll("Image"))
        {
            String[] f = line.split("\t", -1);
            ContentItem item = (ContentItem) items.get(Integer.parseInt(f[0].trim()) - 1);
            item.setSectionNo(Integer.parseInt(f[0].trim()));
            item.setCode(f.length > 1 ? f[1].trim() : "");
            int owner = item.getCode().isEmpty() ? documentId : Integer.parseInt(item.getCode().substring(0, item.getCode().indexOf('k')));
            Hyperlink link = new Hyperlink(item, LinkType.NORMAL_IMAGE_LINK, 0, owner, 0);
            link.setLength(item.length());
            insert(item, link);
        }
    }

    /**
     * Puts the court decisions citing the document (a REVERSE answer, see app.net.Commands) on the
     * units they cite, as links of type REVERSE_BH_LINK that cover no text: each names the citing
     * decision (document id and serial) and its flags.
     */
    public static void attachReverseLinks(Answer reverse, List items)
    {
        if (reverse == null)
            return;
        for (String line : reverse.getAll("Reverse"))
        {
            String[] f = line.split("\t");
            int unitNo = Integer.parseInt(f[0].trim());
            if (f.length < 3 || unitNo < 1 || unitNo > items.size())
                continue;
            ContentItem item = (ContentItem) items.get(unitNo - 1);
            int citing = Integer.parseInt(f[1].trim());
            Hyperlink link = new Hyperlink(item, LinkType.REVERSE_BH_LINK, 0, citing, 1);
            link.setCitingSerial(citing);
            link.setCode(Integer.parseInt(f[2].trim()));
            insert(item, link);
        }
    }

    private static void insert(ContentItem item, Hyperlink link)
    {
        Hyperlink first = item.getFirstLink();
        if (first == null || link.getOffset() < first.getOffset())
        {
            link.setNext(first);
            item.setFirstLink(link);
            return;
        }
        Hyperlink previous = first;
        while (previous.getNext() != null && previous.getNext().getOffset() <= link.getOffset())
            previous = previous.getNext();
        link.setNext(previous.getNext());
        previous.setNext(link);
    }

    /**
     * The paragraphs of the document that a link points at: unit "unit" through the paragraph of
     * unit "to" (if given), in the time state in force on the given day. Headings are items of
     * level 1 or 2, text rows items of level 0. Empty when the service has none.
     */
    public static List fetch(int documentId, short unit, Short to, short day)
    {
        try
        {
            Answer answer = Answer.read(ServerRequest.getQuery(Commands.query(Commands.PARAGRAPHS,
                Commands.ID, documentId, Commands.UNIT, unit, Commands.TO, to,
                Commands.STATE, day == -32768 || day >= 32765 ? null : toDay(day))).getStream());
            return read(answer, documentId, unit);
        }
        catch (Exception e)
        {
            Strings.logError(e);
            return Collections.emptyList();
        }
    }

    /** The items of a PARAGRAPHS answer; the first one is unit "unit" of the document. */
    public static List read(Answer answer, int documentId, int unit)
    {
        if (answer.has(Commands.ERROR))
            return Collections.emptyList();
        List items = new ArrayList();
        // the rows are in force from the day their time state began ("State=yyyyMMdd"; UNITS and PARAGRAPHS)
        String state = answer.get("State", "");
        short from = state.length() == 8 ? RangeMath.of(java.time.LocalDate.of(Integer.parseInt(state.substring(0, 4)),
            Integer.parseInt(state.substring(4, 6)), Integer.parseInt(state.substring(6, 8)))) : -32768;
        // ... and until the day before the document's next time state begins
        short to = 32767;
        app.data.DocumentRecord record = from == -32768 ? null : enter.AppStart.getInstance().getDatabase().getDocumentInfo(documentId);
        for (String next : record == null ? Collections.<String>emptyList() : record.getStates())
            if (next.compareTo(state) > 0)
                to = (short) Math.min(to, RangeMath.of(java.time.LocalDate.parse(next, java.time.format.DateTimeFormatter.BASIC_ISO_DATE)) - 1);
        int n = unit;
        for (String line : answer.getAll("Unit"))
        {
            String[] f = line.split("\t", 3);
            int level = Integer.parseInt(f[0].trim());
            String title = f.length > 1 ? f[1] : "";
            String text = f.length > 2 ? f[2] : "";
            ContentItem item = new ContentItem(level > 0 ? (title + (text.isEmpty() ? "" : " " + text)) : text,
                (byte) (level > 0 ? 1 : 0));
            item.setId(documentId * 1000 + n);
            item.setOrder(n);
            item.setLevel((short) level);
            item.setTitle(level > 0 ? title : null);
            item.setUnitIndex(n++);
            item.setFrom(from);
            item.setTo(to);
            items.add(item);
        }
        return items;
    }

    private static String toDay(short code)
    {
        return String.format("%04d%02d%02d", RangeMath.year(code), RangeMath.month(code), RangeMath.day(code));
    }
}
