package citations;

import app.data.DocumentDatabase;
import app.data.DocumentRecord;
import app.docview.AbstractPageView;
import app.docview.DocumentFrame;
import app.net.Answer;
import app.paragraph.RangeMath;
import app.settings.Strings;
import base.ContentItem;
import base.Context;
import base.LinkType;
import base.LoadedDocument;
import base.Record;
import enter.AppStart;
import pages.Comparison;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * Loads one law document for a document window and holds it: asks the data service for the
 * document's record and time states, fetches the units of the chosen state, makes the items and the
 * page-view blocks, and hands them to the window (documentOpened, showPages, documentLoaded). The
 * loading runs on its own thread; cancel() stops a loader that is no longer wanted.
 */
public class Owner
{
    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

    private final Context context;
    private volatile boolean cancelled;
    private volatile boolean finished;
    private volatile boolean loaded;
    private boolean interactive = true;
    private boolean refreshed = true;
    private DocumentRecord record;
    private VersionList versions;
    private LoadedDocument document;
    private final Sections sections;
    private final LoadState state = new LoadState();
    private Thread worker;
    private DateRange loadedRange;
    private ImageLoader imageLoader;

    public Owner(Context context)
    {
        this.context = context;
        this.sections = new Sections(context);
        context.setOwner(this);
    }

    public Context getContext()
    {
        return context;
    }

    public DocumentFrame getFrame()
    {
        return (DocumentFrame) context.getFrame();
    }

    /** Starts loading in the background. */
    public synchronized void start()
    {
        if (worker != null) {
            return;
        }
        worker = new Thread(this::load, "document-loader-" + context.getRecord().getKey());
        worker.setDaemon(true);
        worker.start();
    }

    /** Loads on the calling thread (the window's tests and the reload use it). */
    public void load()
    {
        AbstractPageView frame = getFrame();
        try {
            DocumentDatabase db = AppStart.getInstance().getDatabase();
            int id = context.getRecord().getKey();
            record = db.getRecord(id);
            versions = makeVersions(id, record.getStates());
            context.setVersions(versions);
            DateRange range = context.getDateRange();
            if (range == null && versions.getLatest() != null) {
                range = versions.getRangeAt(RangeMath.today());
            }
            context.setDateRange(range);
            loadedRange = range;
            Answer units = db.getUnits(id, range == null ? null : toDay(range.getFrom()));
            if (cancelled) {
                return;
            }
            LoadedDocument doc = new LoadedDocument(id, versions.getId());
            Vector<ContentItem> pageItems = new Vector<>();
            int n = 0;
            for (String unit : units.getAll("Unit")) {
                String[] f = unit.split("\t", 3);
                int level = Integer.parseInt(f[0]);
                String title = f.length > 1 ? f[1] : "";
                String text = f.length > 2 ? f[2] : "";
                ContentItem item = new ContentItem(level > 0 ? (title + (text.isEmpty() ? "" : "\n" + text)) : text, (byte) (level > 0 ? 1 : 0));
                item.setId(id * 1000 + (++n));
                item.setOrder(n);
                item.setLevel((short) level);
                item.setTitle(level > 0 ? title : null);
                if (range != null) {
                    item.setFrom(range.getFrom());
                    item.setTo(range.getTo());
                }
                doc.add(item);
                pageItems.add(item);
            }
            app.paragraph.LinkTargets.attachLinks(units, pageItems);
            app.paragraph.LinkTargets.attachReverseLinks(db.getReverseLinks(id, range == null ? null : toDay(range.getFrom())), pageItems);
            document = doc;
            doc.setVersions(versions);
            context.setDocument(doc);
            lookandfeel.LicenseManager.rebuildPages(context, true);
            app.paragraph.LinkTargets.attachPictures(units, pageItems, id);
            loaded = true;
            finished = true;
            state.complete = true;
            if (frame != null && !cancelled) {
                frame.documentOpened();
                frame.showPages(pageItems);
                frame.documentLoaded();
            }
            loadPictures(doc.getItems());
        } catch (Exception e) {
            Strings.logError(e);
            finished = true;
            if (frame != null && !cancelled) {
                frame.documentFailed();
            }
        }
    }

    /**
     * Starts loading the pictures of the items shown (the items with an image link) when pictures
     * are embedded in the text; else they are loaded by hand from their link. Loading is finished
     * once they have arrived; the loader of the items shown before stops.
     */
    public void loadPictures(List items)
    {
        if (imageLoader != null) {
            imageLoader.interrupt();
        }
        imageLoader = new ImageLoader(context, this);
        finished = true;
        if (!AppStart.getInstance().getSettings().getViewOptions().isImagesEmbedded(false)) {
            return;
        }
        for (Object o : items) {
            if (((ContentItem) o).getLinkType() == LinkType.NORMAL_IMAGE_LINK) {
                imageLoader.addItem((ContentItem) o);
                finished = false;
            }
        }
        if (!finished) {
            imageLoader.start();
        }
    }

    private static VersionList makeVersions(int id, List<String> states)
    {
        VersionList list = new VersionList(id);
        List<String> sorted = new ArrayList<>(states);
        sorted.sort(null);
        for (int i = 0; i < sorted.size(); i++) {
            short from = fromDay(sorted.get(i));
            short to = i + 1 < sorted.size() ? (short) (fromDay(sorted.get(i + 1)) - 1) : 32767;
            list.add(new DateRange(from, to));
        }
        return list;
    }

