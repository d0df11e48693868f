package base;

import citations.Owner;

/**
 * One entry of a document window's history ("controller"): which document, where in it and in which
 * time state, with the view state saved when the window moved on (scroll positions, search, markers,
 * selections). Entries form a doubly linked list: back and forward walk it.
 */
public class ViewModel
{
    private ViewModel previous;
    private ViewModel next;
    private boolean loaded;
    private boolean flagged;
    private Boolean panelShown;
    private Boolean folded;
    private boolean foldedDefault;

    private int documentId;
    private int productCode;
    private int targetId;
    private int targetOffset;
    private int itemIndex;
    private int sectionId;
    private int sectionOffset;
    private int comparerHeight;
    private LinkType linkType = LinkType.NORMAL_LINK;
    private String label;
    private citations.DateRange[] timeStates;
    private citations.DateRange[] selectedRanges;
    private citations.DateRange[] comparedStates;
    private ContentItem item;
    private citations.Owner owner;
    private Record record;
    private Item documentInfo;
    private DocxTemplate template;
    private Short requestedDate;
    private java.util.List relatedItems;
    private LinkInfo linkInfo;
    private java.util.Map results;
    private java.util.Map previousResults;
    private java.util.Map resultTitles;
    private java.util.Map resultCounts;
    private Markers markers;
    private Object markerTypes;
    private Object markerOrder;
    private Object hiddenMarkers;
    private String filterText;
    private Object highlight;
    private Object noticeState;
    private Object permissions;
    private Object scope;
    private String fragment;
    private String targetAnchor;
    private Object targetPosition;
    private app.data.DocumentRecord source;
    private meta.Metadata metadata = new meta.Metadata();
    private Object scrollState;
    private Object displayOptions;
    private search.SearchQuery query;
    private java.util.Map documentMatches;
    private java.util.Map searchMatches;
    private java.util.Map highlights;
    private java.util.Map marks;
    private Object annotationFilter;
    private Object resultQuery;
    private Integer resultIndex;
    private int annotationIndex;
    private int contentCaret;
    private int contentScroll;
    private int sideScroll;
    private int noteScroll;
    private int annotationScroll;
    private Object annotationSort;
    private java.util.List selectedItems;
    private java.util.List selectedParts;
    private short layerState;
    private boolean pageState;
    private boolean prevEnabled;
    private boolean nextDisabled;
    private boolean jumpPending;
    private boolean hasLinks;
    private boolean firstOpen = true;
    private boolean expanded;
    private boolean sideCollapsed;
    private boolean compareMode;
    private boolean comparerCollapsed;
    private boolean hintsEnabled = true;
    private boolean annotationsVisible;
    private boolean markersShown = true;
    private boolean readOnly;
    private boolean locked;
    private NavType navType = NavType.NORMAL;

    public ViewModel(int documentId, Record record)
    {
        this.documentId = documentId;
        this.record = record;
    }

    /** A new entry for the same document, reached by the given kind of step. */
    public static ViewModel derive(ViewModel from, NavType type)
    {
        ViewModel vm = new ViewModel(from.documentId, from.record);
        vm.navType = type;
        vm.linkType = type == NavType.INNER_LINK ? LinkType.INNER_LINK : from.linkType;
        vm.owner = from.owner;
        vm.documentInfo = from.documentInfo;
        vm.source = from.source;
        vm.productCode = from.productCode;
        vm.timeStates = from.timeStates;
        vm.selectedRanges = from.selectedRanges;
        vm.compareMode = type == NavType.COMPARE || from.compareMode;
        vm.firstOpen = false;
        vm.loaded = from.loaded;
        return vm;
    }

    public ViewModel getPrevious()
    {
        return previous;
    }

    public void setPrevious(ViewModel previous)
    {
        this.previous = previous;
    }

    public ViewModel getNext()
    {
        return next;
    }

    public void setNext(ViewModel next)
    {
        this.next = next;
    }

    /** True once the document of this entry has been loaded into a window. */
    public boolean isLoaded()
    {
        return loaded;
    }

    public void setLoaded(boolean loaded)
    {
        this.loaded = loaded;
    }

    /** The loaded document content of this entry, or null before loading. */
    public LoadedDocument getDocument()
    {
        return owner == null ? null : owner.getDocument();
    }

    public boolean isFlagged()
    {
        return flagged;
    }

    public void setFlag(Boolean flag)
    {
        this.flagged = flag != null && flag.booleanValue();
    }

