package base;

/** The view state of one open document. */
public class Context
{
    private Product product;

    public Product getProduct()
    {
        return this.product;
    }

    // ---- the state of one open document window ----

    private Record record;
    private app.docview.AbstractPageView frame;
    private citations.Owner owner;
    private LoadedDocument document;
    private final java.util.Vector pages = new java.util.Vector();
    private pages.Navigator navigator;
    private Position location;
    private final java.util.List<Position> positions = new java.util.ArrayList<>();
    private boolean keepPosition;
    private citations.DateRange dateRange;
    private citations.DateRange[] comparedRanges;
    private Object resolvedRanges;
    private boolean compareMode;
    private citations.VersionList versions;
    private ContentItem currentHeading;
    private int contentWidth;
    private int layoutWidth;
    private Object highlight;
    private search.SearchQuery query;
    private java.util.Map documentMatches = new java.util.LinkedHashMap();
    private java.util.Map searchMatches = new java.util.LinkedHashMap();
    private java.util.Map highlights = new java.util.LinkedHashMap();
    private java.util.Map marks = new java.util.LinkedHashMap();
    private java.util.Map results = new java.util.LinkedHashMap();
    private java.util.Map previousResults;
    private java.util.List records = new java.util.ArrayList();
    private int matchIndex = -1;
    private Object hiddenMarkers;
    private Object markerOrder;
    private Object markers;
    private Object annotationPanel;
    private Object resultPanel;

    public Context()
    {
    }

    /** The context of a view showing this record, outside a document window. */
    public Context(Record record)
    {
        this.record = record;
    }

    /** The context of a document window showing this record. */
    public Context(Record record, app.docview.AbstractPageView frame)
    {
        this.record = record;
        this.frame = frame;
    }

    public Record getRecord()
    {
        return this.record;
    }

    public app.docview.AbstractPageView getFrame()
    {
        return this.frame;
    }

    public citations.Owner getOwner()
    {
        return this.owner;
    }

    public citations.Owner getContent()
    {
        return this.owner;
    }

    public void setOwner(citations.Owner owner)
    {
        this.owner = owner;
    }

    public LoadedDocument getDocument()
    {
        return this.document;
    }

    public void setDocument(LoadedDocument document)
    {
        this.document = document;
    }

    /** The blocks (pages.Comparison) of the page view, in order. */
    public java.util.Vector getPages()
    {
        return this.pages;
    }

    public java.util.Vector getComparisons()
    {
        return this.pages;
    }

    /** The items of the document. */
    public java.util.Vector getItems()
    {
        return this.document == null ? new java.util.Vector() : this.document.getItems();
    }

    public void setNavigator(pages.Navigator navigator)
    {
        this.navigator = navigator;
    }

    public pages.Navigator getNavigator()
    {
        return this.navigator;
    }

    /** Told when a bubble opened from a block of this document closes. */
    public interface PopupListener
    {
        void popupClosed(pages.Comparison line);
    }

    private PopupListener popupListener;

    public PopupListener getPopupListener()
    {
        return this.popupListener;
    }

    public void setPopupListener(PopupListener listener)
    {
        this.popupListener = listener;
    }

    /** The blocks a bubble shows for a list of rows: one block per row, in order. */
    public static java.util.List buildLines(java.util.List tokens)
    {
        java.util.List lines = new java.util.ArrayList(tokens.size());
        for (Object token : tokens) {
            java.util.Vector one = new java.util.Vector(1);
            one.add(token);
            lines.add(new pages.Comparison(one, null, null));
        }
        return lines;
    }

    public Position getLocation()
    {
        return this.location;
    }

    public Position getCurrent()
    {
        return this.location;
    }

    public void setLocation(Position location)
    {
        this.location = location;
    }

    public boolean hasSavedPosition()
    {
        return !this.positions.isEmpty();
    }

    /** Saves a reading position; the last one saved becomes the location to return to. */
    public void addPosition(Position position)
    {
        this.positions.add(position);
        this.location = position;
    }

    public boolean isKeepPosition()
    {
        return this.keepPosition;
    }

    public void setKeepPosition(boolean keepPosition)
    {
        this.keepPosition = keepPosition;
    }

    public citations.DateRange getDateRange()
    {
        return this.dateRange;
    }

    public citations.DateRange getTimeState()
    {
        return this.dateRange;
    }

    public citations.DateRange getCurrentRange()
    {
        return this.dateRange;
    }

    public void setDateRange(citations.DateRange dateRange)
    {
        this.dateRange = dateRange;
    }