    private static short fromDay(String yyyymmdd)
    {
        return RangeMath.of(LocalDate.parse(yyyymmdd, DAY));
    }

    private static String toDay(short code)
    {
        return LocalDate.of(RangeMath.year(code), RangeMath.month(code), RangeMath.day(code)).format(DAY);
    }

    /** The time state whose content was loaded. */
    public DateRange getLoadedRange()
    {
        return loadedRange;
    }

    public void cancel()
    {
        cancelled = true;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    /** Stops the loader after a failure. */
    public void abort()
    {
        cancelled = true;
        finished = true;
    }

    public void setInteractive(boolean interactive)
    {
        this.interactive = interactive;
    }

    public boolean isInteractive()
    {
        return interactive;
    }

    public void close()
    {
        cancel();
        document = null;
    }

    /** Forgets the saved reading positions of the context. */
    public void reset()
    {
        context.reset();
    }

    /** Lays the document out again for the current window width. */
    public void update()
    {
        context.updateLayout();
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public LoadState getState()
    {
        return state;
    }

    public boolean needsRefresh()
    {
        return !refreshed;
    }

    public void setRefreshed(boolean refreshed)
    {
        this.refreshed = refreshed;
    }

    /** True when the shown time state is not the one in force today. */
    public boolean isNotCurrent()
    {
        DateRange r = context.getDateRange();
        return r != null && !r.contains(RangeMath.today());
    }

    public boolean isFinished()
    {
        return finished;
    }

    public void setFinished(boolean finished)
    {
        this.finished = finished;
    }

    /** Makes the item current and moves the view to it. */
    public void select(ContentItem item)
    {
        context.select(item, 0);
    }

    public void scrollToTop()
    {
        if (getFrame() != null) {
            getFrame().setScrollOffset(0);
        }
    }

    public void scrollToBottom()
    {
        if (getFrame() != null) {
            getFrame().setScrollOffset(Integer.MAX_VALUE / 2);
        }
    }

    /** Moves to the next match of the in-document search. */
    public void searchDown()
    {
        context.stepMatch(true);
    }

    /** Moves to the previous match of the in-document search. */
    public void searchUp()
    {
        context.stepMatch(false);
    }

    public void resetHighlights()
    {
        context.getHighlights().clear();
    }

    public void resetSearch()
    {
        context.setMatchIndex(-1);
    }

    /** Flags the given blocks (darker: the current ones). */
    public void highlightPages(List pages, boolean darker)
    {
        for (Object o : context.getPages()) {
            ((Comparison) o).setFlagged(pages.contains(o));
        }
    }

    /** The heading whose title is the anchor ("12. §", "II. FEJEZET"), or null. */
    public ContentItem findByAnchor(String anchor)
    {
        if (document == null || anchor == null) {
            return null;
        }
        for (ContentItem item : document.getItems()) {
            if (item.getLevel() > 0 && item.getTitle() != null && item.getTitle().trim().equalsIgnoreCase(anchor.trim())) {
                return item;
            }
        }
        return null;
    }

    /** The item's picture is no longer needed. */
    public void release(ContentItem item)
    {
        item.setView(null);
    }

    public Sections getSections()
    {
        return sections;
    }

    public VersionList getVersions()
    {
        return versions;
    }

    public void setVersions(VersionList versions)
    {
        this.versions = versions;
        context.setVersions(versions);
    }

    public Record getRecord()
    {
        return context.getRecord();
    }

    /** The document's type code (törvény 1, rendelet 2, ...). */
    public int getType()
    {
        return record == null ? 0 : record.getTypeCode();
    }

    public byte getTypeCode()
    {
        return (byte) getType();
    }

    public DocumentRecord getSource()
    {
        return record;
    }

    /** The time states the document links name. */
    public Collection getLinks()
    {
        return versions == null ? new ArrayList() : versions.getRanges();
    }

    /** [0] the title, [1] the subtitle; with full the title carries the time state too. */
    public String[] getLabelParts(boolean full)
    {
        String title = record == null ? context.getRecord().getTitle() : record.getTitle();
        String sub = record == null ? "" : record.getSubtitle();
        DateRange r = context.getDateRange();
        if (full && r != null) {
            title = title + " (" + r + ")";
        }
        return new String[] { title, sub };
    }

    public String getDisplayLabel()
    {
        String[] parts = getLabelParts(false);
        return parts[1] == null || parts[1].isEmpty() ? parts[0] : parts[0] + " " + parts[1];
    }

    public LoadedDocument getDocument()
    {
        return document;
    }

    /** The hit list that shows loaded pictures when there is no window; a document's loader has none. */
    public jComponents.LinkListPanel getSearchAction()
    {
        return null;
    }

    /** The documents whose records are held (the image loader loads for a document held there). */
    public app.data.DocumentDatabase getCache()
    {
        return AppStart.getInstance().getDatabase();
    }

    /** The loader of the document's pictures (its loadManual loads a picture by hand). */
    public ImageLoader getImageLoader()
    {
        return imageLoader;
    }

    /** Whether loading has finished. */
    public static final class LoadState
    {
        private volatile boolean complete;

        public boolean isComplete()
        {
            return complete;
        }
    }

    /** The blocks of the document (the context's pages), found by one of their items. */
    public static final class Sections
    {
        private final Context context;

        Sections(Context context)
        {
            this.context = context;
        }

        public Comparison find(Object locator)
        {
            for (Object o : context.getPages()) {
                Comparison c = (Comparison) o;
                if (c.contains(locator)) {
                    return c;
                }
            }
            return null;
        }
    }
}
