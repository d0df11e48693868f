package pages;

import app.docview.ViewKind;
import base.ContentItem;
import base.Context;
import base.Position;
import citations.DateRange;
import model.SelectionRange;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLEditorKit;

/**
 * The page view of a law document: paints the blocks (pages.Comparison) of its context one below
 * the other from the current scroll value, keeps the selection, and finds blocks and items by
 * position. The scroll bar lives in the window; the window tells the view where to render from.
 */
public class Navigator extends JComponent
{
    private static final int LEFT_MARGIN = 30;
    private static final int RIGHT_MARGIN = 30;
    private static final Color SELECTION = new Color(255, 255, 160);
    private static final Color MATCH = new Color(255, 200, 0);

    private final ViewKind kind;
    private Context context;
    private PageView pageView;
    private int scrollValue;
    private boolean paintEnabled = true;
    private boolean loaded;
    private final Selection selection = new Selection();

    public Navigator(ViewKind kind)
    {
        this.kind = kind;
        setOpaque(true);
        setPreferredSize(new Dimension(600, 400));
        LinkHover.install(this);
    }

    public ViewKind getKind()
    {
        return kind;
    }

    public Context getContext()
    {
        return context;
    }

    public void setContext(Context context)
    {
        this.context = context;
        this.pageView = context == null ? null : new PageView(new LineLayout(context));
        this.scrollValue = 0;
        selection.clear();
        if (context != null) {
            context.setNavigator(this);
        }
        showSelectionBar(false);
        repaint();
    }

    public PageView getPageView()
    {
        return pageView;
    }

    public int getLeftMargin()
    {
        return LEFT_MARGIN;
    }

    public int getLeftInset()
    {
        return LEFT_MARGIN;
    }

    public int getLeftOffset()
    {
        return LEFT_MARGIN;
    }

    public int getRightMargin()
    {
        return RIGHT_MARGIN;
    }

    /** The width the text is wrapped at. */
    public int getTextWidth()
    {
        return Math.max(200, (getWidth() > 0 ? getWidth() : getPreferredSize().width) - LEFT_MARGIN - RIGHT_MARGIN);
    }

    /** Wraps the text at a new width and lays the blocks out again. */
    public void applyPageWidth(int width)
    {
        if (pageView != null) {
            pageView.getLayout().layoutPages(LEFT_MARGIN, width, true);
            repaint();
        }
    }

    /** Gives an HTML pane the fonts and colours of the page view. */
    public void applyStyle(JEditorPane pane)
    {
        pane.setBackground(Comparison.getBackground());
        pane.setForeground(Comparison.getForeground());
        if (pane.getEditorKit() instanceof HTMLEditorKit) {
            ((HTMLEditorKit) pane.getEditorKit()).getStyleSheet()
                .addRule("body { font-family: serif; font-size: 12pt; }");
        }
    }