    /** The time state to show (the same as setDateRange). */
    public void setRange(citations.DateRange range)
    {
        this.dateRange = range;
    }

    public citations.DateRange getRange()
    {
        return this.dateRange;
    }

    /** The compared states, [0] the older and [1] the newer. */
    public citations.DateRange[] getRanges()
    {
        return this.comparedRanges;
    }

    public boolean isCompare()
    {
        return this.compareMode;
    }

    /** The ids of the sections picked out for the page index (none: every section is shown). */
    private final java.util.Set selectedIds = new java.util.HashSet();

    public java.util.Set getSelectedIds()
    {
        return this.selectedIds;
    }

    public citations.DateRange[] getComparedRanges()
    {
        return this.comparedRanges;
    }

    public citations.DateRange[] getComparedStates()
    {
        return this.comparedRanges;
    }

    public void setSelectedRanges(citations.DateRange[] ranges)
    {
        this.comparedRanges = ranges;
    }

    public void setResolvedRanges(Object resolved)
    {
        this.resolvedRanges = resolved;
    }

    public Object getResolvedRanges()
    {
        return this.resolvedRanges;
    }

    public boolean isCompareMode()
    {
        return this.compareMode;
    }

    public boolean isCompared()
    {
        return this.compareMode;
    }

    public boolean isComparing()
    {
        return this.compareMode;
    }

    public void setCompareMode(boolean compareMode)
    {
        this.compareMode = compareMode;
    }

    public citations.VersionList getVersions()
    {
        return this.versions;
    }

    public void setVersions(citations.VersionList versions)
    {
        this.versions = versions;
    }

    public ContentItem getCurrentHeading()
    {
        return this.currentHeading;
    }

    public void setCurrentHeading(ContentItem heading)
    {
        this.currentHeading = heading;
    }

    public void setAnchorItem(ContentItem heading)
    {
        this.currentHeading = heading;
    }

    /** The id of the heading the view stands on, 0 if none. */
    public int getSectionId()
    {
        ContentItem heading = getSelection() == null ? this.currentHeading : getSelection().getHeading();
        return heading == null ? 0 : heading.getId();
    }

    public pages.Navigator.Selection getSelection()
    {
        return this.navigator == null ? null : this.navigator.getSelection();
    }

    /** The scroll value of the view, to be restored when the entry is shown again. */
    public Integer getScrollState()
    {
        return this.navigator == null ? null : Integer.valueOf(this.navigator.getScrollValue());
    }

    /** The view options to keep with a history entry: the compare mode and the width. */
    public int[] getDisplayOptions()
    {
        return new int[] { this.compareMode ? 1 : 0, this.layoutWidth };
    }

    public int getLayoutWidth()
    {
        return this.layoutWidth;
    }

    public int getContentWidth()
    {
        return this.contentWidth;
    }

    public void setContentWidth(int contentWidth)
    {
        this.contentWidth = contentWidth;
    }

    /** Lays the page view out again at the navigator's width. */
    public void updateLayout()
    {
        if (this.navigator != null) {
            this.layoutWidth = this.navigator.getTextWidth();
            this.navigator.applyPageWidth(this.layoutWidth);
        }
    }

    public void update()
    {
        updateLayout();
    }

    /** Back to the top: no saved positions, no matches. */
    public void reset()
    {
        this.positions.clear();
        this.location = null;
        this.matchIndex = -1;
    }

    /** Law documents are shown in blocks whose height decides the scroll range. */
    public boolean isPaginated()
    {
        return !this.pages.isEmpty();
    }

    /** True when the document has several time states and none has been chosen yet. */
    public boolean needsTimeStateChoice()
    {
        return this.dateRange == null && this.versions != null && this.versions.getRanges().size() > 1;
    }

    public ContentSlot getSlot()
    {
        ContentItem heading = getSelection() == null ? this.currentHeading : getSelection().getHeading();
        return heading == null ? null : new ContentSlot(heading);
    }

    /** The block the view stands on. */
    public pages.Comparison getComparison()
    {
        return this.navigator == null ? null : this.navigator.pageAt(this.navigator.getScrollValue());
    }

    /** Makes this item the current heading and moves the view to it. */
    public void select(ContentItem item, int offset)
    {
        this.currentHeading = item;
        if (this.navigator != null) {
            for (Object o : this.pages) {
                pages.Comparison c = (pages.Comparison) o;
                if (c.contains(item)) {
                    this.navigator.scrollTo(c, offset);
                    break;
                }
            }
        }
    }