    public boolean isPanelShown()
    {
        return panelShown == null || panelShown.booleanValue();
    }

    public void setPanelShown(Boolean shown)
    {
        this.panelShown = shown;
    }

    public boolean isFolded()
    {
        return folded != null ? folded.booleanValue() : foldedDefault;
    }

    public void setFolded(Boolean folded)
    {
        this.folded = folded;
    }

    /** Goes back to the default folding; with keep the current state becomes the default. */
    public void restoreFolding(boolean keep)
    {
        if (keep) {
            foldedDefault = isFolded();
        }
        this.folded = null;
    }

    /** Drops the loaded content and the saved view state of this entry. */
    public void close()
    {
        if (owner != null) {
            owner.close();
        }
        owner = null;
        loaded = false;
        documentMatches = null;
        searchMatches = null;
        highlights = null;
        marks = null;
        selectedItems = null;
        selectedParts = null;
    }

    public int getDocumentId()
    {
        return this.documentId;
    }

    public int getId()
    {
        return this.documentId;
    }

    public void setDocumentId(int value)
    {
        this.documentId = value;
    }

    public void setProductCode(int value)
    {
        this.productCode = value;
    }

    public int getProductCode()
    {
        return this.productCode;
    }

    public int getTargetId()
    {
        return this.targetId;
    }

    public void setTargetId(int value)
    {
        this.targetId = value;
    }

    public int getTargetOffset()
    {
        return this.targetOffset;
    }

    public void setTargetOffset(int value)
    {
        this.targetOffset = value;
    }

    public int getItemIndex()
    {
        return this.itemIndex;
    }

    public void setItemIndex(int value)
    {
        this.itemIndex = value;
    }

    public int getSectionId()
    {
        return this.sectionId;
    }

    public void setSectionId(int value)
    {
        this.sectionId = value;
    }

    public int getSectionOffset()
    {
        return this.sectionOffset;
    }

    public int getLinkOffset()
    {
        return this.sectionOffset;
    }

    public void setScrollOffset(int value)
    {
        this.sectionOffset = value;
    }

    public int getComparerHeight()
    {
        return this.comparerHeight;
    }

    public LinkType getLinkType()
    {
        return this.linkType;
    }

    public void setLinkType(LinkType value)
    {
        this.linkType = value;
    }

    public String getLabel()
    {
        return this.label;
    }

    public String getLinkLabel()
    {
        return this.label;
    }

    public void setLabel(String value)
    {
        this.label = value;
    }

    public citations.DateRange[] getTimeStates()
    {
        return this.timeStates;
    }

    public citations.DateRange[] getStates()
    {
        return this.timeStates;
    }

    public void setTimeStates(citations.DateRange[] value)
    {
        this.timeStates = value;
    }

    public citations.DateRange[] getSelectedRanges()
    {
        return this.selectedRanges;
    }

    public void setSelectedRanges(citations.DateRange[] value)
    {
        this.selectedRanges = value;
    }

    public citations.DateRange[] getComparedStates()
    {
        return this.comparedStates;
    }

    public void setComparedStates(citations.DateRange[] value)
    {
        this.comparedStates = value;
    }

    public ContentItem getItem()
    {
        return this.item;
    }

    public ContentItem getLinkTarget()
    {
        return this.item;
    }

    public void setItem(ContentItem value)
    {
        this.item = value;
    }

    public citations.Owner getOwner()
    {
        return this.owner;
    }

    public void setOwner(citations.Owner value)
    {
        this.owner = value;
    }

    public Record getRecord()
    {
        return this.record;
    }

    public void setRecord(Record value)
    {
        this.record = value;
    }

    public Item getDocumentInfo()
    {
        return this.documentInfo;
    }

    public Item currentItem()
    {
        return this.documentInfo;
    }

    public void setDocumentInfo(Item value)
    {
        this.documentInfo = value;
    }

    public DocxTemplate getTemplate()
    {
        return this.template;
    }

    public void setTemplate(DocxTemplate value)
    {
        this.template = value;
    }

    public Short getRequestedDate()
    {
        return this.requestedDate;
    }

    public void setRequestedDate(Short value)
    {
        this.requestedDate = value;
    }

    public java.util.List getRelatedItems()
    {
        return this.relatedItems;
    }

    public void setRelatedItems(java.util.List value)
    {
        this.relatedItems = value;
    }

