package pages;

import base.Context;
import base.ContentItem;
import base.Position;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays the blocks of a document out one below the other: wraps the text of each item to the page
 * width, gives each item its size and each block its height and top. The wrapped lines are kept for
 * painting.
 */
public class LineLayout
{
    public static final int PARAGRAPH_GAP = 8;

    /** The document context; its getPages() are the blocks laid out. */
    public final Context context;

    /** The same context as the holder of the pages and of the saved positions. */
    public final Context pageModel;

    private final Map<ContentItem, List<String>> lines = new IdentityHashMap<>();
    private int width = 600;
    private int left = 0;
    private Font textFont = new Font(Font.SERIF, Font.PLAIN, 15);
    private Font headingFont = new Font(Font.SERIF, Font.BOLD, 16);

    /**
     * Wraps the items of one block (a bubble's line) to the width: each item starts a new row,
     * headings (level above 0) in bold. Sets the block's rows and height. The flags of the page
     * view's own layout (exact widths, links on) are not needed for it.
     */
    public static void layout(Comparison line, int x, int width, boolean exact, Context context, boolean links)
    {
        java.awt.font.FontRenderContext frc = new java.awt.font.FontRenderContext(null, true, true);
        Font base = javax.swing.UIManager.getFont("Label.font");
        if (base == null) {
            base = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
        }
        List<Comparison.Row> rows = new ArrayList<>();
        float top = 0;
        ContentItem[] items = line.getItems();
        for (int i = 0; i < items.length; i++) {
            String text = items[i].getText();
            if (text == null || text.isEmpty()) {
                continue;
            }
            java.text.AttributedString as = new java.text.AttributedString(text);
            as.addAttribute(java.awt.font.TextAttribute.FONT, items[i].getLevel() > 0 ? base.deriveFont(Font.BOLD) : base);
            java.awt.font.LineBreakMeasurer measurer = new java.awt.font.LineBreakMeasurer(as.getIterator(), frc);
            while (measurer.getPosition() < text.length()) {
                int start = measurer.getPosition();
                java.awt.font.TextLayout row = measurer.nextLayout(Math.max(20, width));
                rows.add(new Comparison.Row(row, i, start, Math.round(top), x));
                top += row.getAscent() + row.getDescent() + row.getLeading();
            }
        }
        line.setRows(rows);
        line.setHeight((int) Math.ceil(top));
    }

    public LineLayout(Context context)
    {
        this.context = context;
        this.pageModel = context;
    }

    public void setInitialWidth(int width)
    {
        if (width > 0) {
            this.width = width;
        }
    }

    public int getWidth()
    {
        return width;
    }

    public int getLeft()
    {
        return left;
    }

    public void setFontSize(int size)
    {
        textFont = textFont.deriveFont((float) size);
        headingFont = headingFont.deriveFont((float) size + 1);
    }

    public Font fontOf(ContentItem item)
    {
        return item.getLevel() > 0 ? headingFont : textFont;
    }

    /** The wrapped lines of an item, as last laid out. */
    public List<String> linesOf(ContentItem item)
    {
        List<String> l = lines.get(item);
        if (l == null) {
            l = wrap(item);
        }
        return l;
    }

    /** Where each line of linesOf(item) starts in the item's text. */
    public int[] startsOf(ContentItem item)
    {
        List<String> l = linesOf(item);
        String text = item.getText() == null ? "" : item.getText();
        int[] starts = new int[l.size()];
        int pos = 0;
        for (int i = 0; i < starts.length; i++) {
            int start = text.indexOf(l.get(i), pos);
            starts[i] = start < 0 ? pos : start;
            pos = starts[i] + l.get(i).length();
        }
        return starts;
    }

    /** Wraps every block at this width and sets the sizes; when all is true the positions are renewed too. */
    public void layoutPages(int left, int width, boolean all)
    {
        this.left = left;
        if (width > 50) {
            this.width = width;
        }
        for (Object o : context.getPages()) {
            Comparison page = (Comparison) o;
            int h = 0;
            for (ContentItem item : page.getItems()) {
                wrap(item);
                h += item.getSize().height;
            }
            page.setHeight(h + PARAGRAPH_GAP);
        }
        if (all) {
            updatePositions(0);
        }
    }

    /** Sets each block's top from the heights of the blocks above it. */
    public void updatePositions(int from)
    {
        int top = 0;
        int number = 0;
        for (Object o : context.getPages()) {
            Comparison page = (Comparison) o;
            if (page.isRemoved()) {
                continue;
            }
            page.setTop(top);
            page.setPageNumber(++number);
            top += page.getHeight();
        }
    }

    /** The height of all blocks together. */
    public int getTotalHeight()
    {
        int h = 0;
        for (Object o : context.getPages()) {
            Comparison page = (Comparison) o;
            if (!page.isRemoved()) {
                h += page.getHeight();
            }
        }
        return h;
    }

    public int getLineHeight(ContentItem item)
    {
        return metrics(fontOf(item)).getHeight();
    }

    private List<String> wrap(ContentItem item)
    {
        FontMetrics fm = metrics(fontOf(item));
        List<String> out = new ArrayList<>();
        if (item.getView() != null) {
            // a picture stands instead of the text
            lines.put(item, out);
            item.setSize(new Dimension(width, item.getView().getHeight() + PARAGRAPH_GAP));
            return out;
        }
        String text = item.getText() == null ? "" : item.getText();
        for (String para : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (fm.stringWidth(candidate) > width && line.length() > 0) {
                    out.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            out.add(line.toString());
        }
        lines.put(item, out);
        item.setSize(new Dimension(width, out.size() * fm.getHeight() + PARAGRAPH_GAP));
        return out;
    }

    private static final BufferedImage SCRATCH = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);

    private static FontMetrics metrics(Font f)
    {
        return SCRATCH.getGraphics().getFontMetrics(f);
    }

    /** Saves a reading position in the context. */
    public void addPosition(Position position)
    {
        context.addPosition(position);
    }
}