    public search.SearchQuery getQuery()
    {
        return this.query;
    }

    /** The text whose matches the view marks, or null. */
    public String getSearchText()
    {
        return this.query == null ? null : this.query.getText();
    }

    public java.util.Map getDocumentMatches()
    {
        return this.documentMatches;
    }

    public java.util.Map getSearchMatches()
    {
        return this.searchMatches;
    }

    public java.util.Map getHighlights()
    {
        return this.highlights;
    }

    public java.util.Map getMarks()
    {
        return this.marks;
    }

    public int getMatchIndex()
    {
        return this.matchIndex;
    }

    public void setMatchIndex(int matchIndex)
    {
        this.matchIndex = matchIndex;
    }

    /**
     * Looks for the query in the document's items. The items that match go, in order, into the
     * document matches (DOCUMENT) or under the query in the search matches (SEARCH_RESULT), and
     * into the given map when there is one. Returns whether anything matched.
     */
    public boolean findMatches(search.SearchQuery query, search.MatchScope scope, java.util.Map map, boolean keep)
    {
        java.util.Map found = new java.util.LinkedHashMap();
        if (query != null && this.document != null) {
            for (ContentItem item : this.document.getItems()) {
                if (query.matches(item.getText())) {
                    found.put(item, Integer.valueOf(found.size()));
                }
            }
        }
        if (scope == search.MatchScope.SEARCH_RESULT) {
            this.searchMatches.put(query, found);
        } else {
            if (!keep) {
                this.documentMatches.clear();
            }
            this.documentMatches.putAll(found);
        }
        if (map != null) {
            map.putAll(found);
        }
        this.query = query;
        return !found.isEmpty();
    }

    /** Marks the matches of the query in the view and moves to the first (or the current) one. */
    public void markMatches(search.SearchQuery query, search.MatchScope scope, java.util.Map map, boolean scroll)
    {
        this.query = query;
        java.util.Map m = scope == search.MatchScope.SEARCH_RESULT ? (java.util.Map) this.searchMatches.get(query) : this.documentMatches;
        if (m == null || m.isEmpty()) {
            return;
        }
        if (this.matchIndex < 0 || this.matchIndex >= m.size()) {
            this.matchIndex = 0;
        }
        if (scroll) {
            ContentItem item = (ContentItem) new java.util.ArrayList(m.keySet()).get(this.matchIndex);
            select(item, 0);
        }
    }

    /** Moves to the next (forward) or previous match; returns the item, or null when there are none. */
    public ContentItem stepMatch(boolean forward)
    {
        java.util.List keys = new java.util.ArrayList(this.documentMatches.keySet());
        if (keys.isEmpty()) {
            return null;
        }
        this.matchIndex = forward ? (this.matchIndex + 1) % keys.size() : (this.matchIndex - 1 + keys.size()) % keys.size();
        ContentItem item = (ContentItem) keys.get(this.matchIndex);
        select(item, 0);
        return item;
    }

    /** The in-document search panel and the search-result rows that show this context's matches. */
    public void attachPanels(Object annotations, Object resultRows)
    {
        this.annotationPanel = annotations;
        this.resultPanel = resultRows;
    }

    public void setHighlight(Object highlight)
    {
        this.highlight = highlight;
    }

    public Object getHighlight()
    {
        return this.highlight;
    }

    /**
     * The headings whose title begins with the normalised text ("12. §") or with the text as typed;
     * the title must end there or go on with a space or a dot.
     */
    public java.util.List findItems(String normalized, String raw)
    {
        java.util.List out = new java.util.ArrayList();
        if (this.document == null) {
            return out;
        }
        for (ContentItem item : this.document.getItems()) {
            String title = item.getTitle();
            if (title == null) {
                continue;
            }
            String t = title.trim().toLowerCase(java.util.Locale.ROOT);
            if (startsWithUnit(t, normalized.toLowerCase(java.util.Locale.ROOT))
                || startsWithUnit(t, raw.toLowerCase(java.util.Locale.ROOT))) {
                out.add(item);
            }
        }
        return out;
    }

    private static boolean startsWithUnit(String title, String prefix)
    {
        if (prefix.isEmpty() || !title.startsWith(prefix)) {
            return false;
        }
        if (title.length() == prefix.length()) {
            return true;
        }
        char c = title.charAt(prefix.length());
        return c == ' ' || c == '.' || c == ')';
    }

