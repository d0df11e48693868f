package citations.export;

import base.ContentItem;
import citations.Owner;
import model.SelectionRange;
import pages.Comparison;

import java.util.ArrayList;
import java.util.List;

/**
 * The paragraphs an export or a copy takes: those of the selected ranges (cut at the ranges' start
 * and end offsets), or all of the document when nothing is selected. Footnote pages (kind 40) are
 * taken only with the notes.
 */
final class ExportItems
{
    /** Kind of a footnote page. */
    static final int FOOTNOTE_KIND = 40;

    /** One paragraph of an export: the item and the part of its text that is taken. */
    static final class Part
    {
        final ContentItem item;
        final String text;

        Part(ContentItem item, String text)
        {
            this.item = item;
            this.text = text;
        }
    }

    private ExportItems()
    {
    }

    static List<Part> of(Owner owner, List selection, boolean withNotes)
    {
        List<Part> out = new ArrayList<>();
        if (selection == null || selection.isEmpty()) {
            if (owner.getDocument() != null) {
                for (ContentItem item : owner.getDocument().getItems()) {
                    add(out, item, text(item), withNotes);
                }
            }
            return out;
        }
        for (Object p : owner.getContext().getPages()) {
            Comparison page = (Comparison) p;
            for (Object o : selection) {
                if (o instanceof SelectionRange && ((SelectionRange) o).covers(page)) {
                    SelectionRange range = (SelectionRange) o;
                    ContentItem[] items = page.getItems();
                    for (int i = 0; i < items.length; i++) {
                        String text = text(items[i]);
                        int end = range.getEnd() == page && i == items.length - 1 ? range.getEndOffset() : text.length();
                        int start = range.getStart() == page && i == 0 ? range.getStartOffset() : 0;
                        end = Math.max(0, Math.min(end, text.length()));
                        start = Math.max(0, Math.min(start, end));
                        add(out, items[i], text.substring(start, end), withNotes);
                    }
                    break;
                }
            }
        }
        return out;
    }

    private static void add(List<Part> out, ContentItem item, String text, boolean withNotes)
    {
        if (withNotes || item.getKind() != FOOTNOTE_KIND) {
            out.add(new Part(item, text));
        }
    }

    private static String text(ContentItem item)
    {
        return item.getText() == null ? "" : item.getText();
    }
}