    public LinkInfo getLinkInfo()
    {
        return this.linkInfo;
    }

    public void setLinkInfo(LinkInfo value)
    {
        this.linkInfo = value;
    }

    public java.util.Map getResults()
    {
        return this.results;
    }

    public void setResults(java.util.Map value)
    {
        this.results = value;
    }

    public java.util.Map getPreviousResults()
    {
        return this.previousResults;
    }

    public void setPreviousResults(java.util.Map value)
    {
        this.previousResults = value;
    }

    public java.util.Map getResultTitles()
    {
        return this.resultTitles;
    }

    public void setResultTitles(java.util.Map value)
    {
        this.resultTitles = value;
    }

    public java.util.Map getResultCounts()
    {
        return this.resultCounts;
    }

    public void setResultCounts(java.util.Map value)
    {
        this.resultCounts = value;
    }

    public Markers getMarkers()
    {
        return this.markers;
    }

    public void setMarkers(Markers value)
    {
        this.markers = value;
    }

    public Object getMarkerTypes()
    {
        return this.markerTypes;
    }

    public void setMarkerTypes(Object value)
    {
        this.markerTypes = value;
    }

    public Object getMarkerOrder()
    {
        return this.markerOrder;
    }

    public void setMarkerOrder(Object value)
    {
        this.markerOrder = value;
    }

    public Object getHiddenMarkers()
    {
        return this.hiddenMarkers;
    }

    public void setHiddenMarkers(Object value)
    {
        this.hiddenMarkers = value;
    }

    public String getFilterText()
    {
        return this.filterText;
    }

    public void setFilterText(String value)
    {
        this.filterText = value;
    }

    public Object getHighlight()
    {
        return this.highlight;
    }

    public void setHighlight(Object value)
    {
        this.highlight = value;
    }

    public Object getNoticeState()
    {
        return this.noticeState;
    }

    public void setNoticeState(Object value)
    {
        this.noticeState = value;
    }

    public Object getPermissions()
    {
        return this.permissions;
    }

    public void setPermissions(Object value)
    {
        this.permissions = value;
    }

    public Object getScope()
    {
        return this.scope;
    }

    public void setScope(Object value)
    {
        this.scope = value;
    }

    public String getFragment()
    {
        return this.fragment;
    }

    public void setFragment(String value)
    {
        this.fragment = value;
    }

    public String getTargetAnchor()
    {
        return this.targetAnchor;
    }

    public void setTargetAnchor(String value)
    {
        this.targetAnchor = value;
    }

    public Object getTargetPosition()
    {
        return this.targetPosition;
    }

    public void setTargetPosition(Object value)
    {
        this.targetPosition = value;
    }

    public app.data.DocumentRecord getSource()
    {
        return this.source;
    }

    public void setSource(app.data.DocumentRecord value)
    {
        this.source = value;
    }

    public meta.Metadata getMetadata()
    {
        return this.metadata;
    }

    public void setMetadata(meta.Metadata value)
    {
        this.metadata = value;
    }

    public Object getScrollState()
    {
        return this.scrollState;
    }

    public void setScrollState(Object value)
    {
        this.scrollState = value;
    }

    public Object getDisplayOptions()
    {
        return this.displayOptions;
    }

    public void setDisplayOptions(Object value)
    {
        this.displayOptions = value;
    }

    public search.SearchQuery getQuery()
    {
        return this.query;
    }

    public void setQuery(search.SearchQuery value)
    {
        this.query = value;
    }

    public java.util.Map getDocumentMatches()
    {
        return this.documentMatches;
    }

    public void setDocumentMatches(java.util.Map value)
    {
        this.documentMatches = value;
    }

    public java.util.Map getSearchMatches()
    {
        return this.searchMatches;
    }

    public void setSearchMatches(java.util.Map value)
    {
        this.searchMatches = value;
    }

    public java.util.Map getHighlights()
    {
        return this.highlights;
    }

    public void setHighlights(java.util.Map value)
    {
        this.highlights = value;
    }

    public java.util.Map getMarks()
    {
        return this.marks;
    }

    public void setMarks(java.util.Map value)
    {
        this.marks = value;
    }

    public Object getAnnotationFilter()
    {
        return this.annotationFilter;
    }

    public void setAnnotationFilter(Object value)
    {
        this.annotationFilter = value;
    }

    public Object getResultQuery()
    {
        return this.resultQuery;
    }

    public void setResultQuery(Object value)
    {
        this.resultQuery = value;
    }