    /** The links that leave this item (citations), in order. */
    public java.util.List getCitations(ContentItem item)
    {
        java.util.List out = new java.util.ArrayList();
        for (Hyperlink l = item == null ? null : item.getFirstLink(); l != null; l = l.getNext()) {
            out.add(l);
        }
        return out;
    }

    public void setHiddenMarkers(Object hiddenMarkers)
    {
        this.hiddenMarkers = hiddenMarkers;
    }

    public void setMarkerOrder(Object markerOrder)
    {
        this.markerOrder = markerOrder;
    }

    public void setMarkers(Object markers)
    {
        this.markers = markers;
    }

    public void setRecords(java.util.List records)
    {
        this.records = records == null ? new java.util.ArrayList() : records;
    }

    public java.util.List getRecords()
    {
        return this.records;
    }

    public void setResults(java.util.Map results)
    {
        this.results = results == null ? new java.util.LinkedHashMap() : results;
    }

    public void setPreviousResults(java.util.Map previousResults)
    {
        this.previousResults = previousResults;
    }

    /** Puts back the stored hits of a search record (current and previous). */
    public void restoreResults(Object record, java.util.Map current, java.util.Map previous)
    {
        this.results.put(record, current);
        if (previous != null) {
            if (this.previousResults == null) {
                this.previousResults = new java.util.LinkedHashMap();
            }
            this.previousResults.put(record, previous);
        }
    }

    public java.util.Map getResultMap()
    {
        return this.results;
    }

    public void storeResults(Object record, search.MatchScope scope, java.util.Map hits)
    {
        this.results.put(record, hits);
    }

    /** Drops the matches of a scope (ALL: both); with repaint the view is redrawn. */
    public void invalidate(search.MatchScope scope, boolean repaint)
    {
        if (scope != search.MatchScope.SEARCH_RESULT) {
            this.documentMatches.clear();
            this.query = null;
        }
        if (scope != search.MatchScope.DOCUMENT) {
            this.searchMatches.clear();
        }
        this.matchIndex = -1;
        if (repaint && this.navigator != null) {
            this.navigator.repaint();
        }
    }

    /** True when a single left click selects a block: the stored setting that the windows' boxes show. */
    public boolean isClickSelect()
    {
        return enter.AppStart.getInstance().getConfig().getSessionSettings().isLeftClickSelection();
    }

    // ---- the in-document search field (jComponents.SearchField) ----

    private boolean searchActive = true;
    private boolean searchFlag;

    /** The matches of the in-document search (item -> index). */
    public java.util.Map getSearchResults()
    {
        return this.documentMatches;
    }

    public void setSelectedResult(int index)
    {
        this.matchIndex = index;
    }

    /**
     * Selects a match of the query: the first one after a new search, else the next (or with
     * backward the previous) one; the view moves to it.
     */
    public void selectMatch(search.SearchQuery query, search.MatchScope scope, java.util.Map map, boolean backward)
    {
        java.util.Map m = scope == search.MatchScope.SEARCH_RESULT ? (java.util.Map) this.searchMatches.get(query) : this.documentMatches;
        if (m == null || m.isEmpty()) {
            return;
        }
        this.query = query;
        java.util.List keys = new java.util.ArrayList(m.keySet());
        if (this.matchIndex < 0) {
            this.matchIndex = backward ? keys.size() - 1 : 0;
        } else {
            this.matchIndex = backward ? (this.matchIndex - 1 + keys.size()) % keys.size() : (this.matchIndex + 1) % keys.size();
        }
        select((ContentItem) keys.get(this.matchIndex), 0);
        if (this.annotationPanel instanceof jComponents.AnnotationPanel) {
            ((jComponents.AnnotationPanel) this.annotationPanel).setRange(this.matchIndex, 0, keys.size());
        }
    }

    public void setSearchActive(boolean active)
    {
        this.searchActive = active;
    }

    public boolean isSearchActive()
    {
        return this.searchActive;
    }

    public void setSearchFlag(search.MatchScope scope, boolean flag)
    {
        this.searchFlag = flag;
    }

    /** The query of the last in-document search. */
    public search.SearchQuery getSearchFilter()
    {
        return this.query;
    }

    /** Ends the in-document search: no query, no matches. */
    public void resetSearch()
    {
        invalidate(search.MatchScope.DOCUMENT, true);
    }

    // ---- link hover ----

    /** The page shows the consolidated text ("egységes szerkezet") rather than the plain one. */
    private boolean consolidated;

    public boolean isConsolidated()
    {
        return this.consolidated;
    }

    public void setConsolidated(boolean consolidated)
    {
        this.consolidated = consolidated;
    }
}
