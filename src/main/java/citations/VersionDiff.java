package citations;

import app.net.Answer;
import app.paragraph.RangeMath;
import app.settings.Strings;
import base.ContentItem;
import base.Context;
import base.LoadedDocument;
import diff.script.DiffResult;
import enter.AppStart;

import java.util.List;
import java.util.Vector;

import pages.Comparison;

/**
 * The paragraphs of a document's time states and the comparison of two of them, paragraph by
 * paragraph (DiffEngine on the texts).
 */
public final class VersionDiff
{
    private VersionDiff()
    {
    }

    /**
     * One list of the paragraphs of both states in reading order: common paragraphs once
     * (UNCHANGED, from the newer state), then at each change first the older paragraphs
     * (DELETED), then the newer ones (INSERTED). Paragraphs are matched by their text.
     */
    public static Vector merge(List older, List newer)
    {
        Vector olderTexts = new Vector(older.size());
        for (Object item : older)
            olderTexts.add(String.valueOf(((ContentItem) item).getText()));
        Vector newerTexts = new Vector(newer.size());
        for (Object item : newer)
            newerTexts.add(String.valueOf(((ContentItem) item).getText()));

        Vector merged = new Vector(older.size() + newer.size());
        int i = 0;
        int j = 0;
        for (DiffResult change = new DiffEngine(olderTexts, newerTexts).diff(false); change != null; change = change.next)
        {
            while (j < change.line1)
            {
                i++;
                merged.add(mark((ContentItem) newer.get(j++), DiffState.UNCHANGED));
            }
            for (int k = 0; k < change.deleted; k++)
                merged.add(mark((ContentItem) older.get(i++), DiffState.DELETED));
            for (int k = 0; k < change.inserted; k++)
                merged.add(mark((ContentItem) newer.get(j++), DiffState.INSERTED));
        }
        while (j < newer.size())
            merged.add(mark((ContentItem) newer.get(j++), DiffState.UNCHANGED));
        return merged;
    }

    private static ContentItem mark(ContentItem item, DiffState change)
    {
        item.setChange(change);
        return item;
    }

    /**
     * The paragraphs of one time state of a document from the data service (UNITS: per unit
     * level, title and text), or null when they cannot be had.
     */
    public static Vector loadState(int id, DateRange range)
    {
        try
        {
            Answer units = AppStart.getInstance().getDatabase().getUnits(id, toDay(range.getFrom()));
            Vector items = new Vector();
            int n = 0;
            for (String unit : units.getAll("Unit"))
            {
                String[] f = unit.split("\t", 3);
                int level = Integer.parseInt(f[0]);
                String title = f.length > 1 ? f[1] : "";
                String text = f.length > 2 ? f[2] : "";
                ContentItem item = new ContentItem(level > 0 ? (title + (text.isEmpty() ? "" : "\n" + text)) : text,
                    (byte) (level > 0 ? 1 : 0));
                item.setId(id * 1000 + (++n));
                item.setOrder(n);
                item.setLevel((short) level);
                item.setTitle(level > 0 ? title : null);
                item.setFrom(range.getFrom());
                item.setTo(range.getTo());
                items.add(item);
            }
            app.paragraph.LinkTargets.attachLinks(units, items);
            app.paragraph.LinkTargets.attachPictures(units, items, id);
            app.paragraph.LinkTargets.attachReverseLinks(
                AppStart.getInstance().getDatabase().getReverseLinks(id, toDay(range.getFrom())), items);
            return items;
        }
        catch (Exception e)
        {
            Strings.logError(e);
            return null;
        }
    }

    /** The date code as the data service names a state (yyyyMMdd). */
    public static String toDay(short code)
    {
        return String.format("%04d%02d%02d", RangeMath.year(code), RangeMath.month(code), RangeMath.day(code));
    }

    /** Puts the items in the window's document and pages in place of the ones shown. */
    public static void show(app.docview.AbstractPageView frame, Context context, Vector items)
    {
        LoadedDocument document = context.getDocument();
        if (document != null)
        {
            document.getItems().clear();
            document.getItems().addAll(items);
        }
        Vector pages = context.getPages();
        pages.clear();
        for (Object item : items)
        {
            Vector one = new Vector(1);
            one.add(item);
            pages.add(new Comparison(one, context, null));
        }
        if (frame != null)
            frame.showPages(new Vector(items));
        if (context.getOwner() != null)
            context.getOwner().loadPictures(items);
        // the new blocks get their heights and places once the window has taken them
        if (context.getNavigator() != null)
            javax.swing.SwingUtilities.invokeLater(context.getNavigator()::relayout);
    }
}