    public Integer getResultIndex()
    {
        return this.resultIndex;
    }

    public void setResultIndex(Integer value)
    {
        this.resultIndex = value;
    }

    public int getAnnotationIndex()
    {
        return this.annotationIndex;
    }

    public void setAnnotationIndex(int value)
    {
        this.annotationIndex = value;
    }

    public int getContentCaret()
    {
        return this.contentCaret;
    }

    public void setContentCaret(int value)
    {
        this.contentCaret = value;
    }

    public int getContentScroll()
    {
        return this.contentScroll;
    }

    public void setContentScroll(int value)
    {
        this.contentScroll = value;
    }

    public int getSideScroll()
    {
        return this.sideScroll;
    }

    public void setSideScroll(int value)
    {
        this.sideScroll = value;
    }

    public int getNoteScroll()
    {
        return this.noteScroll;
    }

    public void setNoteScroll(int value)
    {
        this.noteScroll = value;
    }

    public int getAnnotationScroll()
    {
        return this.annotationScroll;
    }

    public void setAnnotationScroll(int value)
    {
        this.annotationScroll = value;
    }

    public Object getAnnotationSort()
    {
        return this.annotationSort;
    }

    public void setAnnotationSort(Object value)
    {
        this.annotationSort = value;
    }

    public java.util.List getSelectedItems()
    {
        return this.selectedItems;
    }

    public void setSelectedItems(java.util.List value)
    {
        this.selectedItems = value;
    }

    public java.util.List getSelectedParts()
    {
        return this.selectedParts;
    }

    public void setSelectedParts(java.util.List value)
    {
        this.selectedParts = value;
    }

    public short getLayerState()
    {
        return this.layerState;
    }

    public void setLayerState(short value)
    {
        this.layerState = value;
    }

    public boolean isPageState()
    {
        return this.pageState;
    }

    public void setPageState(boolean value)
    {
        this.pageState = value;
    }

    public boolean isPrevEnabled()
    {
        return this.prevEnabled;
    }

    public void setPrevEnabled(boolean value)
    {
        this.prevEnabled = value;
    }

    public boolean isNextDisabled()
    {
        return this.nextDisabled;
    }

    public void setNextDisabled(boolean value)
    {
        this.nextDisabled = value;
    }

    public boolean isJumpPending()
    {
        return this.jumpPending;
    }

    public void setJumpPending(boolean value)
    {
        this.jumpPending = value;
    }

    public boolean hasLinks()
    {
        return this.hasLinks;
    }

    public void setHasLinks(boolean value)
    {
        this.hasLinks = value;
    }

    public boolean isFirstOpen()
    {
        return this.firstOpen;
    }

    public void setFirstOpen(boolean value)
    {
        this.firstOpen = value;
    }

    public boolean isExpanded()
    {
        return this.expanded;
    }

    public void setExpanded(boolean value)
    {
        this.expanded = value;
    }

    public boolean isSideCollapsed()
    {
        return this.sideCollapsed;
    }

    public void setSideCollapsed(boolean value)
    {
        this.sideCollapsed = value;
    }

    public boolean isCompareMode()
    {
        return this.compareMode;
    }

    public void setCompareMode(boolean value)
    {
        this.compareMode = value;
    }

    public boolean isComparerCollapsed()
    {
        return this.comparerCollapsed;
    }

    public void setComparerCollapsed(boolean value)
    {
        this.comparerCollapsed = value;
    }

    public boolean isHintsEnabled()
    {
        return this.hintsEnabled;
    }

    public void setHintsEnabled(boolean value)
    {
        this.hintsEnabled = value;
    }

    public boolean isAnnotationsVisible()
    {
        return this.annotationsVisible;
    }

    public void setAnnotationsVisible(boolean value)
    {
        this.annotationsVisible = value;
    }

    public boolean areMarkersShown()
    {
        return this.markersShown;
    }

    public void setMarkersShown(boolean value)
    {
        this.markersShown = value;
    }

    public boolean isReadOnly()
    {
        return this.readOnly;
    }

    public void setReadOnly(boolean value)
    {
        this.readOnly = value;
    }

    public boolean isLocked()
    {
        return this.locked;
    }

    public void setLocked(boolean value)
    {
        this.locked = value;
    }

    public NavType getNavType()
    {
        return this.navType;
    }

    public void setNavType(NavType value)
    {
        this.navType = value;
    }
}