    private List<Comparison> pages()
    {
        List<Comparison> out = new ArrayList<>();
        if (context != null) {
            for (Object o : context.getPages()) {
                Comparison c = (Comparison) o;
                if (!c.isRemoved()) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    /** The index (in the context's pages) of the block at this y of the whole view, or -1. */
    public int pageIndexAt(int y)
    {
        if (context == null) {
            return -1;
        }
        List all = context.getPages();
        for (int i = 0; i < all.size(); i++) {
            Comparison c = (Comparison) all.get(i);
            if (!c.isRemoved() && y >= c.getTop() && y < c.getTop() + c.getHeight()) {
                return i;
            }
        }
        return all.isEmpty() ? -1 : (y < 0 ? 0 : all.size() - 1);
    }

    /** The block at this y of the whole view, or null. */
    public Comparison pageAt(int y)
    {
        int i = pageIndexAt(y);
        return i < 0 ? null : (Comparison) context.getPages().get(i);
    }

    /** The first item of the block with this index. */
    public ContentItem itemAt(int index)
    {
        if (context == null || index < 0 || index >= context.getPages().size()) {
            return null;
        }
        ContentItem[] items = ((Comparison) context.getPages().get(index)).getItems();
        return items.length == 0 ? null : items[0];
    }

    /** The view keeps its blocks (columns) itself: the block model is the view. */
    public Navigator getColumnModel()
    {
        return this;
    }

    /** The shown block holding this item, or null. */
    public Comparison findComparison(ContentItem item)
    {
        for (Comparison c : pages()) {
            if (c.contains(item)) {
                return c;
            }
        }
        return null;
    }

    public ContentItem getItem(int index)
    {
        return itemAt(index);
    }

    public ContentItem findItem(int id)
    {
        if (context == null || context.getDocument() == null) {
            return null;
        }
        return context.getDocument().findItem(id);
    }

    /** Renders from this scroll value; delta is the step since the last render (only its sign matters here). */
    public void renderFrom(int y, int delta)
    {
        int top = delta > 0 ? y - getHeight() + delta : y;
        setScrollValue(top);
        repaint();
    }

    public void scrollTo(int y, int delta)
    {
        renderFrom(y, delta);
    }

    /** Jumps to the unit a link of this document points at (its anchor), from the given height. */
    public void navigate(base.Hyperlink link, int fromY)
    {
        for (Comparison page : pages()) {
            if (page.containsUnit(link.getAnchor())) {
                scrollTo(page, 0);
                repaint();
                return;
            }
        }
    }

    /** Paints the view again (after a change of the highlighted links). */
    public void refreshView()
    {
        repaint();
    }

    /** Scrolls the window so that this block is at the top, offset pixels into it. */
    public void scrollTo(Comparison page, int offset)
    {
        if (page != null && context != null && context.getFrame() != null) {
            context.getFrame().setScrollOffset(page.getTop() + offset);
            scrollValue = context.getFrame().getScrollValue();
            repaint();
        }
    }

    private int horizontalOffset;

    /** Shifts the view sideways (for pages wider than the window). */
    public void setHorizontalOffset(int offset)
    {
        this.horizontalOffset = Math.max(0, offset);
        repaint();
    }

    public void setScrollValue(int value)
    {
        this.scrollValue = Math.max(0, value);
    }

    /** The y of the whole view at the top: the window's scroll bar when there is a window, else the last rendered one. */
    public int getScrollValue()
    {
        return context != null && context.getFrame() != null ? context.getFrame().getScrollValue() : scrollValue;
    }

    public void refresh()
    {
        repaint();
    }

    public void relayout()
    {
        applyPageWidth(getTextWidth());
    }

    public void repaintPages()
    {
        repaint();
    }

    /** Forgets the document. */
    public void release()
    {
        selection.clear();
        context = null;
        pageView = null;
        repaint();
    }

    public void finishLoading()
    {
        loaded = true;
        relayout();
    }

    public void setPaintEnabled(boolean enabled)
    {
        this.paintEnabled = enabled;
        if (enabled) {
            repaint();
        }
    }

    public void setLoaded(boolean loaded)
    {
        this.loaded = loaded;
        if (loaded) {
            setPaintEnabled(true);
        }
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    /** Scrolls to the block of the position's item (its item must be valid in the range, if given). */
    public void showLocation(Position location, DateRange range)
    {
        if (location == null || context == null) {
            return;
        }
        Comparison page = location.getAnchor();
        if (page == null && location.getItem() != null) {
            for (Comparison c : pages()) {
                if (c.contains(location.getItem())) {
                    page = c;
                    break;
                }
            }
        }
        if (page != null) {
            context.setLocation(location);
            scrollTo(page, location.getTop());
        }
    }

    /** A click in the view: with Ctrl (or in single-click mode) the block is added to the selection. */
    public void processPointer(MouseEvent e)
    {
        Comparison page = pageAt(getScrollValue() + e.getY());
        if (page == null) {
            return;
        }
        if (e.getID() == MouseEvent.MOUSE_CLICKED && (e.isControlDown() || (context != null && context.isClickSelect()))) {
            selection.toggle(page);
            showSelectionBar(!selection.getRanges().isEmpty());
            repaint();
        }
    }

    /** The document window's selection bar ("A kijelölések másolásához ...") shows while blocks are selected. */
    private void showSelectionBar(boolean show)
    {
        if (context != null && context.getFrame() instanceof app.docview.DocumentFrame) {
            ((app.docview.DocumentFrame) context.getFrame()).setSelectionBarVisible(show);
        }
    }

    public Selection getSelection()
    {
        return selection;
    }

    public Selection getSelectionModel()
    {
        return selection;
    }

    public void selectAll()
    {
        selection.clear();
        List<Comparison> p = pages();
        if (!p.isEmpty()) {
            selection.addRange(p.get(0), p.get(p.size() - 1), 0, Integer.MAX_VALUE);
            showSelectionBar(true);
        }
        repaint();
    }

    public void setAllSelected(boolean all)
    {
        if (all) {
            selectAll();
        } else {
            selection.clear();
            showSelectionBar(false);
        }
    }

    public void setSelectionCleared(boolean cleared)
    {
        if (cleared) {
            selection.clear();
        }
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        g.setColor(Comparison.getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        if (!paintEnabled || context == null || pageView == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g;
        g2.translate(-horizontalOffset, 0);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        LineLayout layout = pageView.getLayout();
        String term = context.getSearchText();
        int scrollValue = getScrollValue();
        int bottom = scrollValue + getHeight();
        for (Comparison page : pages()) {
            if (page.getTop() + page.getHeight() < scrollValue || page.getTop() > bottom) {
                continue;
            }
            int y = page.getTop() - scrollValue;
            if (selection.isSelected(page)) {
                g.setColor(SELECTION);
                g.fillRect(LEFT_MARGIN - 4, y, layout.getWidth() + 8, page.getHeight() - LineLayout.PARAGRAPH_GAP / 2);
            }
            for (ContentItem item : page.getItems()) {
                if (item.getView() != null) {
                    item.getView().paint(g.create(LEFT_MARGIN, y, item.getView().getWidth(), item.getView().getHeight()));
                    y += item.getSize().height;
                    continue;
                }
                Font f = layout.fontOf(item);
                g.setFont(f);
                FontMetrics fm = g.getFontMetrics();
                int lineY = y + fm.getAscent();
                List<String> lines = layout.linesOf(item);
                int[] starts = layout.startsOf(item);
                for (int n = 0; n < lines.size(); n++) {
                    String line = lines.get(n);
                    // compared time states: inserted paragraphs on green, deleted ones on red and struck through
                    citations.DiffState change = item.getChange();
                    if (change == citations.DiffState.INSERTED || change == citations.DiffState.DELETED) {
                        g.setColor(change == citations.DiffState.INSERTED ? INSERTED_BACKGROUND : DELETED_BACKGROUND);
                        g.fillRect(LEFT_MARGIN - 4, lineY - fm.getAscent(), layout.getWidth() + 8, fm.getHeight());
                    }
                    if (term != null && !term.isEmpty()) {
                        paintMatches(g, fm, line, term, LEFT_MARGIN, lineY);
                    }
                    paintLinks(g, fm, item, line, starts[n], page.getHighlightedLinks(), lineY);
                    g.setColor(item == context.getCurrentHeading() ? new Color(0, 0, 160) : Comparison.getForeground());
                    g.drawString(line, LEFT_MARGIN, lineY);
                    if (change == citations.DiffState.DELETED) {
                        int strikeY = lineY - fm.getAscent() / 3;
                        g.drawLine(LEFT_MARGIN, strikeY, LEFT_MARGIN + fm.stringWidth(line), strikeY);
                    }
                    lineY += fm.getHeight();
                }
                y += item.getSize() != null ? item.getSize().height : (lineY - y);
            }
        }
    }

    private static final Color INSERTED_BACKGROUND = new Color(200, 240, 200);
    private static final Color DELETED_BACKGROUND = new Color(250, 205, 205);

    /** The links under the pointer (LinkTooltipController) on a line of the item that starts at the offset start. */
    private static void paintLinks(Graphics g, FontMetrics fm, ContentItem item, String line, int start, List links, int baseline)
    {
        if (links == null) {
            return;
        }
        g.setColor(LINK_HIGHLIGHT);
        for (Object o : links) {
            base.Hyperlink link = (base.Hyperlink) o;
            int from = Math.max(link.getOffset(), start) - start;
            int to = Math.min(link.getOffset() + link.getLength(), start + line.length()) - start;
            if (link.getItem() == item && from < to) {
                int x1 = LEFT_MARGIN + fm.stringWidth(line.substring(0, from));
                g.fillRect(x1, baseline - fm.getAscent(), fm.stringWidth(line.substring(from, to)), fm.getHeight());
            }
        }
    }

    private static final Color LINK_HIGHLIGHT = new Color(190, 215, 250);

    private static void paintMatches(Graphics g, FontMetrics fm, String line, String term, int x, int baseline)
    {
        String lower = line.toLowerCase(Locale.ROOT);
        String t = term.toLowerCase(Locale.ROOT);
        int from = 0;
        int i;
        g.setColor(MATCH);
        while ((i = lower.indexOf(t, from)) >= 0) {
            int x1 = x + fm.stringWidth(line.substring(0, i));
            int w = fm.stringWidth(line.substring(i, i + t.length()));
            g.fillRect(x1, baseline - fm.getAscent(), w, fm.getHeight());
            from = i + t.length();
        }
    }

    /** The page view's layout holder. */
    public static final class PageView
    {
        private final LineLayout layout;

        PageView(LineLayout layout)
        {
            this.layout = layout;
        }

        public LineLayout getLayout()
        {
            return layout;
        }
    }

    /** The selected ranges of the view and the heading the view stands on. */
    public final class Selection
    {
        private final Vector ranges = new Vector();

        public Vector getRanges()
        {
            return ranges;
        }

        public void addRange(Comparison start, Comparison end, int startOffset, int endOffset)
        {
            ranges.add(new SelectionRange(start, end, startOffset, endOffset));
        }

        void clear()
        {
            ranges.clear();
        }

        boolean isSelected(Comparison page)
        {
            for (Object o : ranges) {
                if (((SelectionRange) o).covers(page)) {
                    return true;
                }
            }
            return false;
        }

        void toggle(Comparison page)
        {
            for (Object o : ranges) {
                SelectionRange r = (SelectionRange) o;
                if (r.getStart() == page && r.getEnd() == page) {
                    ranges.remove(o);
                    return;
                }
            }
            addRange(page, page, 0, Integer.MAX_VALUE);
        }

        /**
         * Cuts the selection down to at most limit blocks; returns how many blocks it keeps (the
         * document window records that many against the copy quota and reports them as copied).
         */
        public int limitTo(int limit)
        {
            List<ContentItem> items = getItems();
            int before = items.size();
            if (before > limit) {
                ranges.clear();
                int n = 0;
                for (Comparison c : pages()) {
                    if (n >= limit) {
                        break;
                    }
                    if (items.contains(c.getItems().length > 0 ? c.getItems()[0] : null)) {
                        addRange(c, c, 0, Integer.MAX_VALUE);
                        n++;
                    }
                }
            }
            return Math.min(before, limit);
        }

        /** The items of the selected blocks, in document order. */
        public List<ContentItem> getItems()
        {
            List<ContentItem> out = new ArrayList<>();
            for (Comparison c : pages()) {
                if (isSelected(c)) {
                    for (ContentItem i : c.getItems()) {
                        out.add(i);
                    }
                }
            }
            return out;
        }

        /** The nearest heading at or above the top of the view. */
        public ContentItem getHeading()
        {
            ContentItem heading = null;
            for (Comparison c : pages()) {
                if (c.getTop() > getScrollValue()) {
                    break;
                }
                for (ContentItem i : c.getItems()) {
                    if (i.getLevel() > 0) {
                        heading = i;
                    }
                }
            }
            if (heading == null) {
                heading = itemAt(0);
            }
            return heading;
        }
    }
}
