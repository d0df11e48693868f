/*
 * SearchFrame is an internal window where a user builds a document search and narrows its results.
 * The user types a query, picks data filters (year, number, type, issuer, category, law area,
 * keyword) and check boxes, and the frame turns all of these into a SearchCriteria. runSearch or
 * refine calls buildQuery, which calls buildCriteria, and launchSearch then hands the query string
 * to a QueryTask on a new thread; showResults takes a SearchResult back into the result list, the
 * filter boxes, the highlight maps and the term rows. Stored terms live in termMap, and each one
 * has a TermRow in resultsContainer and a chip in queryBar at the same index. titleMap, bodyMap,
 * phraseMap and selectedTerms hold highlights and skipped words. Title-only "result mode" moves
 * this state into a ResultSnapshot and restores it on leaving, while a one-second refreshTimer and
 * a lock on the filters pace the searches.
 */
package app.forms;

import enter.AppStart;

import data.TreeUtil;
import data.codes.CaseCode;
import data.codes.CodeGroup;
import data.codes.CodeList;
import data.codes.CodeType;
import data.codes.IssuerList;
import data.codes.YearList;
import ui.ImageLoader;
import lookandfeel.ThemeColors;
import prefs.SettingsStore;
import app.comm.ListBuilder;
import app.comm.MatchMode;
import app.comm.OrderType;
import app.comm.ParsedQuery;
import app.comm.QueryException;
import app.comm.QueryParser;
import app.comm.SearchCriteria;
import app.comm.SearchExpression;
import app.comm.SearchResult;
import state.SavedState;
import textutil.TextUtil;
import app.settings.IdOption;
import app.settings.SearchKey;
import app.settings.Strings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.tree.DefaultMutableTreeNode;

public final class SearchFrame extends BaseFrame implements jComponents.ResultListener, jComponents.FilterListener,
        jComponents.SearchInputListener, jComponents.ModeListener {

    /**
     * Holds two panels: a top panel with the filter tabs and header check boxes, and a bottom
     * panel with the search panel, query bar, body panel and notification line.
     */
    private JPanel headerPanel = new JPanel();
    /**
     * attachPanel puts closeIcon at column 0 and one panel spanning seven columns here; hidePanel
     * takes both off again.
     */
    JPanel bodyPanel = new JPanel();
    FilterTabs filterTabs = new FilterTabs(this);
    JScrollPane treeScroll = new JScrollPane();
    JScrollPane resultsScroll = new JScrollPane();
    /**
     * Created in initComponents before the first updateHint, because updateHint, lockFilters and
     * clearTerms all call into it.
     */
    ResultList resultTree;
    /**
     * Picks the match mode for refine text. Index 0, AUTOMATA, is what resetRefineInputs restores.
     * buildCriteria converts the choice with QueryMode.toMatchMode, and ALL_WORDS_IN_PARAGRAPH
     * also turns on the in-paragraph flag of the new expressions.
     */
    SearchCombo modeBox = new SearchCombo(this, new QueryMode[]{QueryMode.AUTOMATA, QueryMode.PHRASE,
            QueryMode.ALL_WORDS, QueryMode.ALL_WORDS_IN_PARAGRAPH, QueryMode.ANY_WORDS});
    /**
     * In buildCriteria, ALL sends the refine text to the text terms and TITLE sends it to the
     * title terms. Index 0 (ALL) is the reset value.
     */
    SearchCombo scopeBox = new SearchCombo(this, new HighlightScope[]{HighlightScope.ALL, HighlightScope.TITLE});
    jComponents.IconLabel removeIcon = new jComponents.IconLabel(new ImageLoader("remove3.png"));
    /**
     * Refine text field. getRefineText reads its placeholder as empty, and setRefineText colours
     * it green whenever it holds text.
     */
    JTextField searchField = new JTextField();
    private JPanel dataFilterPanel = new JPanel();
    JPanel textFilterPanel = new JPanel();
    private JPanel paragraphPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    /**
     * The two paragraph boxes are enabled by updateParagraphBoxes only when the criteria hold a
     * multi-word text term or at least two text terms.
     */
    JCheckBox boxAllCheck = new JCheckBox();
    JCheckBox boxWordsCheck = new JCheckBox();
    private JLabel paragraphLabel = new JLabel("Szavak: egy bekezdésben");
    JPanel resultsContainer = new JPanel();
    JPanel notificationPanel = new JPanel(new BorderLayout());
    private JLabel appliedLabel = new JLabel("Alkalmazott szűkítések");
    private JLabel furtherLabel = new JLabel("További szűkítés");
    JLabel filterNote = new JLabel("");
    JLabel notificationLabel = new JLabel();
    JLabel prevIcon = new jComponents.IconLabel(new ImageLoader("prev_filter.png"));
    JLabel nextIcon = new jComponents.IconLabel(new ImageLoader("next_filter.png"));
    private JLabel lastIcon = new jComponents.IconLabel(new ImageLoader("last_filter.png"));
    JLabel closeIcon = new jComponents.IconLabel(new ImageLoader("windowClose.png"), 4);
    JRadioButton defaultOrderRadio = new JRadioButton("Alapértelmezett");
    JRadioButton hierarchyRadio = new JRadioButton("Jogi hierarchia");
    JCheckBox wrapLinesCheck = new JCheckBox("Sorok tördelése");
    JCheckBox showFiltersCheck = new HoverCheckBox("Szűrőfeltételek mutatása");
    JCheckBox decisionsOnlyCheck = new HoverCheckBox("Csak döntvények");
    JCheckBox favoritesOnlyCheck = new JCheckBox("Csak Kedvencek");
    JCheckBox showFoundRowsCheck = new JCheckBox("Talált sorok mutatása");
    JCheckBox myAccessCheck = new JCheckBox("Csak a hozzáférésem");
    JCheckBox effectiveOnlyCheck = new JCheckBox("Csak hatályosak");
    RoundedCheckBox precedentOnlyCheck = new RoundedCheckBox("Csak precedens");
    JCheckBox exactWordsCheck = new JCheckBox("Csak pontos szavak");
    JCheckBox lawOrderCheck = new JCheckBox("Sorrendezés: jogi hierarchia");
    JCheckBox abActsCheck = new HoverCheckBox("AB aktusok is");
    /**
     * Records who last set abActsCheck: the user, a result, or the default. buildCriteria excludes
     * AB acts only when the box is unchecked and the state is not SET_BY_RESULT. In that state an
     * unchecked box reflects the last result, not a user choice.
     */
    SelectionSource filterState = SelectionSource.DEFAULT;
    /**
     * resetForm reads these defaults, and applyResultStates passes them to applyTriState as the
     * default value and the default enabled flag of the tri-state boxes.
     */
    private boolean defaultWrapLines = true;
    private boolean defaultDecisionsEnabled = true;
    private boolean defaultShowFilters = false;
    private boolean defaultDecisionsOnly = true;
    private boolean defaultFavorites = false;
    private boolean defaultPrecedent = true;
    private boolean defaultExactWords = false;
    private boolean defaultMyAccess = true;
    private boolean defaultEffective = false;
    /**
     * The same bookkeeping for the precedent, decisions and favourites boxes. applyTriState leaves
     * a box alone while its state is not automatic and the user has moved it away from its default
     * value.
     */
    SelectionSource precedentState = SelectionSource.DEFAULT;
    SelectionSource decisionsState = SelectionSource.DEFAULT;
    SelectionSource favoritesState = SelectionSource.DEFAULT;
    /**
     * The query bar hosts the exact-words box, the paragraph panel and the law-order box. Its
     * chips mirror the TermRows in resultsContainer, and insertTermRow and clearRows always change
     * both together.
     */
    QueryBar queryBar = new QueryBar(this, exactWordsCheck, paragraphPanel, lawOrderCheck);
    private JButton filterButton = new JButton("Szűkítés");
    private JButton clearFieldsButton = new JButton("Mezők törlése");
    JButton listButton = new JButton("Lista készítése");
    JButton searchFilterButton = new JButton("Keresés szűkítése");
    jComponents.SearchPanel searchPanel = new jComponents.SearchPanel(false, true, this, this, this);
    ItemChangedComboBox modeSelect = new ItemChangedComboBox(this, true);
    jComponents.EditableComboBox yearFilter = new jComponents.EditableComboBox(false);
    jComponents.EditableComboBox typeFilter = new jComponents.EditableComboBox(false);
    jComponents.EditableComboBox issuerFilter = new jComponents.EditableComboBox(false);
    jComponents.EditableComboBox lawAreaFilter = new jComponents.EditableComboBox(false);
    jComponents.EditableComboBox keywordFilter = new jComponents.EditableComboBox(false);
    jComponents.EditableComboBox categoryFilter = new jComponents.EditableComboBox(false, false);
    /**
     * Ids of the last result, taken from SearchResult.getResultIds in showResults. clearTerms sets
     * it back to null.
     */
    Collection selectedIds;
    /**
     * Holds the criteria terms as they were before buildCriteria merged a single new word into a
     * stored term. A later build with ResultAction.WITHDRAW restores them once and then drops the
     * tracker.
     */
    HistoryTracker lastBatch;
    /**
     * Maps each stored term expression to the words shown as rows for it. The LinkedHashMap keeps
     * insertion order, which sets the order of the extra terms in the next Refine and the order of
     * words in getTermsTitle. takeTerm may split one entry into two at the same position.
     */
    Map<SearchExpression, List<String>> termMap = new LinkedHashMap<>();
    ArrayList<JComponent> checkBoxes = new ArrayList<>();
    /**
     * Built on first use by loadFilterOptions with a formatted label for each number from 1 to
     * 300. applySelection relies on it being non-null when it fills the number selector.
     */
    private Map numberLabels;
    /**
     * Skipped words, keyed per term. Each value is a Set of words, as showSkippedTerms and
     * showResults read it. Snapshots and saved state carry copies of it.
     */
    Map selectedTerms = new HashMap();
    /**
     * titleMap and bodyMap receive the term highlights of a result, and phraseMap receives the
     * phrase highlights. buildSnapshot and enterResultMode copy all three, and enterResultMode
     * then clears the live maps.
     */
    Map titleMap = new HashMap();
    Map bodyMap = new HashMap();
    Map phraseMap = new HashMap();
    /**
     * Only clearIndexes touches these two maps here. It empties them at each fresh Search, Refine
     * or ViewLineResults result and in resetForm.
     */
    Map titleIndex = new HashMap();
    Map bodyIndex = new HashMap();
    /**
     * The last criteria whose query string was non-empty. showResults reads its terms and flags,
     * so it has to be set before a result for a fresh search is shown.
     */
    SearchCriteria currentCriteria;
    /**
     * Added and removed result ids pile up across paged results until resetResults or clearTerms
     * empties them.
     */
    Collection resultIds = new HashSet();
    Collection excludedIds = new HashSet();
    /**
     * Thread of the last QueryTask. In result mode restartRefreshTimer interrupts it and drops the
     * reference, so typing does not wait for a stale search.
     */
    private Thread searchThread = null;
    /**
     * Last text reported by onSearchTextChanged. runSearch sets keepFilters once the query equals
     * it, and setKeepFilters clears it.
     */
    String lastSearchText = null;
    /**
     * Query text of the search under way. takeSnapshot parses it in place of the field when it is
     * set, and refine compares it, ignoring case, with the field to decide whether the text is
     * new.
     */
    String pendingText = null;
    boolean keepFilters = false;
    /**
     * True when the criteria carry a text term or a stored text expression. Without one,
     * buildCriteria turns off "show found rows" and in-paragraph search.
     */
    boolean hasResults = true;
    boolean searching = false;
    boolean allInOneParagraph = false;
    boolean resultMode = false;
    /**
     * While true, buildCriteria and showResults leave the search panel text as it is, so a
     * title-only search keeps its query on screen.
     */
    boolean titleOnly = false;
    private boolean headerFlag;
    /**
     * Saved choices for the paragraph boxes; null means no choice was saved. lockTextFilters
     * restores them on unlock, and updateParagraphBoxes uses them when asked for saved state.
     */
    Boolean boxAllState = null;
    Boolean boxWordsState = null;
    /**
     * Runs after one second of quiet in result mode. onInputChanged restarts it on each change,
     * and RefreshTimerListener decides what happens when it fires.
     */
    private Timer refreshTimer = null;
    /**
     * When set, applyTreeNode scopes each new criteria to this node's topic and subrange.
     */
    DefaultMutableTreeNode treeNode = null;
    /**
     * Holds the normal-mode highlight maps and terms while result mode is on, so leaveResultMode
     * can put them back.
     */
    ResultSnapshot snapshot = null;
    /**
     * The category key for CaseCode.CASE. The decisions box forces the category filter to this
     * key, and syncDecisionsFromCategory compares the user's choice against it.
     */
    static final SearchKey caseKey = new SearchKey(CaseCode.CASE.getCode(), CaseCode.CASE.getName());
    /**
     * Set to 1 by the tree-node constructor. shouldSplitByCategory splits only while this is 0 or
     * less, and resetAll sets it back to 0 only for frames without a tree node.
     */
    int pendingIndex = 0;
    /**
     * Position where insertTermRow puts the next row and chip; -1 means append. showResults and a
     * result-mode buildCriteria set it back to -1.
     */
    int insertIndex = -1;
    int resultCount = 0;
    int resultOffset = 0;
    /**
     * updateUI can run before construction finishes, for example from a superclass constructor,
     * when the buttons and panels are not yet assigned. Constructors set this flag last so that
     * updateUI skips them until then.
     */
    private boolean initialized = false;
    /**
     * loadFilterOptions installs this as the placeholder of searchField, and getRefineText and
     * buildCriteria treat it as no refine text.
     */
    private static final String SEARCH_PLACEHOLDER = "Írja ide, amit keres!";
    private static final String SEARCH_HINT_TEXT = "Írja ide a keresett szöveget, majd nyomjon ENTER-t, vagy kattintson a > gombra!";
    private static final String FILTER_HINT_TEXT
            = "...találatok szűkítéséhez írjon ide szavakat, majd nyomjon ENTER-t, vagy kattintson a > gombra!";
    private static final String DATA_FILTER_TAB = "Adatos szűkítés";
    private static final String TEXT_FILTER_TAB = "Szöveges szűkítés";
    private static final String FRAME_NAME = "find";
    private static final String FRAME_TITLE = "Keresés";
    private static final String FILTER_ACTIVE_HTML = "<html>Szűrés: <font color=\"blue\">az aktív szűréseket kékkel jelöltük.</font></html>";
    private static final String SKIPPED_HTML
            = "<html>Kihagyott: \"%s\"<font style=\"color:gray;font-style: italic;\"> - nem kereshető, mert túl általános vagy túl rövid kifejezés(ek)</font></html>";
    private static final String SKIPPED_TITLE_HTML
            = "<html>Kihagyott: \"%s\"<font style=\"color:gray;font-style: italic;\"> - csak címben kereshető, mert túl általános vagy túl rövid kifejezés(ek)</font></html>";
    private static final String SEARCH_HERE_PREFIX = "Keresés ITT: ";
    private static final Border headerBorder = BorderFactory.createEmptyBorder(5, 2, 0, 2);
    private static final Border zeroBorder = BorderFactory.createEmptyBorder(0, 0, 0, 0);
    private static final Border bottomBorder = BorderFactory.createEmptyBorder(0, 0, 8, 0);
    private static final int NO_SELECTION = -1;
    private static final int POPUP_ROWS = 10;
    private static final int FRAME_WIDTH = 1070;
    private static final int FRAME_MIN_HEIGHT = 500;
    private static final int HEIGHT_MARGIN = 700;
    private static final int REFRESH_DELAY_MS = 300;
    private static final int ZERO = 0;
    private static final int NINE = 9;
    private static final int SIX = 6;
    private static final int FIVE = 5;
    private static final int ONE = 1;
    private static final int TWO = 2;
    private static final int FOUR = 4;
    static final Color whiteColor = Color.WHITE;
    /**
     * refreshColors paints the clear-fields button with this colour on every theme change.
     */
    public static final Color redColor = new Color(255, 0, 0);

    /**
     * Delegates with favoritesOnly false, so only the UI is built and reset and the initialized
     * flag is set.
     */
    public SearchFrame() {
        this(false, null);
    }

    /**
     * With favoritesOnly set and a favourites list present, the favourites box is checked. A
     * non-empty text then starts an AUTOMATA text search limited to the favourites; an empty text
     * only focuses the input later. If the favourites list is null, the frame opens as a plain
     * search.
     */
    public SearchFrame(boolean favoritesOnly, String text) {
        super(false, "", false);
        initComponents();
        List favorites;
        if (favoritesOnly && (favorites = AppStart.getInstance().getFavorites().getIds()) != null) {
            favoritesOnlyCheck.setSelected(true);
            ResultFrame.updateCheckBoxStyle(favoritesOnlyCheck);
            if (!Strings.isEmpty(text)) {
                SearchCriteria criteria = newCriteria();
                criteria.setTextTerm(new SearchExpression(text, MatchMode.AUTOMATA, false, true, true, true));
                criteria.setAllInParagraph(true);
                // Required ids limit the results to the favourites. The favourite ids, which
                // newCriteria has already filled, serve for marking.
                criteria.getRequiredIds().addAll(favorites);
                criteria.getFavoriteIds().addAll(favorites);
                // Not silent: applyCriteria marks the frame busy and queues a SearchTask on the
                // event thread instead of searching at once.
                applyCriteria(criteria, false);
                searchPanel.refresh();
            } else {
                jComponents.SwingTasks.runLater(new FocusInputTask(this));
            }
        }
        initialized = true;
    }

    /**
     * Opens a search limited to a tree node. The title and query bar prefix name the node, and
     * pendingIndex 1 turns off category splitting for the life of the frame.
     */
    public SearchFrame(DefaultMutableTreeNode treeNode, String text) {
        super(false, "", false);
        this.treeNode = treeNode;
        initComponents();
        setBaseTitle(SEARCH_HERE_PREFIX + TreeUtil.getTitle(treeNode));
        updateTitle(SEARCH_HERE_PREFIX + TreeUtil.getTitle(treeNode));
        queryBar.setPrefix(TreeUtil.getLabel(treeNode, 2) + ":");
        pendingIndex = 1;
        if (!Strings.isEmpty(text)) {
            SearchCriteria criteria = newCriteria();
            criteria.setTextTerm(new SearchExpression(text, MatchMode.AUTOMATA, false, true, true, true));
            criteria.setAllInParagraph(true);
            // The topic must be on the criteria before applyCriteria queues it. Later searches get
            // it again from buildCriteria.
            applyTreeNode(criteria, this.treeNode);
            applyCriteria(criteria, false);
            searchPanel.refresh();
        }
        initialized = true;
    }

    /**
     * Opens with given criteria. applyCaseFilter adds the CASE category to the criteria only when
     * the decisions box is selected and the criteria have no categories; otherwise it forces the
     * category filter to the CASE key. updateParagraphBoxes with store true then writes the box
     * states back into the criteria before they are queued.
     */
    public SearchFrame(SearchCriteria criteria) {
        this();
        applyCaseFilter(criteria);
        updateParagraphBoxes(criteria, true, false);
        applyCriteria(criteria, false);
        searchPanel.refresh();
    }

    /**
     * Rebuilds a frame from saved state: highlight maps, skipped words, paragraph box choices,
     * header boxes and finally the criteria. Each saved map is copied with Strings.copyMap, so
     * this frame does not share maps with the saved state.
     */
    public SearchFrame(SavedState savedState) {
        this();
        if (savedState != null) {
            Map savedTitleMap;
            if ((savedTitleMap = savedState.getTitleMap()) != null) {
                titleMap.putAll(Strings.copyMap(savedTitleMap));
            }
            Map savedBodyMap;
            if ((savedBodyMap = savedState.getBodyMap()) != null) {
                bodyMap = Strings.copyMap(savedBodyMap);
            }
            Map savedPhraseMap;
            if ((savedPhraseMap = savedState.getPhraseMap()) != null) {
                phraseMap = Strings.copyMap(savedPhraseMap);
            }
            Map savedSkipped;
            // selectedTerms keeps the per-key sets, while the notification shows one flattened set
            // of every skipped word.
            if ((savedSkipped = savedState.getSkippedTerms()) != null) {
                Set skipped = new HashSet();
                for (Map.Entry entry : (Set<Map.Entry>) savedSkipped.entrySet()) {
                    skipped.addAll((Collection) entry.getValue());
                }
                selectedTerms = Strings.copyMap(savedSkipped);
                showSkipped(skipped, false);
            }
            boxAllState = savedState.getBoxAllState();
            boxWordsState = savedState.getBoxWordsState();
            decisionsOnlyCheck.setSelected(savedState.isDecisionsOnly());
            ResultFrame.updateCheckBoxStyle(decisionsOnlyCheck);
            setAbActsSelected(!savedState.isExcludeAbActs());
            favoritesOnlyCheck.setSelected(savedState.isFavoritesOnly());
            SearchCriteria criteria;
            // The criteria are read here without a null check, so a saved state is expected to
            // carry criteria.
            if ((criteria = savedState.getCriteria()).isExactWords()) {
                exactWordsCheck.setSelected(true);
            }
            // GORDER is the default order. Any other order type checks the law-order box and the
            // hierarchy radio.
            boolean gOrder = criteria.getOrderType() == OrderType.GORDER;
            lawOrderCheck.setSelected(!gOrder);
            hierarchyRadio.setSelected(!gOrder);
            defaultOrderRadio.setSelected(gOrder);
            applyCaseFilter(criteria);
            updateParagraphBoxes(criteria, false, false);
            // A copy is queued silently. setKeepFilters below runs before the queued SearchTask,
            // because applyCriteria only schedules it.
            applyCriteria(criteria.copy(), true);
            searchPanel.refresh();
            setKeepFilters(criteria.isKeepFilters());
        }
    }

    /**
     * Copies another frame. The frame is marked busy, and the copy runs in a CopyStateTask queued
     * after construction, which lets copyStateFrom run on the event thread after this frame's own
     * reset.
     */
    public SearchFrame(SearchFrame searchFrame) {
        this();
        if (searchFrame != null) {
            setBusy(true);
            jComponents.SwingTasks.runLater(new CopyStateTask(this, searchFrame));
        }
    }

    /**
     * Records the text for the keepFilters check in runSearch. Only in result mode does every
     * change refresh the panel and search at once; in normal mode the text waits for an explicit
     * search.
     */
    @Override
    public final void onSearchTextChanged(String text) {
        lastSearchText = text;
        if (resultMode) {
            searchPanel.refresh();
            runSearch(false);
        }
    }

    /**
     * TITLE enters result mode and searches titles with the live text. ALL leaves result mode and,
     * if there is a query, turns it into a refinement of the restored terms.
     */
    @Override
    public final void onScopeChanged(HighlightScope scope) {
        if (HighlightScope.TITLE.equals(scope)) {
            titleOnly = true;
            // With an empty query, the stored terms are rebuilt into text before enterResultMode
            // clears termMap. For example, terms "adó" and negated "áfa" give "adó -áfa".
            if (Strings.isEmpty(searchPanel.getQuery())) {
                StringBuilder builder = new StringBuilder();
                for (SearchExpression expression : termMap.keySet()) {
                    if (expression.isNegation()) {
                        builder.append("-");
                    }
                    builder.append(expression.getSearchString() + " ");
                }
                searchPanel.setQuery(builder.toString().trim());
            }
            enterResultMode();
            rerunResultSearch();
            return;
        }
        titleOnly = false;
        leaveResultMode();
        // The query goes into the refine field so that buildCriteria reads it as an ALL-scope
        // AUTOMATA refinement, and the field is cleared again before the search starts.
        if (resultTree != null && !Strings.isEmpty(searchPanel.getQuery())) {
            try {
                setRefineText(searchPanel.getQuery());
                modeBox.selectItem(QueryMode.AUTOMATA);
                scopeBox.selectItem(HighlightScope.ALL);
                currentCriteria = buildCriteria(SearchAction.Refine, ResultAction.MERGE);
                setRefineText("");
                startSearchInScope(currentCriteria.toQueryString(), SearchAction.Refine, HighlightScope.ALL);
                return;
            } catch (Exception ignored) {
                // falls back to a plain search below
            }
        }
        // Any exception above, including a ParseException from buildCriteria, ends here in a plain
        // search.
        runSearch(false);
    }

    /**
     * Button backgrounds are set to null before the look and feel is reapplied, so it installs its
     * own defaults. refreshColors then puts the theme colours back. Before initialization ends,
     * only the superclass update runs.
     */
    @Override
    public final void updateUI() {
        if (initialized) {
            filterButton.setBackground(null);
            clearFieldsButton.setBackground(null);
            listButton.setBackground(null);
            searchFilterButton.setBackground(null);
        }
        super.updateUI();
        if (initialized) {
            dataFilterPanel.updateUI();
            textFilterPanel.updateUI();
            for (Component component : dataFilterPanel.getComponents()) {
                if (component instanceof JComponent) {
                    ((JComponent) component).updateUI();
                }
            }
            for (Component component : textFilterPanel.getComponents()) {
                if (component instanceof JComponent) {
                    ((JComponent) component).updateUI();
                }
            }
            refreshColors();
            updateHint();
        }
    }

    /**
     * Reads the colours from ThemeColors on each call. If the theme has no button background, the
     * three action buttons keep what they had; the clear button is always red.
     */
    private void refreshColors() {
        appliedLabel.setForeground(ThemeColors.getColor("searchFrameCommentForeground"));
        furtherLabel.setForeground(ThemeColors.getColor("searchFrameCommentForeground"));
        filterNote.setForeground(ThemeColors.getColor("searchFrameCommentForeground"));
        clearFieldsButton.setBackground(redColor);
        Color backgroundColor;
        if ((backgroundColor = ThemeColors.getColor("searchFrameButtonBackground")) != null) {
            filterButton.setBackground(backgroundColor);
            listButton.setBackground(backgroundColor);
            searchFilterButton.setBackground(backgroundColor);
        }
    }

    /**
     * Builds, lays out and wires every control, then resets the form. resultTree is created before
     * updateHint, which reads it. resetForm runs after all wiring because it needs the filter
     * boxes, the query bar and the result list in place.
     */
    private void initComponents() {
        setName(FRAME_NAME);
        setIconifiable(true);
        setMaximizable(true);
        setClosable(true);
        setFrameIcon(null);
        setResizable(true);
        setFocusable(true);
        setTitle(FRAME_TITLE);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addInternalFrameListener(new SearchClosingAdapter(this));
        addComponentListener(new ResizeRefreshAdapter(this));
        ViewController mainWindow = AppStart.getInstance().getMainWindow();
        add(headerPanel, BorderLayout.NORTH);
        add(treeScroll, BorderLayout.CENTER);
        Dimension screenSize = ViewController.getDesktop().getSize();
        // When pinned right, the frame is 1070 wide and at most 700 tall at the bottom right of
        // the desktop. For a 1920×1080 desktop, y = 380 and the bounds are (850, 380, 1070, 700).
        // For a 1000×600 desktop, x and y clamp to 0 and the height is 600.
        if (AppStart.getInstance().getConfig().getSearchSettings().isFramePinnedRight()) {
            int y = Math.max(0, screenSize.height - HEIGHT_MARGIN);
            setBounds(Math.max(0, screenSize.width - FRAME_WIDTH), y, FRAME_WIDTH, screenSize.height - y);
        } else {
            placeDefault();
        }
        setMinimumSize(new Dimension(FRAME_WIDTH, FRAME_MIN_HEIGHT));
        // Registers the frame in the main window's window list, which updateTitle later refreshes.
        mainWindow.getWindowList().addFrame(FRAME_TITLE, this);
        resultTree = new ResultList(this, treeScroll);
        headerPanel.setLayout(new BorderLayout());
        bodyPanel.setLayout(new GridBagLayout());
        JPanel topPanel = new JPanel(new GridBagLayout());
        JPanel bottomPanel = new JPanel(new GridBagLayout());
        topPanel.setBorder(null);
        bottomPanel.setBorder(null);
        headerPanel.setBorder(headerBorder);
        bodyPanel.setBorder(zeroBorder);
        filterTabs.setBorder(null);
        searchPanel.setScopeVisible(true);
        searchPanel.setFontSize(15.0F);
        updateHint();
        searchPanel.setScopes(new HighlightScope[]{HighlightScope.ALL, HighlightScope.TITLE});
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        precedentOnlyCheck.setBorder(BorderFactory.createEmptyBorder());
        precedentOnlyCheck.setPadding(new Insets(3, 0, 2, 0));
        decisionsOnlyCheck.setBorder(BorderFactory.createEmptyBorder());
        abActsCheck.setBorder(BorderFactory.createEmptyBorder());
        showFiltersCheck.setBorder(BorderFactory.createEmptyBorder());
        precedentOnlyCheck.setFocusPainted(false);
        decisionsOnlyCheck.setFocusPainted(false);
        abActsCheck.setFocusPainted(false);
        showFiltersCheck.setFocusPainted(false);
        precedentOnlyCheck.setOpaque(false);
        decisionsOnlyCheck.setOpaque(false);
        abActsCheck.setOpaque(false);
        showFiltersCheck.setOpaque(false);
        headerPanel.add(topPanel, BorderLayout.NORTH);
        headerPanel.add(bottomPanel, BorderLayout.SOUTH);
        // filterTabs spans seven columns of row 0. The header check boxes below are placed in
        // cells that this span also covers, so they sit on the same row as the tab strip; the
        // negative top inset lifts them by one pixel.
        placeComponentSpan(topPanel, constraints, filterTabs, 0, 0, 1.0, 0.01, 7, 1);
        constraints.insets = new Insets(-1, 10, 0, 0);
        placeComponent(topPanel, constraints, precedentOnlyCheck, 2, 0, 1.0, 0.01);
        placeComponent(topPanel, constraints, decisionsOnlyCheck, 3, 0, 1.0, 0.01);
        placeComponent(topPanel, constraints, abActsCheck, 4, 0, 1.0, 0.01);
        placeComponent(topPanel, constraints, showFiltersCheck, 5, 0, 1.0, 0.01);
        constraints.insets = new Insets(10, 10, 10, 0);
        placeComponent(topPanel, constraints, effectiveOnlyCheck, 0, 1, 1.0, 0.01);
        constraints.insets = new Insets(10, 10, 10, 0);
        placeComponent(topPanel, constraints, favoritesOnlyCheck, 1, 1, 1.0, 0.01);
        placeComponent(topPanel, constraints, searchFilterButton, 2, 1, 1.0, 0.01);
        placeComponent(topPanel, constraints, clearFieldsButton, 3, 1, 1.0, 0.01);
        // The strut shares cell (2,1) with searchFilterButton, so that column is at least as wide
        // as the clear-fields button.
        placeComponent(topPanel, constraints,
                (JComponent) Box.createHorizontalStrut(clearFieldsButton.getPreferredSize().width), 2, 1, 1.0, 0.01);
        placeComponent(topPanel, constraints, listButton, 4, 1, 1.0, 0.01);
        placeComponent(topPanel, constraints, showFoundRowsCheck, 5, 1, 1.0, 0.01);
        placeComponent(topPanel, constraints, wrapLinesCheck, 6, 1, 1.0, 0.01);
        constraints.insets = new Insets(0, 0, 0, 0);
        // removeIcon has zero horizontal weight and keeps its width. The search panel takes the
        // rest of row 0, and the query bar spans six columns over rows 1 and 2.
        placeComponent(bottomPanel, constraints, removeIcon, 0, 0, 0.0, 0.01);
        placeComponentSpan(bottomPanel, constraints, searchPanel, 1, 0, 1.0, 0.01, 7, 1);
        placeComponentSpan(bottomPanel, constraints, queryBar, 0, 1, 1.0, 0.01, 6, 2);
        exactWordsCheck.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 4));
        lawOrderCheck.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 4));
        boxAllCheck.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 4));
        boxWordsCheck.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 4));
        boxAllCheck.setOpaque(false);
        boxAllCheck.setForeground(Color.BLACK);
        boxWordsCheck.setOpaque(false);
        paragraphLabel.setForeground(Color.BLACK);
        paragraphPanel.setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 3));
        paragraphPanel.add(boxWordsCheck);
        paragraphPanel.add(boxAllCheck);
        paragraphPanel.add(paragraphLabel);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(0, 0, 0, 0);
        // bodyPanel is the only part of the bottom panel with vertical weight 1.0, so it gets all
        // extra height when the frame grows.
        placeComponentSpan(bottomPanel, constraints, bodyPanel, 0, 3, 1.0, 1.0, 8, 1);
        placeComponentSpan(bottomPanel, constraints, notificationPanel, 0, 4, 1.0, 0.01, 9, 1);
        notificationPanel.add(notificationLabel, BorderLayout.WEST);
        modeSelect.setMaximumRowCount(5);
        // The tab strip is held at 24 pixels high; its width stays the computed preferred width.
        filterTabs.setPreferredSize(new Dimension(filterTabs.getPreferredSize().width, 24));
        filterTabs.addTab(DATA_FILTER_TAB, dataFilterPanel);
        filterTabs.addTab(TEXT_FILTER_TAB, textFilterPanel);
        // Registering the tabs with the tooltip manager lets them show tool tips.
        ToolTipManager.sharedInstance().registerComponent(filterTabs);
        closeIcon.setPreferredSize(new Dimension(20, 10));
        closeIcon.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        closeIcon.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 9));
        dataFilterPanel.setLayout(new GridBagLayout());
        GridBagConstraints dataGbc = new GridBagConstraints();
        dataGbc.anchor = GridBagConstraints.CENTER;
        dataGbc.fill = GridBagConstraints.BOTH;
        dataGbc.insets = new Insets(0, 0, 0, 0);
        categoryFilter.setPreferredSize(new Dimension(categoryFilter.getPreferredSize().width, 23));
        filterNote.setPreferredSize(new Dimension(120, filterNote.getPreferredSize().height));
        dataGbc.insets = new Insets(0, 10, 0, 0);
        // Data filter grid. Row 0 holds year (column 0), number (column 1), category (column 2), a
        // separator spanning four rows at column 3, and the default order radio. Row 1 holds type
        // over two columns, law area and the hierarchy radio. Row 2 holds issuer, keyword,
        // my-access and filterNote.
        placeComponent(dataFilterPanel, dataGbc, categoryFilter, 2, 0, 0.4, 0.0001);
        placeComponentSpan(dataFilterPanel, dataGbc, createSeparator(), 3, 0, 0.001, 1.0, 1, 4);
        placeComponent(dataFilterPanel, dataGbc, modeSelect, 1, 0, 0.13333333333333333, 0.0001);
        placeComponent(dataFilterPanel, dataGbc, defaultOrderRadio, 4, 0, 0.01, 0.0001);
        dataGbc.insets = new Insets(0, 6, 0, 0);
        placeComponent(dataFilterPanel, dataGbc, yearFilter, 0, 0, 0.2, 0.0001);
        dataGbc.insets = new Insets(10, 6, 0, 0);
        placeComponentSpan(dataFilterPanel, dataGbc, typeFilter, 0, 1, 0.4, 0.0001, 2, 1);
        placeComponentSpan(dataFilterPanel, dataGbc, issuerFilter, 0, 2, 0.4, 0.0001, 2, 1);
        dataGbc.insets = new Insets(10, 10, 0, 0);
        placeComponent(dataFilterPanel, dataGbc, lawAreaFilter, 2, 1, 0.4, 0.0001);
        placeComponent(dataFilterPanel, dataGbc, keywordFilter, 2, 2, 0.4, 0.0001);
        placeComponent(dataFilterPanel, dataGbc, hierarchyRadio, 4, 1, 0.01, 0.0001);
        placeComponent(dataFilterPanel, dataGbc, myAccessCheck, 4, 2, 0.01, 0.0001);
        placeComponentSpan(dataFilterPanel, dataGbc, filterNote, 5, 2, 0.4, 0.0001, 2, 1);
        textFilterPanel.setLayout(new GridBagLayout());
        JPanel listPanel = new JPanel(new GridBagLayout());
        GridBagConstraints textGbc = new GridBagConstraints();
        textGbc.anchor = GridBagConstraints.CENTER;
        textGbc.fill = GridBagConstraints.BOTH;
        textGbc.insets = new Insets(0, 0, 0, 0);
        // The refine field takes its height from the mode combo so that both line up.
        searchField.setPreferredSize(new Dimension(searchField.getPreferredSize().width,
                modeBox.getPreferredSize().height));
        textGbc.insets = new Insets(0, 10, 0, 0);
        // Text filter grid. The applied-terms list is on the left, with the row list and its three
        // arrow icons; a separator follows, then the refine field, scope combo, filter button and
        // mode combo.
        placeComponentSpan(textFilterPanel, textGbc, createSeparator(), 2, 0, 0.01, 1.0, 1, 4);
        placeComponent(textFilterPanel, textGbc, furtherLabel, 3, 0, 0.1, 0.1);
        textGbc.insets = new Insets(0, 6, 0, 0);
        placeComponent(textFilterPanel, textGbc, appliedLabel, 0, 0, 0.8, 0.1);
        textGbc.insets = new Insets(5, 6, 0, 0);
        placeComponentSpan(textFilterPanel, textGbc, listPanel, 0, 1, 0.8, 1.0, 1, 3);
        textGbc.insets = new Insets(5, 10, 0, 10);
        placeComponentSpan(textFilterPanel, textGbc, searchField, 3, 1, 0.1, 0.4, 2, 1);
        textGbc.insets = new Insets(10, 10, 10, 10);
        placeComponent(textFilterPanel, textGbc, scopeBox, 3, 2, 0.05, 0.1);
        placeComponent(textFilterPanel, textGbc, filterButton, 4, 2, 0.05, 0.1);
        placeComponentSpan(textFilterPanel, textGbc, modeBox, 3, 3, 0.1, 0.1, 2, 1);
        resultsContainer.setBackground(whiteColor);
        listPanel.setBackground(whiteColor);
        resultsContainer.setLayout(new WrapFlowLayout(this, 0, 10, 10));
        textGbc.insets = new Insets(0, 0, 0, 0);
        textGbc.anchor = GridBagConstraints.WEST;
        resultsScroll.setBorder(BorderFactory.createEmptyBorder());
        resultsScroll.setViewportView(resultsContainer);
        // 31 and 21 are the ScrollPaneConstants values for never showing the horizontal and the
        // vertical scroll bar. The row list scrolls only through code such as scrollUpTo and
        // scrollDownTo.
        resultsScroll.setHorizontalScrollBarPolicy(31);
        resultsScroll.setVerticalScrollBarPolicy(21);
        resultsScroll.setPreferredSize(new Dimension(textFilterPanel.getWidth(), textFilterPanel.getHeight()));
        placeComponentSpan(listPanel, textGbc, resultsScroll, 0, 0, 0.7, 1.0, 1, 3);
        placeComponent(listPanel, textGbc, prevIcon, 1, 0, 0.01, 0.1);
        placeComponent(listPanel, textGbc, nextIcon, 1, 1, 0.01, 0.1);
        placeComponent(listPanel, textGbc, lastIcon, 1, 2, 0.01, 0.1);
        listPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        treeScroll.setBorder(BorderFactory.createEmptyBorder(1, 2, 0, 2));
        dataFilterPanel.setBorder(bottomBorder);
        textFilterPanel.setBorder(bottomBorder);
        checkBoxes.add(showFiltersCheck);
        checkBoxes.add(precedentOnlyCheck);
        checkBoxes.add(abActsCheck);
        checkBoxes.add(decisionsOnlyCheck);
        removeIcon.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        removeIcon.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        removeIcon.addMouseListener(new ClearInputMouseListener(this));
        filterTabs.addMouseMotionListener(new HoverMotionListener(this));
        filterTabs.addMouseListener(new ResultsMouseListener(this));
        closeIcon.addMouseListener(new CloseMouseListener(this));
        yearFilter.setSearchable(true);
        typeFilter.setSearchable(true);
        issuerFilter.setSearchable(true);
        lawAreaFilter.setSearchable(true);
        keywordFilter.setSearchable(true);
        categoryFilter.setSearchable(true);
        categoryFilter.setSorted(true);
        showFiltersCheck.addActionListener(new ShowFiltersListener(this));
        // The 300 ms timer goes both to its own listener and to a component listener, which share
        // it.
        Timer resizeTimer = new Timer(REFRESH_DELAY_MS, null);
        resizeTimer.addActionListener(new ResetTimerListener(this, resizeTimer));
        addComponentListener(new ComponentTimerListener(this, resizeTimer));
        // One-second timer for result mode. onInputChanged and restartRefreshTimer restart it.
        refreshTimer = new Timer(1000, new RefreshTimerListener(this));
        clearFieldsButton.addActionListener(new ClearFieldsListener(this));
        listButton.addActionListener(new ListButtonListener(this));
        searchFilterButton.addActionListener(new SearchFilterListener(this));
        // One listener serves both the filter button and Enter in the refine field, so both start
        // the same refinement.
        FilterButtonListener searchListener = new FilterButtonListener(this);
        filterButton.addActionListener(searchListener);
        searchField.addActionListener(searchListener);
        searchField.addFocusListener(new SearchFieldFocusListener(this));
        searchPanel.addFilterChangeListener(new FilterChangeListener(this));
        searchPanel.addModeChangeListener(new ModeChangeListener(this));
        modeSelect.addFilterListener(new FilterSelectListener(this));
        ArrowMouseListener arrowListener = new ArrowMouseListener(this);
        prevIcon.addMouseListener(arrowListener);
        nextIcon.addMouseListener(arrowListener);
        lastIcon.addMouseListener(arrowListener);
        resultsContainer.addMouseWheelListener(new RowWheelListener(this));
        ResultsRefreshListener refreshListener = new ResultsRefreshListener(this);
        ModeRadioListener modeRadioListener = new ModeRadioListener(this);
        defaultOrderRadio.addActionListener(modeRadioListener);
        hierarchyRadio.addActionListener(modeRadioListener);
        lawOrderCheck.addActionListener(new LawOrderListener(this));
        myAccessCheck.addActionListener(new MyAccessListener(this, refreshListener));
        wrapLinesCheck.addActionListener(new WrapLinesListener(this));
        decisionsOnlyCheck.addActionListener(new DecisionsOnlyListener(this));
        showFoundRowsCheck.addActionListener(new ToggleRefineListener(this));
        favoritesOnlyCheck.addActionListener(new FavoritesListener(this));
        PrecedentListener precedentListener = new PrecedentListener(this);
        precedentOnlyCheck.addActionListener(precedentListener);
        EffectiveListener effectiveOnlyListener = new EffectiveListener(this);
        effectiveOnlyCheck.addActionListener(effectiveOnlyListener);
        AbActsListener abActsListener = new AbActsListener(this);
        abActsCheck.addActionListener(abActsListener);
        FilterStateListener filterStateListener = new FilterStateListener(this);
        boxAllCheck.addActionListener(new BoxAllListener(this));
        boxWordsCheck.addActionListener(new ParagraphOptionListener(this));
        yearFilter.setActionListener(filterStateListener);
        modeSelect.addActionListener(filterStateListener);
        typeFilter.setActionListener(filterStateListener);
        issuerFilter.setActionListener(filterStateListener);
        categoryFilter.setActionListener(filterStateListener);
        lawAreaFilter.setActionListener(filterStateListener);
        keywordFilter.setActionListener(filterStateListener);
        exactWordsCheck.addActionListener(new RefineListener(this));
        // The two order radios exclude each other. lawOrderCheck is outside the group, and
        // applyFilters, resetForm and the saved-state constructor set it to match hierarchyRadio.
        ButtonGroup orderButtonGroup = new ButtonGroup();
        orderButtonGroup.add(defaultOrderRadio);
        orderButtonGroup.add(hierarchyRadio);
        // Resets every control to the configured defaults, applies theme colours and shows the
        // frame. Focus is requested later on the event thread, after the frame is displayed.
        resetForm();
        refreshColors();
        setVisible(true);
        SwingUtilities.invokeLater(new FocusInputTask(this));
    }

    private void buildLayout() {
        resultTree = new ResultList(this, treeScroll);
        headerPanel.setLayout(new BorderLayout());
        bodyPanel.setLayout(new GridBagLayout());
        JPanel topPanel = new JPanel(new GridBagLayout());
        JPanel bottomPanel = new JPanel(new GridBagLayout());
        topPanel.setBorder(null);
        bottomPanel.setBorder(null);
        headerPanel.setBorder(headerBorder);
        bodyPanel.setBorder(zeroBorder);
        filterTabs.setBorder(null);
        searchPanel.setScopeVisible(true);
        searchPanel.setFontSize(15.0F);
        updateHint();
        searchPanel.setScopes(new HighlightScope[]{HighlightScope.ALL, HighlightScope.TITLE});
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        precedentOnlyCheck.setBorder(BorderFactory.createEmptyBorder());
        precedentOnlyCheck.setPadding(new Insets(3, 0, 2, 0));
        decisionsOnlyCheck.setBorder(BorderFactory.createEmptyBorder());
        abActsCheck.setBorder(BorderFactory.createEmptyBorder());
        showFiltersCheck.setBorder(BorderFactory.createEmptyBorder());
        precedentOnlyCheck.setFocusPainted(false);
        decisionsOnlyCheck.setFocusPainted(false);
        abActsCheck.setFocusPainted(false);
        showFiltersCheck.setFocusPainted(false);
        precedentOnlyCheck.setOpaque(false);
        decisionsOnlyCheck.setOpaque(false);
        abActsCheck.setOpaque(false);
        showFiltersCheck.setOpaque(false);
        headerPanel.add(topPanel, BorderLayout.NORTH);
        headerPanel.add(bottomPanel, BorderLayout.SOUTH);
        placeComponentSpan(topPanel, constraints, filterTabs, 0, 0, 1.0, 0.01, 7, 1);
        constraints.insets = new Insets(-1, 10, 0, 0);
        placeComponent(topPanel, constraints, precedentOnlyCheck, 2, 0, 1.0, 0.01);
        placeComponent(topPanel, constraints, decisionsOnlyCheck, 3, 0, 1.0, 0.01);
        placeComponent(topPanel, constraints, abActsCheck, 4, 0, 1.0, 0.01);
        placeComponent(topPanel, constraints, showFiltersCheck, 5, 0, 1.0, 0.01);
        constraints.insets = new Insets(10, 10, 10, 0);
        placeComponent(topPanel, constraints, effectiveOnlyCheck, 0, 1, 1.0, 0.01);
        constraints.insets = new Insets(10, 10, 10, 0);
        placeComponent(topPanel, constraints, favoritesOnlyCheck, 1, 1, 1.0, 0.01);
        placeComponent(topPanel, constraints, searchFilterButton, 2, 1, 1.0, 0.01);
        placeComponent(topPanel, constraints, clearFieldsButton, 3, 1, 1.0, 0.01);
        placeComponent(topPanel, constraints,
                (JComponent) Box.createHorizontalStrut(clearFieldsButton.getPreferredSize().width), 2, 1, 1.0, 0.01);
        placeComponent(topPanel, constraints, listButton, 4, 1, 1.0, 0.01);
        placeComponent(topPanel, constraints, showFoundRowsCheck, 5, 1, 1.0, 0.01);
        placeComponent(topPanel, constraints, wrapLinesCheck, 6, 1, 1.0, 0.01);
        constraints.insets = new Insets(0, 0, 0, 0);
        placeComponent(bottomPanel, constraints, removeIcon, 0, 0, 0.0, 0.01);
        placeComponentSpan(bottomPanel, constraints, searchPanel, 1, 0, 1.0, 0.01, 7, 1);
        placeComponentSpan(bottomPanel, constraints, queryBar, 0, 1, 1.0, 0.01, 6, 2);
        exactWordsCheck.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 4));
        lawOrderCheck.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 4));
        boxAllCheck.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 4));
        boxWordsCheck.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 4));
        boxAllCheck.setOpaque(false);
        boxAllCheck.setForeground(Color.BLACK);
        boxWordsCheck.setOpaque(false);
        paragraphLabel.setForeground(Color.BLACK);
        paragraphPanel.setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 3));
        paragraphPanel.add(boxWordsCheck);
        paragraphPanel.add(boxAllCheck);
        paragraphPanel.add(paragraphLabel);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(0, 0, 0, 0);
        placeComponentSpan(bottomPanel, constraints, bodyPanel, 0, 3, 1.0, 1.0, 8, 1);
        placeComponentSpan(bottomPanel, constraints, notificationPanel, 0, 4, 1.0, 0.01, 9, 1);
        notificationPanel.add(notificationLabel, BorderLayout.WEST);
        modeSelect.setMaximumRowCount(5);
        filterTabs.setPreferredSize(new Dimension(filterTabs.getPreferredSize().width, 24));
        filterTabs.addTab(DATA_FILTER_TAB, dataFilterPanel);
        filterTabs.addTab(TEXT_FILTER_TAB, textFilterPanel);
        ToolTipManager.sharedInstance().registerComponent(filterTabs);
        closeIcon.setPreferredSize(new Dimension(20, 10));
        closeIcon.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        closeIcon.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 9));
        dataFilterPanel.setLayout(new GridBagLayout());
        GridBagConstraints dataGbc = new GridBagConstraints();
        dataGbc.anchor = GridBagConstraints.CENTER;
        dataGbc.fill = GridBagConstraints.BOTH;
        dataGbc.insets = new Insets(0, 0, 0, 0);
        categoryFilter.setPreferredSize(new Dimension(categoryFilter.getPreferredSize().width, 23));
        filterNote.setPreferredSize(new Dimension(120, filterNote.getPreferredSize().height));
        dataGbc.insets = new Insets(0, 10, 0, 0);
        placeComponent(dataFilterPanel, dataGbc, categoryFilter, 2, 0, 0.4, 0.0001);
        placeComponentSpan(dataFilterPanel, dataGbc, createSeparator(), 3, 0, 0.001, 1.0, 1, 4);
        placeComponent(dataFilterPanel, dataGbc, modeSelect, 1, 0, 0.13333333333333333, 0.0001);
        placeComponent(dataFilterPanel, dataGbc, defaultOrderRadio, 4, 0, 0.01, 0.0001);
        dataGbc.insets = new Insets(0, 6, 0, 0);
        placeComponent(dataFilterPanel, dataGbc, yearFilter, 0, 0, 0.2, 0.0001);
        dataGbc.insets = new Insets(10, 6, 0, 0);
        placeComponentSpan(dataFilterPanel, dataGbc, typeFilter, 0, 1, 0.4, 0.0001, 2, 1);
        placeComponentSpan(dataFilterPanel, dataGbc, issuerFilter, 0, 2, 0.4, 0.0001, 2, 1);
        dataGbc.insets = new Insets(10, 10, 0, 0);
        placeComponent(dataFilterPanel, dataGbc, lawAreaFilter, 2, 1, 0.4, 0.0001);
        placeComponent(dataFilterPanel, dataGbc, keywordFilter, 2, 2, 0.4, 0.0001);
        placeComponent(dataFilterPanel, dataGbc, hierarchyRadio, 4, 1, 0.01, 0.0001);
        placeComponent(dataFilterPanel, dataGbc, myAccessCheck, 4, 2, 0.01, 0.0001);
        placeComponentSpan(dataFilterPanel, dataGbc, filterNote, 5, 2, 0.4, 0.0001, 2, 1);
        textFilterPanel.setLayout(new GridBagLayout());
        JPanel listPanel = new JPanel(new GridBagLayout());
        GridBagConstraints textGbc = new GridBagConstraints();
        textGbc.anchor = GridBagConstraints.CENTER;
        textGbc.fill = GridBagConstraints.BOTH;
        textGbc.insets = new Insets(0, 0, 0, 0);
        searchField.setPreferredSize(new Dimension(searchField.getPreferredSize().width,
                modeBox.getPreferredSize().height));
        textGbc.insets = new Insets(0, 10, 0, 0);
        placeComponentSpan(textFilterPanel, textGbc, createSeparator(), 2, 0, 0.01, 1.0, 1, 4);
        placeComponent(textFilterPanel, textGbc, furtherLabel, 3, 0, 0.1, 0.1);
        textGbc.insets = new Insets(0, 6, 0, 0);
        placeComponent(textFilterPanel, textGbc, appliedLabel, 0, 0, 0.8, 0.1);
        textGbc.insets = new Insets(5, 6, 0, 0);
        placeComponentSpan(textFilterPanel, textGbc, listPanel, 0, 1, 0.8, 1.0, 1, 3);
        textGbc.insets = new Insets(5, 10, 0, 10);
        placeComponentSpan(textFilterPanel, textGbc, searchField, 3, 1, 0.1, 0.4, 2, 1);
        textGbc.insets = new Insets(10, 10, 10, 10);
        placeComponent(textFilterPanel, textGbc, scopeBox, 3, 2, 0.05, 0.1);
        placeComponent(textFilterPanel, textGbc, filterButton, 4, 2, 0.05, 0.1);
        placeComponentSpan(textFilterPanel, textGbc, modeBox, 3, 3, 0.1, 0.1, 2, 1);
        resultsContainer.setBackground(whiteColor);
        listPanel.setBackground(whiteColor);
        resultsContainer.setLayout(new WrapFlowLayout(this, 0, 10, 10));
        textGbc.insets = new Insets(0, 0, 0, 0);
        textGbc.anchor = GridBagConstraints.WEST;
        resultsScroll.setBorder(BorderFactory.createEmptyBorder());
        resultsScroll.setViewportView(resultsContainer);
        resultsScroll.setHorizontalScrollBarPolicy(31);
        resultsScroll.setVerticalScrollBarPolicy(21);
        resultsScroll.setPreferredSize(new Dimension(textFilterPanel.getWidth(), textFilterPanel.getHeight()));
        placeComponentSpan(listPanel, textGbc, resultsScroll, 0, 0, 0.7, 1.0, 1, 3);
        placeComponent(listPanel, textGbc, prevIcon, 1, 0, 0.01, 0.1);
        placeComponent(listPanel, textGbc, nextIcon, 1, 1, 0.01, 0.1);
        placeComponent(listPanel, textGbc, lastIcon, 1, 2, 0.01, 0.1);
        listPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        treeScroll.setBorder(BorderFactory.createEmptyBorder(1, 2, 0, 2));
        dataFilterPanel.setBorder(bottomBorder);
        textFilterPanel.setBorder(bottomBorder);
        checkBoxes.add(showFiltersCheck);
        checkBoxes.add(precedentOnlyCheck);
        checkBoxes.add(abActsCheck);
        checkBoxes.add(decisionsOnlyCheck);
        removeIcon.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        removeIcon.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        removeIcon.addMouseListener(new ClearInputMouseListener(this));
        filterTabs.addMouseMotionListener(new HoverMotionListener(this));
        filterTabs.addMouseListener(new ResultsMouseListener(this));
    }

    /**
     * Builds a copy of a mouse event with a new source and id. Time, modifiers, click count, popup
     * flag and button are kept, but the location is the component's own position in its parent,
     * not where the mouse was. A component at (40, 12) yields an event at (40, 12).
     */
    static MouseEvent remapMouseEvent(Component current, int id, MouseEvent mouseEvent) {
        return new MouseEvent(current, id, mouseEvent.getWhen(), mouseEvent.getModifiers(), current.getX(),
                current.getY(), mouseEvent.getClickCount(), mouseEvent.isPopupTrigger(), mouseEvent.getButton());
    }

    /**
     * Tests a point in parent coordinates against the component bounds with both edges included.
     * Bounds (10, 5, 20, 8) contain (30, 13) but not (31, 13).
     */
    static boolean containsPoint(JComponent component, Point point) {
        Rectangle bounds;
        if ((bounds = component.getBounds()).x <= point.x && bounds.x + bounds.width >= point.x
                && bounds.y <= point.y && bounds.y + bounds.height >= point.y) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing while lockTextFilters has the text panel disabled, or when its tab is already
     * selected.
     */
    void showTextFilterTab() {
        if (textFilterPanel.isEnabled() && filterTabs.getSelectedComponent() != textFilterPanel) {
            filterTabs.setSelectedComponent(textFilterPanel);
        }
    }

    void showPanel(JPanel panel) {
        attachPanel(panel, true);
    }

    void hidePanel(JPanel panel) {
        // Takes the panel and its close icon off the body.
        if (panel != null && panel.getParent() == bodyPanel) {
            // The parent check makes a second hide, or a hide of a panel that sits elsewhere such
            // as in its tab, do nothing.
            bodyPanel.remove(panel);
            bodyPanel.remove(closeIcon);
            bodyPanel.revalidate();
            bodyPanel.repaint();
        }
    }

    private void attachPanel(JPanel panel, boolean focus) {
        // A null panel is ignored. The text filter panel focuses the search field; any other panel
        // focuses the close icon, except in title-only mode, where the user goes on typing.
        if (panel != null) {
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.NORTH;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.insets = new Insets(0, 0, 0, 0);
            // Adding the panel here moves it out of its earlier parent, since a Swing component
            // has only one parent. The text filter panel leaves the tabs while it is shown in the
            // body.
            placeComponent(bodyPanel, constraints, closeIcon, 0, 0, 0.0, 0.0);
            constraints.insets = new Insets(5, 0, 0, 0);
            placeComponentSpan(bodyPanel, constraints, panel, 1, 0, 1.0, 1.0, 7, 4);
            if (focus) {
                if (panel == textFilterPanel) {
                    searchField.requestFocus();
                } else if (!resultMode) {
                    closeIcon.requestFocus();
                }
            }
            bodyPanel.revalidate();
        }
    }

    /**
     * Lines the filters toggle up horizontally with the found-rows box and keeps its own y. Off
     * the event thread it queues a RefreshTask and returns without moving anything.
     */
    void alignFilterToggle() {
        if (SwingUtilities.isEventDispatchThread()) {
            showFiltersCheck.setLocation(showFoundRowsCheck.getBounds().x, showFiltersCheck.getBounds().y);
            return;
        }
        SwingUtilities.invokeLater(new RefreshTask(this));
    }

    private void buildDataFilterPanel() {
        dataFilterPanel.setLayout(new GridBagLayout());
        GridBagConstraints dataGbc = new GridBagConstraints();
        dataGbc.anchor = GridBagConstraints.CENTER;
        dataGbc.fill = GridBagConstraints.BOTH;
        dataGbc.insets = new Insets(0, 0, 0, 0);
        categoryFilter.setPreferredSize(new Dimension(categoryFilter.getPreferredSize().width, 23));
        filterNote.setPreferredSize(new Dimension(120, filterNote.getPreferredSize().height));
        dataGbc.insets = new Insets(0, 10, 0, 0);
        placeComponent(dataFilterPanel, dataGbc, categoryFilter, 2, 0, 0.4, 0.0001);
        placeComponentSpan(dataFilterPanel, dataGbc, createSeparator(), 3, 0, 0.001, 1.0, 1, 4);
        placeComponent(dataFilterPanel, dataGbc, modeSelect, 1, 0, 0.13333333333333333, 0.0001);
        placeComponent(dataFilterPanel, dataGbc, defaultOrderRadio, 4, 0, 0.01, 0.0001);
        dataGbc.insets = new Insets(0, 6, 0, 0);
        placeComponent(dataFilterPanel, dataGbc, yearFilter, 0, 0, 0.2, 0.0001);
        dataGbc.insets = new Insets(10, 6, 0, 0);
        placeComponentSpan(dataFilterPanel, dataGbc, typeFilter, 0, 1, 0.4, 0.0001, 2, 1);
        placeComponentSpan(dataFilterPanel, dataGbc, issuerFilter, 0, 2, 0.4, 0.0001, 2, 1);
        dataGbc.insets = new Insets(10, 10, 0, 0);
        placeComponent(dataFilterPanel, dataGbc, lawAreaFilter, 2, 1, 0.4, 0.0001);
        placeComponent(dataFilterPanel, dataGbc, keywordFilter, 2, 2, 0.4, 0.0001);
        placeComponent(dataFilterPanel, dataGbc, hierarchyRadio, 4, 1, 0.01, 0.0001);
        placeComponent(dataFilterPanel, dataGbc, myAccessCheck, 4, 2, 0.01, 0.0001);
        placeComponentSpan(dataFilterPanel, dataGbc, filterNote, 5, 2, 0.4, 0.0001, 2, 1);
    }

    private void buildTextFilterPanel() {
        textFilterPanel.setLayout(new GridBagLayout());
        JPanel listPanel = new JPanel(new GridBagLayout());
        GridBagConstraints textGbc = new GridBagConstraints();
        textGbc.anchor = GridBagConstraints.CENTER;
        textGbc.fill = GridBagConstraints.BOTH;
        textGbc.insets = new Insets(0, 0, 0, 0);
        searchField.setPreferredSize(new Dimension(searchField.getPreferredSize().width,
                modeBox.getPreferredSize().height));
        textGbc.insets = new Insets(0, 10, 0, 0);
        placeComponentSpan(textFilterPanel, textGbc, createSeparator(), 2, 0, 0.01, 1.0, 1, 4);
        placeComponent(textFilterPanel, textGbc, furtherLabel, 3, 0, 0.1, 0.1);
        textGbc.insets = new Insets(0, 6, 0, 0);
        placeComponent(textFilterPanel, textGbc, appliedLabel, 0, 0, 0.8, 0.1);
        textGbc.insets = new Insets(5, 6, 0, 0);
        placeComponentSpan(textFilterPanel, textGbc, listPanel, 0, 1, 0.8, 1.0, 1, 3);
        textGbc.insets = new Insets(5, 10, 0, 10);
        placeComponentSpan(textFilterPanel, textGbc, searchField, 3, 1, 0.1, 0.4, 2, 1);
        textGbc.insets = new Insets(10, 10, 10, 10);
        placeComponent(textFilterPanel, textGbc, scopeBox, 3, 2, 0.05, 0.1);
        placeComponent(textFilterPanel, textGbc, filterButton, 4, 2, 0.05, 0.1);
        placeComponentSpan(textFilterPanel, textGbc, modeBox, 3, 3, 0.1, 0.1, 2, 1);
        resultsContainer.setBackground(whiteColor);
        listPanel.setBackground(whiteColor);
        resultsContainer.setLayout(new WrapFlowLayout(this, 0, 10, 10));
        textGbc.insets = new Insets(0, 0, 0, 0);
        textGbc.anchor = GridBagConstraints.WEST;
        resultsScroll.setBorder(BorderFactory.createEmptyBorder());
        resultsScroll.setViewportView(resultsContainer);
        resultsScroll.setHorizontalScrollBarPolicy(31);
        resultsScroll.setVerticalScrollBarPolicy(21);
        resultsScroll.setPreferredSize(new Dimension(textFilterPanel.getWidth(), textFilterPanel.getHeight()));
        placeComponentSpan(listPanel, textGbc, resultsScroll, 0, 0, 0.7, 1.0, 1, 3);
        placeComponent(listPanel, textGbc, prevIcon, 1, 0, 0.01, 0.1);
        placeComponent(listPanel, textGbc, nextIcon, 1, 1, 0.01, 0.1);
        placeComponent(listPanel, textGbc, lastIcon, 1, 2, 0.01, 0.1);
        listPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
    }

    /**
     * On the event thread, sets the frame title and the window-list entry together. From any other
     * thread it queues a SetTitleTask.
     */
    void updateTitle(String title) {
        if (SwingUtilities.isEventDispatchThread()) {
            setTitle(title);
            AppStart.getInstance().getMainWindow().getWindowList().updateFrame(this, title, null);
            return;
        }
        SwingUtilities.invokeLater(new SetTitleTask(this, title));
    }

    /**
     * Writes the inherited title field directly, without setTitle. getBaseTitle and composeTitle
     * then see it, while the visible title changes only on the next updateTitle.
     */
    void setBaseTitle(String baseTitle) {
        this.title = baseTitle;
    }

    final String getBaseTitle() {
        if (title == null) {
            return FRAME_TITLE;
        }
        return title;
    }

    /**
     * Empty text gives the base title alone. Otherwise the text is joined to the base title with "
     * - " by Strings.joinTitle, or returned by itself when no title is set.
     */
    String composeTitle(String text) {
        if (Strings.isEmpty(text)) {
            return getBaseTitle();
        }
        if (title != null) {
            return Strings.joinTitle(text, getBaseTitle(), " - ");
        }
        return text;
    }

    /**
     * With an empty result list, the hint asks for a search and the header flag is off. Once there
     * are results, the hint asks for narrowing words and the flag is on, so updateHighlight may
     * colour the search field.
     */
    final void updateHint() {
        ResultState state = resultTree.hasNoResults() ? ResultState.EMPTY_RESULTS : ResultState.HAS_RESULTS;
        switch (state) {
            case EMPTY_RESULTS:
                setHeaderFlag(false);
                setHintText(SEARCH_HINT_TEXT);
                return;
            case HAS_RESULTS:
                setHeaderFlag(true);
                setHintText(FILTER_HINT_TEXT);
                break;
            default:
                break;
        }
    }

    private void setHintText(String text) {
        searchPanel.setToolTipText(text);
        searchPanel.setHint(text, true);
    }

    private void addTermRow(String text, HighlightScope highlightScope, QueryMode mode) {
        insertTermRow(text, text, highlightScope, mode, false);
    }

    /**
     * Ignores empty text or a null scope or mode. A row and its chip go in at the same index so
     * the list and the query bar stay in step. With insertIndex 2 and five rows, two calls put
     * rows at 2 and 3 and leave insertIndex at 4. An index that is -1 or past the end appends
     * instead.
     */
    private void insertTermRow(String text, String displayText, HighlightScope highlightScope, QueryMode mode,
            boolean cloned) {
        if (!Strings.isEmpty(text) && highlightScope != null && mode != null) {
            TermRow termRow = new TermRow(this, text, displayText, highlightScope, mode, false);
            if (insertIndex >= 0 && resultsContainer.getComponentCount() > insertIndex) {
                resultsContainer.add(termRow, insertIndex);
                queryBar.insertChip(termRow.getChip(), insertIndex);
                insertIndex++;
            } else {
                resultsContainer.add(termRow);
                queryBar.addChip(termRow.getChip());
            }
            resultsContainer.revalidate();
        }
    }

    private void placeComponent(JPanel panel, GridBagConstraints constraints, JComponent component, int x, int y,
            double weightx, double weighty) {
        placeComponentSpan(panel, constraints, component, x, y, weightx, weighty, 1, 1);
    }

    /**
     * GridBagLayout keeps its own copy of the constraints on add, so one constraints object can be
     * reused. Width and height go back to 1 afterwards so a span never leaks into the next call,
     * while insets, anchor and fill do carry over.
     */
    static void placeComponentSpan(JPanel panel, GridBagConstraints constraints, JComponent component, int gridx,
            int gridy, double weightx, double weighty, int gridwidth, int gridheight) {
        constraints.gridx = gridx;
        constraints.gridy = gridy;
        constraints.weightx = weightx;
        constraints.weighty = weighty;
        constraints.gridwidth = gridwidth;
        constraints.gridheight = gridheight;
        panel.add(component, constraints);
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
    }

    private static JSeparator createSeparator() {
        return new JSeparator(JSeparator.VERTICAL);
    }

    /**
     * Fills every filter box with labels and items. The 300 number labels are built only on the
     * first call. replaceItems keeps what the user had chosen in type, issuer and year. Any
     * exception is printed and skips the rest of the list.
     */
    private void loadFilterOptions() {
        try {
            if (numberLabels == null) {
                numberLabels = new HashMap();
                for (int i = 1; i <= 300; i++) {
                    numberLabels.put(i, Strings.formatNumber(i));
                }
            }
            Strings.setPlaceholder(searchField, SEARCH_PLACEHOLDER);
            modeSelect.setTitle("Szám");
            setFilterLabels(yearFilter, "Év", "Év: nincs találat", "Év: ");
            setFilterLabels(typeFilter, "Típus", "Típus: nincs találat", "Típus: ");
            setFilterLabels(issuerFilter, "Kibocsátó", "Kibocsátó: nincs találat", "Kibocsátó: ");
            setFilterLabels(categoryFilter, "Kategória", "Kategória: nincs találat", "Kategória: ");
            setFilterLabels(lawAreaFilter, "Jogterület", "Jogterület: nincs találat", "Jogterület: ");
            setFilterLabels(keywordFilter, "Tárgyszó", "Tárgyszó: nincs találat", "Tárgyszó: ");
            // All 300 numbers are passed, so applySelection lists each number followed by its
            // formatted label, and with more than one value it preselects nothing.
            applySelection(modeSelect, numberLabels.keySet(), false);
            categoryFilter.setItems(CaseCode.getAll());
            keywordFilter.setItems(AppStart.getInstance().getDataService().getKeywords(true));
            lawAreaFilter.setItems(AppStart.getInstance().getDataService().getLawAreas(true));
            replaceItems(typeFilter, CodeList.forGroup(CodeGroup.GENERAL));
            replaceItems(issuerFilter, IssuerList.forGroup(CodeGroup.GENERAL));
            replaceItems(yearFilter, YearList.forTypes(CodeType.LAW, CodeType.CASE));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static void setFilterLabels(jComponents.EditableComboBox filterBox, String filterLabel,
            String noHitsLabel, String someHitsLabel) {
        // The prefix is shown when there are hits, the label names the box, and the empty label is
        // shown when the box has no hits.
        filterBox.setPrefix(someHitsLabel);
        filterBox.setLabel(filterLabel);
        filterBox.setEmptyLabel(noHitsLabel);
    }

    /**
     * Keeps the user's choices across the item swap. Returns true when their count changed, as
     * when setSelection could not keep every earlier choice: three chosen with one missing from
     * the new items leaves two, giving true.
     */
    private static boolean replaceItems(jComponents.EditableComboBox filterBox, List items) {
        List selectedItems = new ArrayList(filterBox.getUserValues());
        filterBox.setItems(items);
        if (!selectedItems.isEmpty()) {
            filterBox.setSelection(selectedItems);
        }
        if (selectedItems.size() != filterBox.getUserValues().size()) {
            return true;
        }
        return false;
    }

    /**
     * Always holds the layout and runs the panel task later on the event thread.
     */
    void setFiltersShownLater(boolean show) {
        setFiltersShown(show, true, true);
    }

    void setFiltersShown(boolean show, boolean holdLayout, boolean runLater) {
        // Layout is marked pending at once, before the panel task runs. With runLater the task is
        // queued on the event thread; otherwise it runs in the caller's thread.
        if (holdLayout) {
            setLayoutPending(true);
        }
        Runnable panelTask = new FilterPanelTask(this, show, holdLayout);
        if (runLater) {
            SwingUtilities.invokeLater(panelTask);
            return;
        }
        panelTask.run();
    }

    private void installListeners() {
        closeIcon.addMouseListener(new CloseMouseListener(this));
        yearFilter.setSearchable(true);
        typeFilter.setSearchable(true);
        issuerFilter.setSearchable(true);
        lawAreaFilter.setSearchable(true);
        keywordFilter.setSearchable(true);
        categoryFilter.setSearchable(true);
        categoryFilter.setSorted(true);
        showFiltersCheck.addActionListener(new ShowFiltersListener(this));
        Timer resizeTimer = new Timer(REFRESH_DELAY_MS, null);
        resizeTimer.addActionListener(new ResetTimerListener(this, resizeTimer));
        addComponentListener(new ComponentTimerListener(this, resizeTimer));
        refreshTimer = new Timer(1000, new RefreshTimerListener(this));
        clearFieldsButton.addActionListener(new ClearFieldsListener(this));
        listButton.addActionListener(new ListButtonListener(this));
        searchFilterButton.addActionListener(new SearchFilterListener(this));
        FilterButtonListener searchListener = new FilterButtonListener(this);
        filterButton.addActionListener(searchListener);
        searchField.addActionListener(searchListener);
        searchField.addFocusListener(new SearchFieldFocusListener(this));
        searchPanel.addFilterChangeListener(new FilterChangeListener(this));
        searchPanel.addModeChangeListener(new ModeChangeListener(this));
        modeSelect.addFilterListener(new FilterSelectListener(this));
        ArrowMouseListener arrowListener = new ArrowMouseListener(this);
        prevIcon.addMouseListener(arrowListener);
        nextIcon.addMouseListener(arrowListener);
        lastIcon.addMouseListener(arrowListener);
        resultsContainer.addMouseWheelListener(new RowWheelListener(this));
        ResultsRefreshListener refreshListener = new ResultsRefreshListener(this);
        ModeRadioListener modeRadioListener = new ModeRadioListener(this);
        defaultOrderRadio.addActionListener(modeRadioListener);
        hierarchyRadio.addActionListener(modeRadioListener);
        lawOrderCheck.addActionListener(new LawOrderListener(this));
        myAccessCheck.addActionListener(new MyAccessListener(this, refreshListener));
        wrapLinesCheck.addActionListener(new WrapLinesListener(this));
        decisionsOnlyCheck.addActionListener(new DecisionsOnlyListener(this));
        showFoundRowsCheck.addActionListener(new ToggleRefineListener(this));
        favoritesOnlyCheck.addActionListener(new FavoritesListener(this));
        PrecedentListener precedentListener = new PrecedentListener(this);
        precedentOnlyCheck.addActionListener(precedentListener);
        EffectiveListener effectiveOnlyListener = new EffectiveListener(this);
        effectiveOnlyCheck.addActionListener(effectiveOnlyListener);
        AbActsListener abActsListener = new AbActsListener(this);
        abActsCheck.addActionListener(abActsListener);
        FilterStateListener filterStateListener = new FilterStateListener(this);
        boxAllCheck.addActionListener(new BoxAllListener(this));
        boxWordsCheck.addActionListener(new ParagraphOptionListener(this));
        yearFilter.setActionListener(filterStateListener);
        modeSelect.addActionListener(filterStateListener);
        typeFilter.setActionListener(filterStateListener);
        issuerFilter.setActionListener(filterStateListener);
        categoryFilter.setActionListener(filterStateListener);
        lawAreaFilter.setActionListener(filterStateListener);
        keywordFilter.setActionListener(filterStateListener);
        exactWordsCheck.addActionListener(new RefineListener(this));
        ButtonGroup orderButtonGroup = new ButtonGroup();
        orderButtonGroup.add(defaultOrderRadio);
        orderButtonGroup.add(hierarchyRadio);
    }

    void resetCategoryFilter() {
        applyCaseFilter(null);
    }

    /**
     * With decisions only, the category box is disabled. Criteria that have no categories get the
     * CASE code added. With null criteria, or criteria that already have categories, the category
     * box is forced to the CASE key instead. The note turns blue-active only in decisions-only
     * mode.
     */
    private void applyCaseFilter(SearchCriteria criteria) {
        boolean caseOnly = decisionsOnlyCheck.isSelected();
        categoryFilter.setEnabled(!caseOnly);
        if (caseOnly) {
            if (criteria != null && (criteria.getCategories() == null || criteria.getCategories().size() <= 0)) {
                criteria.getCategorySet().add((byte) CaseCode.CASE.getCode());
            } else {
                categoryFilter.forceSelection(Collections.singletonList(caseKey));
            }
        }
        filterNote.setText(caseOnly ? FILTER_ACTIVE_HTML : "");
    }

    /**
     * The decisions box becomes checked and enabled exactly when the user's category choice is the
     * CASE key alone. [CASE] checks it; [CASE, another] or nothing unchecks it. Either way the
     * state becomes user-set.
     */
    void syncDecisionsFromCategory() {
        decisionsState = SelectionSource.SET_BY_USER;
        if (categoryFilter.getUserValues().size() == 1 && categoryFilter.getUserValues().get(0).equals(caseKey)) {
            applyCheckState(decisionsOnlyCheck, Boolean.TRUE, Boolean.TRUE);
        } else {
            applyCheckState(decisionsOnlyCheck, Boolean.FALSE, Boolean.TRUE);
        }
        ResultFrame.updateCheckBoxStyle(decisionsOnlyCheck);
    }

    /**
     * Without AB acts, their types are removed from the type list; with them, the general list
     * comes back and the user's type choices are kept.
     */
    final void updateAbActsTypes() {
        ResultFrame.updateCheckBoxStyle(abActsCheck, false);
        resetTypeItems(typeFilter, abActsCheck.isSelected());
    }

    void setAbActsSelected(boolean selected) {
        abActsCheck.setSelected(selected);
        updateAbActsTypes();
    }

    void setEffectiveSelected(boolean selected) {
        effectiveOnlyCheck.setSelected(selected);
        ResultFrame.updateCheckBoxStyle(effectiveOnlyCheck, true);
    }

    void setPrecedentSelected(boolean selected) {
        precedentOnlyCheck.setSelected(selected);
        applyPrecedentFilter();
    }

    /**
     * Keeps the precedent box consistent with its related boxes. When on, AB acts are turned off
     * and disabled, the related filters are locked, and decisions-only is forced on; in that case
     * the method returns false. When both precedent and AB acts are off, AB acts are turned back
     * on and enabled. Otherwise it returns true.
     */
    final boolean applyPrecedentFilter() {
        if (precedentOnlyCheck.isSelected()) {
            if (abActsCheck.isSelected()) {
                setAbActsSelected(false);
            }
            abActsCheck.setEnabled(false);
        } else {
            // Unchecking precedent marks the decisions state as user-set, so applyTriState does
            // not change it after the next result.
            decisionsState = SelectionSource.SET_BY_USER;
        }
        lockPrecedentFilters(precedentOnlyCheck.isSelected());
        if (!precedentOnlyCheck.isSelected() && !abActsCheck.isSelected()) {
            setAbActsSelected(true);
            abActsCheck.setEnabled(true);
        }
        if (precedentOnlyCheck.isSelected() && !decisionsOnlyCheck.isSelected()) {
            decisionsOnlyCheck.setSelected(true);
            // refreshDecisionsFilter pops the category state pushed just before and then forces
            // the CASE key again, because decisions-only is now on.
            refreshDecisionsFilter();
            categoryFilter.fireItemChanged();
            return false;
        }
        return true;
    }

    /**
     * Precedent mode pushes the current category, issuer and year choices and forces the precedent
     * values. Leaving it pops them again. The category is popped only when decisions-only is off,
     * since that box keeps its own CASE selection. The type box is not pushed; it gets the general
     * list back instead.
     */
    private void lockPrecedentFilters(boolean precedentOnly) {
        if (precedentOnly) {
            categoryFilter.pushState();
            categoryFilter.forceSelection(Collections.singletonList(caseKey));
            typeFilter.setItemsAndSelect(CodeList.PRECEDENT_TYPES);
            issuerFilter.pushState();
            issuerFilter.forceSelection(IssuerList.PRECEDENT_ISSUERS);
            yearFilter.pushState();
            yearFilter.forceSelection(YearList.PRECEDENT_YEARS);
        } else {
            if (!decisionsOnlyCheck.isSelected()) {
                categoryFilter.popState();
            }
            typeFilter.replaceItems(CodeList.forGroup(CodeGroup.GENERAL));
            issuerFilter.popState();
            yearFilter.popState();
        }
        decisionsOnlyCheck.setEnabled(!precedentOnly);
        issuerFilter.setEnabled(!precedentOnly);
    }

    /**
     * Pops the category state and then reapplies the decisions rule. With decisions on, the CASE
     * key is forced again and the box is disabled; with it off, the restored selection stays and
     * the box is enabled.
     */
    final void refreshDecisionsFilter() {
        ResultFrame.updateCheckBoxStyle(decisionsOnlyCheck);
        categoryFilter.popState();
        applyCaseFilter(null);
    }

    final String getRefineText() {
        String searchText = searchField.getText();
        if (SEARCH_PLACEHOLDER.equals(searchText)) {
            return "";
        }
        return searchText;
    }

    /**
     * In result mode, the live search is rerun. Otherwise, search-panel text that differs,
     * ignoring case, from pendingText and matches a stored row starts a plain search. Anything
     * else refines with the refine field and the chosen scope. takeSnapshot is not only a test: a
     * match also removes the word from termMap.
     */
    void refine() {
        if (resultMode) {
            rerunResultSearch();
            return;
        }
        String fieldText;
        if (!Strings.isEmpty(fieldText = searchPanel.getQuery())
                && (pendingText == null || !pendingText.equalsIgnoreCase(fieldText))) {
            if (takeSnapshot() != null) {
                runSearch(false);
                return;
            }
        }
        startSearchInScope(buildQuery(SearchAction.Refine), SearchAction.Refine,
                (HighlightScope) scopeBox.getSelectedItem());
    }

    /**
     * Calls takeSnapshot, so a true answer has already taken the matching word out of termMap and
     * highlighted its row.
     */
    boolean hasSnapshot() {
        if (takeSnapshot() != null) {
            return true;
        }
        return false;
    }

    /**
     * Parses pendingText, or the search-panel text when pendingText is empty, and looks up a
     * stored row for its terms and for its exclusions. When both match, the snapshots are merged.
     * The method returns null when both parts are empty, when no row matches, or on an error,
     * which is logged.
     */
    final ResultSnapshot takeSnapshot() {
        try {
            String text = searchPanel.getQuery();
            ParsedQuery parsedQuery = QueryParser.parse(Strings.isEmpty(pendingText) ? text : pendingText);
            String excluded = parsedQuery.getExcludedTerms();
            String terms = parsedQuery.getTerms();
            if (Strings.isEmpty(excluded) && Strings.isEmpty(terms)) {
                return null;
            }
            ResultSnapshot result = null;
            if (terms != null) {
                result = buildSnapshot(terms, true, false);
            }
            if (excluded != null) {
                if (result == null) {
                    result = buildSnapshot(excluded, true, false);
                } else {
                    result.merge(buildSnapshot(excluded, true, false));
                }
            }
            resultsContainer.repaint();
            return result;
        } catch (Exception exception) {
            Strings.logError(exception);
            return null;
        }
    }

    void search() {
        runSearch(false);
    }

    boolean hasActiveRows() {
        for (Component component : resultsContainer.getComponents()) {
            if (component instanceof TermRow && !((TermRow) component).isInactive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing unless there is real query text, except in result mode. Outside result mode the
     * query is recorded in history, copied into the refine field and sent as a Refine, so it joins
     * the stored terms; buildCriteria reads it from that field, which is why it is copied before
     * buildQuery.
     */
    void runSearch(boolean preserveFilters) {
        String query = searchPanel.getQuery();
        if (!resultMode && (searchPanel.isPlaceholderShown() || Strings.isEmpty(query))) {
            searching = false;
            return;
        }
        searching = true;
        if (!resultMode) {
            searchPanel.addToHistory();
            searchPanel.hidePopup();
        }
        SearchAction searchAction = SearchAction.Search;
        hasActiveRows();
        // Any scope string other than ALL, compared ignoring case, is treated as TITLE.
        HighlightScope highlightScope = HighlightScope.ALL.toString().equalsIgnoreCase(searchPanel.getScope())
                ? HighlightScope.ALL : HighlightScope.TITLE;
        // Once true, keepFilters stays true until setKeepFilters(false). It turns on when the same
        // text is searched again right after onSearchTextChanged reported it.
        keepFilters = keepFilters || query != null && query.equals(lastSearchText);
        if (!resultMode) {
            setRefineText(query);
            searchAction = SearchAction.Refine;
        }
        String queryString;
        if (!Strings.isEmpty(queryString = buildQuery(searchAction))) {
            pendingText = query;
            startSearchInScope(queryString, searchAction, highlightScope);
            resetRefineInputs();
            return;
        }
        // Reached only when buildQuery gave no query, so nothing was started.
        searching = false;
    }

    /**
     * Scrolls the row list, clamping y at 0.
     */
    void scrollUpTo(int y) {
        resultsScroll.getViewport().setViewPosition(new Point(0, Math.max(0, y)));
    }

    /**
     * Clamps y so the view stops at the bottom of the list. A 400-pixel list in a 120-pixel pane
     * with y = 350 stops at 280.
     */
    void scrollDownTo(int y) {
        resultsScroll.getViewport().setViewPosition(
                new Point(0, Math.min(resultsContainer.getHeight() - resultsScroll.getHeight(), y)));
    }

    /**
     * shouldSplitByCategory reads this flag, and resetForm reloads it from the search settings.
     */
    public final void setAllInOneParagraph(boolean allInOneParagraph) {
        this.allInOneParagraph = allInOneParagraph;
    }

    /**
     * Puts every control back to the configured defaults and drops all terms, results and
     * criteria. Result mode is only switched off here; resetAll calls leaveResultMode first so
     * that the text filters are unlocked as well. The filter boxes are reset before
     * loadFilterOptions, so replaceItems finds no user choices to keep.
     */
    final void resetForm() {
        lockFilters(false);
        searchPanel.requestFocus();
        clearNotification();
        filterNote.setText("");
        wrapLinesCheck.setSelected(true);
        showFoundRowsCheck.setSelected(false);
        SettingsStore settings = AppStart.getInstance().getConfig().getSearchSettings();
        myAccessCheck.setSelected(settings.isMyAccessOnly());
        boolean showFilters = settings.isShowFilters();
        showFiltersCheck.setSelected(showFilters);
        allInOneParagraph = settings.isAllInOneParagraph();
        setFiltersShown(showFilters, true, true);
        ResultFrame.updateCheckBoxStyle(myAccessCheck);
        hasResults = true;
        searching = false;
        boolean gOrder = settings.getOrderType() == OrderType.GORDER;
        // When current criteria exist and the law-order box differs from the configured order, the
        // box gets the automatic-change background before it is set back.
        if (currentCriteria != null && lawOrderCheck.isSelected() != !gOrder) {
            lawOrderCheck.setBackground(ThemeColors.getColor("automaticAllInOneParagraphCheckBoxBackground"));
        }
        lawOrderCheck.setSelected(!gOrder);
        hierarchyRadio.setSelected(!gOrder);
        defaultOrderRadio.setSelected(gOrder);
        setEffectiveSelected(false);
        setAbActsSelected(defaultWrapLines);
        precedentOnlyCheck.setSelected(false);
        precedentState = SelectionSource.DEFAULT;
        decisionsOnlyCheck.setSelected(false);
        decisionsState = SelectionSource.DEFAULT;
        abActsCheck.setSelected(defaultWrapLines);
        abActsCheck.setEnabled(defaultDecisionsEnabled);
        filterState = SelectionSource.DEFAULT;
        refreshDecisionsFilter();
        listButton.setEnabled(false);
        searchFilterButton.setEnabled(false);
        // The saved paragraph choices are dropped before updateParagraphBoxes runs with null
        // criteria, which disables both paragraph boxes.
        boxAllState = null;
        boxWordsState = null;
        updateParagraphBoxes(null, false, false);
        searchPanel.reset();
        searchPanel.refresh();
        modeSelect.reset();
        yearFilter.reset();
        typeFilter.reset();
        issuerFilter.reset();
        categoryFilter.reset();
        lawAreaFilter.reset();
        keywordFilter.reset();
        setResultMode(false);
        resetRefineInputs();
        clearIndexes();
        clearTerms();
        currentCriteria = null;
        pendingText = null;
        loadFilterOptions();
        resultTree.setWrapLines(wrapLinesCheck.isSelected());
        favoritesOnlyCheck.setSelected(false);
        exactWordsCheck.setSelected(false);
        exactWordsCheck.setBackground(null);
        ResultFrame.updateCheckBoxStyle(favoritesOnlyCheck);
        updateFavoritesAvailability();
        setKeepFilters(false);
        lastBatch = null;
        updateTitle(getBaseTitle());
        // Called with null, so every tri-state box returns to its default before the busy flag is
        // cleared.
        applyResultStates(null);
        setBusy(false);
    }

    /**
     * The favourites box is enabled only when a non-empty favourites list exists, and it is
     * unchecked when none does.
     */
    void updateFavoritesAvailability() {
        List favorites;
        boolean available = (favorites = AppStart.getInstance().getFavorites().getIds()) != null
                && !favorites.isEmpty();
        favoritesOnlyCheck.setEnabled(available);
        if (!available) {
            favoritesOnlyCheck.setSelected(false);
        }
    }

    final void clearIndexes() {
        titleIndex.clear();
        bodyIndex.clear();
    }

    void setRefineText(String query) {
        searchField.setText(query);
        if (Strings.isEmpty(query)) {
            searchField.setBackground(Color.WHITE);
            return;
        }
        searchField.setBackground(Color.GREEN);
    }

    /**
     * Index 0 of both combos is the reset choice: ALL scope and AUTOMATA mode.
     */
    final void resetRefineInputs() {
        setRefineText("");
        scopeBox.setSelectedIndex(0);
        modeBox.setSelectedIndex(0);
    }

    /**
     * Drops every stored term, highlight, skipped word, result id, row and chip. updateHint runs
     * after the result list is cleared, so the hint returns to the search prompt. titleIndex,
     * bodyIndex and currentCriteria are left as they are.
     */
    void clearTerms() {
        selectedTerms.clear();
        termMap.clear();
        titleMap.clear();
        phraseMap.clear();
        bodyMap.clear();
        selectedIds = null;
        resultTree.clearAll();
        updateHint();
        resultIds.clear();
        excludedIds.clear();
        resultsContainer.removeAll();
        queryBar.removeAll();
        queryBar.repaint();
        resultsContainer.repaint();
    }

    /**
     * Empty messages are ignored; clearNotification is the way to blank the line.
     */
    void showNotification(String message) {
        if (Strings.isEmpty(message)) {
            return;
        }
        notificationLabel.setText(message);
        notificationPanel.setBackground(ThemeColors.getColor("searchFrameNotificationBackground"));
    }

    final void clearNotification() {
        notificationLabel.setText("");
        notificationPanel.setBackground(headerPanel.getBackground());
    }

    /**
     * The enable or disable step is queued, so controls change only after the current event
     * finishes.
     */
    public final void setBusy(boolean busy) {
        jComponents.SwingTasks.runLater(new EnableControlsTask(this, busy));
    }

    /**
     * Enables or disables the data filters and action buttons together. The category box is left
     * alone while decisions-only is checked, because applyCaseFilter keeps it disabled. The
     * search-filter button needs results and a scope other than TITLE as well.
     */
    protected final void lockFilters(boolean locked) {
        boolean enabled = !locked;
        modeSelect.setEnabled(enabled);
        yearFilter.setEnabled(enabled);
        if (!decisionsOnlyCheck.isSelected()) {
            categoryFilter.setEnabled(enabled);
        }
        typeFilter.setEnabled(enabled);
        issuerFilter.setEnabled(enabled);
        lawAreaFilter.setEnabled(enabled);
        keywordFilter.setEnabled(enabled);
        wrapLinesCheck.setEnabled(enabled);
        decisionsOnlyCheck.setEnabled(enabled);
        myAccessCheck.setEnabled(enabled);
        defaultOrderRadio.setEnabled(enabled);
        hierarchyRadio.setEnabled(enabled);
        lawOrderCheck.setEnabled(enabled);
        listButton.setEnabled(enabled);
        searchFilterButton.setEnabled(enabled && !resultTree.hasNoResults()
                && !HighlightScope.TITLE.toString().equals(searchPanel.getScope()));
        clearFieldsButton.setEnabled(enabled);
        filterTabs.setEnabled(enabled);
        // In title-only mode the user goes on typing while the filters wait for the pause.
        searchPanel.setInputEnabled(enabled || resultMode);
        resultTree.setItemsEnabled(!locked);
    }

    /**
     * Enables or disables the text-refinement controls, the text tab and every term row. If the
     * text tab is selected, the data tab is selected instead, on unlock as well as on lock.
     * Locking unchecks the paragraph boxes; unlocking puts back any saved paragraph choices.
     */
    void lockTextFilters(boolean locked) {
        boolean enabled = !locked;
        searchField.setEnabled(enabled);
        scopeBox.setEnabled(enabled);
        modeBox.setEnabled(enabled);
        filterButton.setEnabled(enabled);
        resultsContainer.setEnabled(enabled);
        textFilterPanel.setEnabled(enabled);
        queryBar.setEnabled(enabled);
        if (filterTabs.getSelectedComponent() == textFilterPanel) {
            filterTabs.setSelectedComponent(dataFilterPanel);
        }
        int index = -1;
        // The text tab is found by its title, since its index is not stored.
        for (int i = 0; i < filterTabs.getComponentCount(); i++) {
            if (TEXT_FILTER_TAB.equals(filterTabs.getTitleAt(i))) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            filterTabs.setEnabledAt(index, enabled);
        }
        for (Component component : resultsContainer.getComponents()) {
            if (component instanceof TermRow) {
                component.setEnabled(enabled);
            }
        }
        showFoundRowsCheck.setEnabled(enabled);
        boxAllCheck.setEnabled(enabled);
        boxWordsCheck.setEnabled(enabled);
        if (!enabled) {
            boxAllCheck.setSelected(false);
            boxWordsCheck.setSelected(false);
            return;
        }
        if (boxAllState != null) {
            boxAllCheck.setSelected(boxAllState);
        }
        if (boxWordsState != null) {
            boxWordsCheck.setSelected(boxWordsState);
        }
    }

    String buildQuery(SearchAction action) {
        return buildQueryWithMerge(action, ResultAction.MERGE);
    }

    /**
     * Builds criteria and returns their query string. With no criteria, result mode clears its
     * results and selects the query text, while normal mode resets the whole form. An empty query
     * string returns null and leaves currentCriteria unchanged. A ParseException is shown to the
     * user and also gives null.
     */
    String buildQueryWithMerge(SearchAction action, ResultAction mergeMode) {
        try {
            SearchCriteria criteria;
            if ((criteria = buildCriteria(action, mergeMode)) == null) {
                if (resultMode) {
                    currentCriteria = null;
                    loadFilterOptions();
                    resultTree.clearAll();
                    searchPanel.selectAll();
                    setBusy(false);
                    return null;
                }
                resetForm();
                return null;
            }
            if (Strings.isEmpty(criteria.toQueryString())) {
                return null;
            }
            currentCriteria = criteria;
            return currentCriteria.toQueryString();
        } catch (ParseException parseException) {
            Strings.showError(this, parseException.getMessage());
            return null;
        }
    }

    /**
     * With no expression, returns a copy of the prefix. Otherwise the prefix text goes in front of
     * the expression's own text: prefix "adó" and expression "bevallás" give "adó bevallás". The
     * expression passed in is changed and returned.
     */
    private static SearchExpression prependExpression(SearchExpression expr, SearchExpression prefix) {
        if (expr == null) {
            if (prefix != null) {
                return prefix.copy();
            }
            return null;
        }
        if (prefix != null) {
            expr.setSearchString((prefix.getSearchString().trim() + " " + expr.getSearchString().trim()).trim());
        }
        return expr;
    }

    /**
     * Splits a positive expression of two to four words into one main term and extra terms on the
     * current criteria. "a b c" splits; "a" or five words does not. After a split, the rows, the
     * merge history and the highlight maps are cleared, and the paragraph boxes are written back
     * into the criteria. A null text means the expression's own text.
     */
    boolean splitExpression(SearchExpression expr, String text) {
        boolean split = false;
        ArrayList words;
        if (currentCriteria != null && expr != null && !expr.isNegation()
                && (words = splitWords(text == null ? expr.getSearchString() : text)) != null
                && words.size() >= 2 && words.size() <= 4) {
            applySplit(currentCriteria, expr, words);
            split = true;
        }
        if (split) {
            clearRows();
            lastBatch = null;
            updateParagraphBoxes(currentCriteria, true, false);
            currentCriteria.setSplitWords(true);
            bodyMap.clear();
            titleMap.clear();
            phraseMap.clear();
        }
        return split;
    }

    /**
     * Empties only the rows and chips; termMap and the highlight maps stay.
     */
    final void clearRows() {
        resultsContainer.removeAll();
        queryBar.removeAll();
        queryBar.repaint();
        resultsContainer.repaint();
    }

    /**
     * Splits a query into lower-cased words, keeping quoted phrases together.
     */
    public static ArrayList splitWords(String text) {
        // Returns null for empty text or for text that is quoted as a whole.
        if (!Strings.isEmpty(text) && !TextUtil.isQuoted(text)) {
            ArrayList words = new ArrayList();
            // Splitting on single whitespace characters leaves empty parts between repeated
            // spaces, and the empty check below skips them.
            String[] parts = text.split("\\s");
            for (int i = 0; i < parts.length; i++) {
                String word;
                if (!Strings.isEmpty(word = parts[i])) {
                    // A part that opens a quote is joined with the following parts up to the first
                    // part that ends with a quote. For the parts ["\"A", "b\"", "C"] this gives
                    // ["\"a b\"", "c"]. A lone quote starts the search at the next part so that it
                    // does not close itself. With no closing part, the opening part stays as a
                    // word by itself.
                    if (word.startsWith("\"")) {
                        for (int end = word.equals("\"") ? i + 1 : i; end < parts.length; end++) {
                            if (parts[end].endsWith("\"")) {
                                StringBuilder builder = new StringBuilder();
                                for (int k = i; k < end + 1; k++) {
                                    builder.append(parts[k].trim());
                                    builder.append(" ");
                                }
                                word = builder.toString().trim();
                                i = end;
                                break;
                            }
                        }
                    }
                    words.add(word.toLowerCase(QueryParser.LOCALE));
                }
            }
            return words;
        }
        return null;
    }

    /**
     * The last word becomes the main term, set as the text or the title term by the expression's
     * scope, and each earlier word becomes a copy in the extra terms, which are cleared first. For
     * ["a", "b", "c"] the main term is "c" and the extras are "a" and "b".
     */
    private static void applySplit(SearchCriteria criteria, SearchExpression expr, ArrayList words) {
        if (criteria != null && expr != null && !expr.isNegation() && words != null && !words.isEmpty()) {
            List extraTerms;
            (extraTerms = criteria.getExtraTerms()).clear();
            expr.setSearchString(((String) words.get(words.size() - 1)).trim());
            if (expr.isSearchInText()) {
                criteria.setTextTerm(expr);
            } else {
                criteria.setTitleTerm(expr);
            }
            for (int i = 0; i < words.size() - 1; i++) {
                SearchExpression wordExpr;
                (wordExpr = expr.copy()).setSearchString(((String) words.get(i)).trim());
                extraTerms.add(wordExpr);
            }
        }
    }

    /**
     * Collects every filter, box and query text into new criteria. Returns null when nothing
     * narrows the search and favourites-only is off. Throws ParseException when the query holds
     * only exclusions. Has side effects on pendingText, hasResults, termMap, lastBatch, the
     * paragraph boxes and the search-panel text.
     */
    SearchCriteria buildCriteria(SearchAction searchAction, ResultAction mergeMode) throws ParseException {
        // This action is treated as a Refine, but it tells updateParagraphBoxes to reuse the saved
        // paragraph choices.
        boolean keepParagraph = searchAction == SearchAction.RefineWithoutAllInOneParagraphChange;
        if (keepParagraph) {
            searchAction = SearchAction.Refine;
        }
        updateFavoritesAvailability();
        SearchCriteria criteria = new SearchCriteria();
        // The non-short-circuit & makes every collectSelection call run and fill its set.
        // noFilters stays true only if all seven selectors contribute nothing.
        boolean noFilters = collectSelection(criteria.getYearSet(), yearFilter)
                & collectSelection(criteria.getNumberSet(), modeSelect)
                & collectSelection(criteria.getTypeSet(), typeFilter)
                & collectSelection(criteria.getIssuerSet(), issuerFilter)
                & collectSelection(criteria.getCategorySet(), categoryFilter)
                & collectSelection(criteria.getLawAreaSet(), lawAreaFilter)
                & collectSelection(criteria.getKeywordSet(), keywordFilter);
        filterNote.setText(noFilters ? "" : FILTER_ACTIVE_HTML);
        if (myAccessCheck.isSelected()) {
            criteria.getAccessIds().addAll(AppStart.getInstance().getPermissions().getAllowed());
        } else {
            criteria.getAccessIds();
        }
        List favorites;
        if ((favorites = AppStart.getInstance().getFavorites().getIds()) != null) {
            criteria.getFavoriteIds().addAll(favorites);
            if (favoritesOnlyCheck.isSelected()) {
                criteria.getRequiredIds().addAll(favorites);
            }
        }
        applyTreeNode(criteria, treeNode);
        Set hiddenIds;
        if ((hiddenIds = AppStart.getInstance().getConfig().getHiddenDocuments().getIds()) != null) {
            criteria.getHiddenIds().addAll(hiddenIds);
        }
        // The mode combo sets the match mode of every new expression; ALL_WORDS_IN_PARAGRAPH also
        // sets their in-paragraph flag.
        QueryMode queryMode = (QueryMode) modeBox.getSelectedItem();
        MatchMode matchMode = QueryMode.toMatchMode(queryMode);
        boolean inParagraph = queryMode == QueryMode.ALL_WORDS_IN_PARAGRAPH;
        criteria.setShowLines(showFoundRowsCheck.isSelected());
        criteria.setPrecedentOnly(precedentOnlyCheck.isSelected());
        criteria.setEffectiveOnly(effectiveOnlyCheck.isSelected());
        criteria.prepare();
        // AB acts are excluded only by an unchecked box that the user or the default set. An
        // unchecked box left by the last result does not exclude them.
        criteria.setExcludeAbActs(filterState != SelectionSource.SET_BY_RESULT && !abActsCheck.isSelected());
        ParsedQuery parsedQuery = null;
        String titleTerms = null;
        String titleExclusions = null;
        String textTerms = null;
        String textExclusions = null;
        // A Search reads the search-panel query, as does result mode with favourites-only. The
        // panel's scope decides whether the query becomes text or title terms, and pendingText
        // records the terms.
        if (SearchAction.Search == searchAction || (resultMode && favoritesOnlyCheck.isSelected())) {
            parsedQuery = QueryParser.parse(searchPanel.getQuery());
            if (HighlightScope.ALL.toString().equals(searchPanel.getScope())) {
                textTerms = parsedQuery.getTerms();
                textExclusions = parsedQuery.getExcludedTerms();
                pendingText = textTerms;
            } else {
                titleTerms = parsedQuery.getTerms();
                titleExclusions = parsedQuery.getExcludedTerms();
                pendingText = titleTerms;
            }
        } else if (SearchAction.Refine == searchAction) {
            String refineText = getRefineText();
            // In result mode without favourites the panel query is always a title refinement;
            // otherwise the refine field and the scope combo decide.
            if (resultMode && !favoritesOnlyCheck.isSelected()) {
                parsedQuery = QueryParser.parse(searchPanel.getQuery());
                titleTerms = parsedQuery.getTerms();
                titleExclusions = parsedQuery.getExcludedTerms();
            } else if (!Strings.isEmpty(refineText) && !SEARCH_PLACEHOLDER.equals(refineText)) {
                parsedQuery = QueryParser.parse(refineText);
                switch ((HighlightScope) scopeBox.getSelectedItem()) {
                    case ALL:
                        textTerms = parsedQuery.getTerms();
                        textExclusions = parsedQuery.getExcludedTerms();
                        break;
                    case TITLE:
                        titleTerms = parsedQuery.getTerms();
                        titleExclusions = parsedQuery.getExcludedTerms();
                        break;
                    default:
                        break;
                }
            }
        }
        // Result mode always sets the title term. Otherwise a term already stored with the same
        // text, mode and scope is not added again, and buildSnapshot first takes any equal stored
        // word out of termMap and highlights its row. The term counts as a filter in either case.
        if (!Strings.isEmpty(titleTerms)) {
            if (resultMode) {
                criteria.setTitleTerm(new SearchExpression(parsedQuery, matchMode, false, inParagraph, false, true));
            } else if (!hasMatchingTerm(titleTerms, queryMode, HighlightScope.TITLE, false)) {
                buildSnapshot(titleTerms, SearchAction.Search == searchAction, true);
                criteria.setTitleTerm(new SearchExpression(parsedQuery, matchMode, false, inParagraph, false, true));
            }
            noFilters = false;
        }
        // The law-order box selects the order without sublists; unchecked, the default order is
        // used.
        criteria.setOrderType(lawOrderCheck.isSelected() ? OrderType.GORDER_WITHOUT_SUBLISTS : OrderType.GORDER);
        criteria.setSplitByCategory(shouldSplitByCategory());
        if (!Strings.isEmpty(titleExclusions)) {
            if (resultMode) {
                criteria.setTitleExclusion(new SearchExpression(parsedQuery, matchMode, true, inParagraph, false, true));
            } else if (!hasMatchingTerm(titleExclusions, queryMode, HighlightScope.TITLE, true)) {
                buildSnapshot(titleExclusions, SearchAction.Search == searchAction, true);
                criteria.setTitleExclusion(new SearchExpression(parsedQuery, matchMode, true, inParagraph, false, true));
            }
            noFilters = false;
        }
        // Only a text term sets hasResults here, which later decides whether found rows and
        // in-paragraph search are allowed.
        if (!Strings.isEmpty(textTerms)) {
            if (!hasMatchingTerm(textTerms, queryMode, HighlightScope.ALL, false)) {
                buildSnapshot(textTerms, SearchAction.Search == searchAction, true);
                criteria.setTextTerm(new SearchExpression(parsedQuery, matchMode, false, inParagraph, true, true));
            }
            noFilters = false;
            hasResults = true;
        } else {
            hasResults = false;
        }
        if (!Strings.isEmpty(textExclusions)) {
            if (!hasMatchingTerm(textExclusions, queryMode, HighlightScope.ALL, true)) {
                buildSnapshot(textExclusions, SearchAction.Search == searchAction, true);
                criteria.setTextExclusion(new SearchExpression(parsedQuery, matchMode, true, inParagraph, true, true));
            }
            noFilters = false;
        }
        if (!resultMode) {
            // WITHDRAW puts back the terms saved by the last merge, once.
            if (mergeMode == ResultAction.WITHDRAW && lastBatch != null) {
                lastBatch.restoreInto(criteria);
                lastBatch = null;
            }
            SearchExpression textTerm = criteria.getTextTerm();
            // For example, with stored text term "adó" and a new single word "bevallás", the text
            // term becomes "adó bevallás" and "adó" leaves termMap. The loop gives up when two or
            // more positive stored text terms exist, so the merge happens only with exactly one.
            // The previous terms go into lastBatch so that WITHDRAW can undo the merge.
            if (mergeMode == ResultAction.MERGE && textTerm != null && parsedQuery.getWords().size() == 1) {
                // a single-word text term is merged into the only earlier text term
                SearchExpression single = null;
                for (SearchExpression expr : termMap.keySet()) {
                    if (expr == null || expr.isNegation() || !expr.isSearchInText() || Strings.isEmpty(expr.getSearchString())) {
                        continue;
                    }
                    if (single != null) {
                        single = null;
                        break;
                    }
                    single = expr;
                }
                if (single != null) {
                    lastBatch = new HistoryTracker(this);
                    lastBatch.store(textTerm, criteria.getTextExclusion(), criteria.getTitleTerm(),
                            criteria.getTitleExclusion());
                    noFilters = false;
                    criteria.setTextTerm(prependExpression(textTerm, single));
                    titleMap.clear();
                    bodyMap.clear();
                    termMap.remove(single);
                }
            }
            // A Refine carries every stored expression as an extra term. Any stored in-paragraph
            // expression turns in-paragraph on, and any stored text expression makes hasResults
            // true.
            if (searchAction == SearchAction.Refine) {
                criteria.getExtraTerms().addAll(termMap.keySet());
                boolean allNegated = !termMap.isEmpty();
                for (SearchExpression expr : termMap.keySet()) {
                    inParagraph |= expr.isInParagraph();
                    if (!Strings.isEmpty(expr.getSearchString())) {
                        noFilters = false;
                        allNegated &= expr.isNegation();
                    }
                    if (expr.isSearchInText()) {
                        hasResults = true;
                    }
                }
                // allNegated stays true only while every stored term with text is negated. With no
                // positive stored term and a new query of exclusions only, the query is rejected:
                // stored "-áfa" plus new "-adó" throws.
                if (allNegated && Strings.isEmpty(titleTerms) && Strings.isEmpty(textTerms)
                        && (!Strings.isEmpty(titleExclusions) || !Strings.isEmpty(textExclusions))) {
                    throw new ParseException("Keresőszónak tartalmaznia kell legalább egy Keresett szótöredéket!", 0);
                }
            }
        } else {
            // Result mode applies the same rule to the new query alone and sets the row insertion
            // point back to append.
            if (Strings.isEmpty(titleTerms) && Strings.isEmpty(textTerms)
                    && (!Strings.isEmpty(titleExclusions) || !Strings.isEmpty(textExclusions))) {
                throw new ParseException("Keresőszónak tartalmaznia kell legalább egy Keresett szótöredéket!", 0);
            }
            insertIndex = -1;
        }
        if (SearchAction.Search == searchAction || searchAction == SearchAction.Refine) {
            updateParagraphBoxes(criteria, true, keepParagraph);
        }
        // Nothing narrows the search, so no criteria are returned and keepFilters is turned off.
        if (noFilters && !favoritesOnlyCheck.isSelected()) {
            setKeepFilters(false);
            return null;
        }
        criteria.setKeepFilters(keepFilters);
        criteria.setResultMode(resultMode);
        // Found rows and in-paragraph search both need a text term. Without one they are switched
        // off and the user is told.
        if (!hasResults && (criteria.isShowLines() || inParagraph)) {
            criteria.setShowLines(false);
            showFoundRowsCheck.setSelected(false);
            Strings.showInfo(this,
                    "<html><body><p style='width: 300px;text-align:justify;'>Szövegben keresés nélkül nem lehet találati sorokat megjeleníteni vagy egy bekezdésen belül keresni.</p></body><html>");
        }
        if (!titleOnly) {
            searchPanel.setQuery("");
        }
        return criteria;
    }

    /**
     * Fills topic, subrange and topic name from the node, but only when the criteria have no topic
     * yet, so a topic already set is kept.
     */
    private static void applyTreeNode(SearchCriteria criteria, DefaultMutableTreeNode treeNode) {
        if (treeNode != null && criteria.getTopicId() == null) {
            Integer topicId = TreeUtil.getTopicId(treeNode);
            Integer subRangeId = TreeUtil.getSubRangeId(treeNode);
            String topicName = AppStart.getInstance().getDataService().getTopicName(topicId.intValue());
            criteria.setTopicId(topicId);
            criteria.setSubRangeId(subRangeId);
            criteria.setTopicName(topicName);
        }
    }

    /**
     * Counts the text terms, the main one plus positive extra text terms, and the phrases among
     * them, meaning terms containing whitespace. From these it enables and checks the paragraph
     * boxes and colours the paragraph panel. With store set, it writes the box states into the
     * criteria.
     */
    void updateParagraphBoxes(SearchCriteria criteria, boolean store, boolean useSavedState) {
        int phrases = 0;
        int textTerms = 0;
        if (criteria != null) {
            if (criteria.getTextTerm() != null && criteria.getTextTerm().isSearchInText()) {
                textTerms++;
                if (criteria.getTextTerm().getSearchString().trim().matches(".*\\s.*")) {
                    phrases++;
                }
            }
            if (criteria.getExtraTerms() != null) {
                for (SearchExpression expr : criteria.getExtraTerms()) {
                    if (expr.isSearchInText() && !expr.isNegation()) {
                        textTerms++;
                        if (expr.getSearchString().trim().matches(".*\\s.*")) {
                            phrases++;
                        }
                    }
                }
            }
        }
        paragraphLabel.setEnabled(true);
        boxAllCheck.setSelected(false);
        boxWordsCheck.setSelected(false);
        // No phrase and fewer than two terms leave nothing to group, so both boxes stay disabled
        // and unchecked. A single phrase "a b" gives one term and one phrase, so the
        // all-in-paragraph box can be used but the words box is turned off below.
        if (phrases == 0 && textTerms < 2) {
            boxAllCheck.setEnabled(false);
            boxWordsCheck.setEnabled(false);
        } else {
            boxAllCheck.setEnabled(true);
            boxWordsCheck.setEnabled(true);
            // Saved choices win when asked for: the words box takes its saved value or false, and
            // the all box takes its saved value or true.
            if (useSavedState && (boxAllState != null || boxWordsState != null)) {
                boxWordsCheck.setSelected(boxWordsState != null ? boxWordsState.booleanValue() : false);
                boxAllCheck.setSelected(boxAllState != null ? boxAllState.booleanValue() : true);
            } else {
                if (store || criteria != null && criteria.isAllInParagraph()) {
                    boxAllCheck.setSelected(true);
                }
                if (criteria != null && criteria.isWordsInParagraph()) {
                    boxWordsCheck.setSelected(true);
                }
            }
        }
        // changedValues is true when there is something to group and a saved choice differs from
        // what the boxes now show. The panel then gets the automatic-change colour.
        boolean changedValues = (criteria == null || phrases > 0 || textTerms > 1)
                && (boxWordsState != null && boxWordsState.booleanValue() != boxWordsCheck.isSelected()
                || boxAllState != null && boxAllState.booleanValue() != boxAllCheck.isSelected());
        if (!boxAllCheck.isSelected()) {
            paragraphLabel.setEnabled(false);
        }
        if (textTerms < 2) {
            boxWordsCheck.setEnabled(false);
            boxWordsCheck.setSelected(false);
            if (phrases == 0) {
                paragraphLabel.setEnabled(false);
            }
        }
        if (changedValues) {
            paragraphPanel.setBackground(ThemeColors.getColor("automaticAllInOneParagraphCheckBoxBackground"));
        } else if (boxWordsCheck.isEnabled() && !boxWordsCheck.isSelected()) {
            paragraphPanel.setBackground(ThemeColors.getColor("enabledAllInOneParagraphCheckBoxBackground"));
        } else {
            paragraphPanel.setBackground(null);
        }
        // Only with store set do the box states become the criteria's paragraph flags.
        if (criteria != null && store) {
            criteria.setAllInParagraph(boxAllCheck.isSelected());
            criteria.setWordsInParagraph(boxWordsCheck.isSelected());
        }
    }

    private ResultSnapshot snapshotQuiet(String text) {
        return buildSnapshot(text, true, false);
    }

    private ResultSnapshot snapshotWithHighlight(String text, boolean markSearching) {
        return buildSnapshot(text, markSearching, true);
    }

    /**
     * takeTerm first takes the word out of termMap, and this change stays even when no row then
     * matches. The first row whose text equals the word, ignoring case, with or without leading
     * negation dashes, becomes the snapshot. An expression searching both text and title also gets
     * copies of the body and title maps and a highlight from them; others get only the phrase map.
     * No stored word or no matching row returns null.
     */
    private ResultSnapshot buildSnapshot(String text, boolean markSearching, boolean highlight) {
        SearchExpression expr;
        if ((expr = takeTerm(text)) != null) {
            for (Component component : resultsContainer.getComponents()) {
                if (!(component instanceof TermRow)) {
                    continue;
                }
                TermRow termRow = (TermRow) component;
                String rowText = termRow.getTermText().trim();
                if (rowText.equalsIgnoreCase(text) || stripNegations(rowText).equalsIgnoreCase(text)
                        || rowText.replaceAll("^-", "").trim().equalsIgnoreCase(text)) {
                    ResultSnapshot result = new ResultSnapshot(this);
                    result.setSkippedTerms(Strings.copyMap(selectedTerms));
                    if (expr.isNegation()) {
                        result.setNegatedRow(termRow);
                        result.setNegatedExpression(expr);
                    } else {
                        result.setRow(termRow);
                        result.setExpression(expr);
                    }
                    // The searching flag is raised only for an inactive row and only when the
                    // caller asks for it.
                    searching |= markSearching && termRow.isInactive();
                    if (expr.isSearchInText() && expr.isSearchInTitle()) {
                        result.setBodyMap(Strings.copyMap(bodyMap));
                        result.setTitleMap(Strings.copyMap(titleMap));
                        result.setPhraseMap(Strings.copyMap(phraseMap));
                        termRow.highlight(bodyMap, titleMap, highlight && termRow.isInactive());
                        termRow.highlight(null, phraseMap, false);
                    } else {
                        result.setPhraseMap(Strings.copyMap(phraseMap));
                        termRow.highlight(null, phraseMap, highlight && termRow.isInactive());
                    }
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * True when a stored expression has the same negation, text (ignoring case) and mode, and the
     * matching scope. ALL needs an expression that searches both text and title; TITLE needs one
     * that searches titles only.
     */
    private boolean hasMatchingTerm(String term, QueryMode queryMode, HighlightScope highlightScope,
            boolean negated) {
        if (termMap != null && !Strings.isEmpty(term)) {
            for (SearchExpression expr : termMap.keySet()) {
                if (negated == expr.isNegation() && term.equalsIgnoreCase(expr.getSearchString())
                        && QueryMode.of(expr.getSearchType(), expr.isInParagraph()) == queryMode
                        && (highlightScope == HighlightScope.ALL && expr.isSearchInText() && expr.isSearchInTitle()
                        || highlightScope == HighlightScope.TITLE && expr.isSearchInTitle() && !expr.isSearchInText())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only expressions that search both text and title are compared. Title-only expressions never
     * match here, so addExpression always stores them.
     */
    private boolean hasMatchingExpression(SearchExpression expression) {
        for (SearchExpression expr : termMap.keySet()) {
            if (expr.isSearchInText() && expression.isSearchInText() && expr.isSearchInTitle() && expression.isSearchInTitle()
                    && QueryMode.of(expr.getSearchType(), expr.isInParagraph())
                    == QueryMode.of(expression.getSearchType(), expression.isInParagraph())
                    && expr.getSearchString().equalsIgnoreCase(expression.getSearchString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes a word from the stored terms and returns an expression holding just that word.
     */
    SearchExpression takeTerm(String term) {
        // A single-word entry is removed and its own expression is returned. A middle word splits
        // the entry in two: taking "b" from ["a", "b", "c"] gives entries "a" and "c" in the same
        // place in the map. A first or last word is dropped and the remaining words rejoined:
        // taking "a" gives "b c". In the last two cases a copy holding just the given word is
        // returned. No match returns null.
        SearchExpression expr = null;
        if (termMap != null && !Strings.isEmpty(term)) {
            int wordIndex = -1;
            for (Map.Entry entry : (Set<Map.Entry>) (Set) termMap.entrySet()) {
                List entryWords = (List) entry.getValue();
                for (int i = 0; i < entryWords.size(); i++) {
                    if (term.equalsIgnoreCase((String) entryWords.get(i))) {
                        wordIndex = i;
                        expr = (SearchExpression) entry.getKey();
                        break;
                    }
                }
                if (wordIndex != -1) {
                    break;
                }
            }
            if (expr != null) {
                List words;
                if ((words = (List) termMap.get(expr)).size() < 2) {
                    termMap.remove(expr);
                    return expr;
                }
                if (wordIndex != 0 && wordIndex != words.size() - 1) {
                    // The map is rebuilt so that the head and tail entries take the old entry's
                    // position in the LinkedHashMap order.
                    Map oldMap = new LinkedHashMap(termMap);
                    termMap.clear();
                    for (Map.Entry entry : (Set<Map.Entry>) oldMap.entrySet()) {
                        if (entry.getKey() == expr) {
                            List entryWords = (List) entry.getValue();
                            List head = new ArrayList(entryWords.subList(0, wordIndex));
                            SearchExpression headExpr;
                            (headExpr = expr.copy()).setSearchString(Strings.join(head.toArray(), " "));
                            termMap.put(headExpr, head);
                            List tail = new ArrayList(entryWords.subList(wordIndex + 1, entryWords.size()));
                            SearchExpression tailExpr;
                            (tailExpr = expr.copy()).setSearchString(Strings.join(tail.toArray(), " "));
                            termMap.put(tailExpr, tail);
                            continue;
                        }
                        termMap.put((SearchExpression) entry.getKey(), (List<String>) entry.getValue());
                    }
                } else {
                    words.remove(wordIndex);
                    expr.setSearchString(Strings.join(words.toArray(), " "));
                }
                (expr = expr.copy()).setSearchString(term);
            }
            return expr;
        }
        return expr;
    }

    private static boolean collectSelection(Collection collection, JComponent selectorComponent) {
        // Returns true when the selector contributes nothing: null arguments, no selection by the
        // user (values a result marked or preselected do not count), the any entry, a non-number
        // value, or an exception. Returns false once at least one value was added.
        try {
            if (collection == null || selectorComponent == null) {
                return true;
            }
            if (selectorComponent instanceof jComponents.EditableComboBox) {
                List items;
                if (!(items = ((jComponents.EditableComboBox) selectorComponent).getUserValues()).isEmpty()) {
                    // The first item decides the kind of every item. Id options add their id, and
                    // each code list adds all of its codes.
                    boolean idItems = items.get(0) instanceof IdOption;
                    for (Object item : items) {
                        if (idItems) {
                            collection.add(((IdOption) item).getId());
                            continue;
                        }
                        for (short code : ((CodeList) item).getCodes()) {
                            collection.add(code);
                        }
                    }
                    return false;
                }
                return true;
            }
            if (selectorComponent instanceof jComponents.ComboFilter) {
                jComponents.ComboFilter comboFilter = (jComponents.ComboFilter) selectorComponent;
                // Index 0 is the box's leading entry, and an inactive box counts as unset.
                if (comboFilter.getSelectedIndex() > 0 && comboFilter.isActive()) {
                    Object selectedItem = comboFilter.getSelectedItem();
                    if (!"bármelyik".equals(selectedItem)) {
                        collection.add(selectedItem instanceof IdOption ? ((IdOption) selectedItem).getId()
                                : selectedItem.toString());
                        return false;
                    }
                }
                return true;
            }
            String value = null;
            if (selectorComponent instanceof ItemChangedComboBox) {
                ItemChangedComboBox multiSelect = (ItemChangedComboBox) selectorComponent;
                value = multiSelect.getValue();
                // A value the box took automatically, for example from a result, does not count as
                // the user's choice.
                if ("bármelyik".equals(value) || multiSelect.isAutomatic()) {
                    return true;
                }
                if (multiSelect.isLabelSelected()) {
                    value = ResultFrame.resolveNumber(multiSelect);
                }
            }
            if (Strings.isEmpty(value)) {
                return true;
            }
            try {
                // "12" adds 12 and returns false; "12a" adds nothing and falls through to true.
                collection.add(Integer.parseInt(value));
                return false;
            } catch (NumberFormatException ignored) {
                // not a number: nothing to collect
            }
            return true;
        } catch (Exception exception) {
            Strings.logError(exception);
            return true;
        }
    }

    /**
     * Null criteria are ignored. Criteria that are not in result mode mark the frame busy until
     * the queued SearchTask runs.
     */
    void applyCriteria(SearchCriteria criteria, boolean silent) {
        if (criteria != null) {
            if (!criteria.isResultMode()) {
                setBusy(true);
            }
            jComponents.SwingTasks.runLater(new SearchTask(this, criteria, silent));
        }
    }

    /**
     * Moves given criteria into the controls: the precedent box first, because it pushes and
     * forces the year, issuer and category boxes; then locked selections, the boxes and order, and
     * the stored terms as rows. Returns true only when nothing at all narrows the search.
     */
    boolean applyFilters(SearchCriteria criteria) {
        precedentOnlyCheck.setSelected(criteria.isPrecedentOnly());
        applyPrecedentFilter();
        boolean noFilters = applySelection(yearFilter, criteria.getYears(), true)
                & applySelection(typeFilter, criteria.getTypes(), true)
                & applySelection(issuerFilter, criteria.getIssuers(), true)
                & applySelection(categoryFilter, criteria.getCategories(), true)
                & applySelection(lawAreaFilter, criteria.getLawAreas(), true)
                & applySelection(keywordFilter, criteria.getKeywords(), true);
        // Numbers are applied only when present, so an empty set does not reset the number
        // selector.
        if (criteria.getNumbers() != null && !criteria.getNumbers().isEmpty()) {
            noFilters &= applySelection(modeSelect, criteria.getNumbers(), true);
        }
        filterNote.setText(noFilters ? "" : FILTER_ACTIVE_HTML);
        myAccessCheck.setSelected(criteria.getAccessIds() != null && !criteria.getAccessIds().isEmpty());
        setEffectiveSelected(criteria.isEffectiveOnly());
        setAbActsSelected(!criteria.isExcludeAbActs());
        showFoundRowsCheck.setSelected(criteria.isShowLines());
        boolean gOrder = criteria.getOrderType() == OrderType.GORDER;
        lawOrderCheck.setSelected(!gOrder);
        hierarchyRadio.setSelected(!gOrder);
        defaultOrderRadio.setSelected(gOrder);
        String textPhrase = displayText(criteria.getTextTerm());
        String titlePhrase = displayText(criteria.getTitleTerm());
        String textExclusion = displayText(criteria.getTextExclusion());
        String titleExclusion = displayText(criteria.getTitleExclusion());
        hasResults = false;
        // Only the first of the four terms found is checked. A title term alone also switches the
        // search panel to TITLE scope.
        if (!Strings.isEmpty(textPhrase)) {
            hasResults = true;
            noFilters = false;
        } else if (!Strings.isEmpty(textExclusion)) {
            noFilters = false;
        } else if (!Strings.isEmpty(titlePhrase)) {
            searchPanel.setScope(HighlightScope.TITLE.toString());
            noFilters = false;
        } else if (!Strings.isEmpty(titleExclusion)) {
            noFilters = false;
        }
        List expressionList = criteria.getExtraTerms();
        boolean result = noFilters & (expressionList == null || expressionList.isEmpty());
        // The extra terms come back as rows, highlights and termMap entries in this frame's own
        // maps.
        registerTerms(phraseMap, bodyMap, titleMap, termMap, expressionList);
        return result;
    }

    /**
     * Returns the expression text, in QueryParser's negated form for a negated expression, or null
     * for no expression.
     */
    private static String displayText(SearchExpression searchExpression) {
        if (searchExpression != null) {
            String phrase;
            if (!Strings.isEmpty(phrase = searchExpression.getSearchString()) && searchExpression.isNegation()) {
                phrase = QueryParser.negate(phrase);
            }
            return phrase;
        }
        return null;
    }

    /**
     * For each extra term with text, adds a row, showing the negated form for negations. Positive
     * text terms set hasResults and add title and body highlights, plus a phrase highlight when
     * they search titles too. Positive title-only terms add only a phrase highlight. termMap maps
     * each expression to a one-element list of its whole text, so takeTerm later treats a
     * multi-word term as one word.
     */
    private void registerTerms(Map phraseMap, Map bodyMap, Map titleMap, Map termMap, List expressionList) {
        if (expressionList != null) {
            for (SearchExpression expr : (List<SearchExpression>) expressionList) {
                String text;
                if (!Strings.isEmpty(text = expr.getSearchString())) {
                    QueryMode queryMode = QueryMode.of(expr.getSearchType(), expr.isInParagraph());
                    HighlightScope highlightScope = expr.isSearchInText() && expr.isSearchInTitle()
                            ? HighlightScope.ALL : HighlightScope.TITLE;
                    if (expr.isSearchInText()) {
                        if (expr.isNegation()) {
                            addTermRow(QueryParser.negate(text), highlightScope, queryMode);
                        } else {
                            hasResults = true;
                            addTermRow(text, highlightScope, queryMode);
                            String key = TextUtil.keyFor(selectedTerms, text);
                            TextUtil.addHighlight(titleMap, key, text, (byte) 0, true);
                            TextUtil.addHighlight(bodyMap, key, text, (byte) 0, true);
                            if (expr.isSearchInTitle()) {
                                TextUtil.addHighlight(phraseMap, key, text, (byte) 0, true);
                            }
                        }
                    } else if (expr.isSearchInTitle()) {
                        if (expr.isNegation()) {
                            addTermRow(QueryParser.negate(text), highlightScope, queryMode);
                        } else {
                            addTermRow(text, highlightScope, queryMode);
                            TextUtil.addHighlight(phraseMap, TextUtil.keyFor(selectedTerms, text), text, (byte) 0, true);
                        }
                    }
                    termMap.put(expr, new ArrayList(Arrays.asList(new String[]{expr.getSearchString()})));
                }
            }
        }
    }

    private boolean applyValues(JComponent component, Collection values) {
        return applySelection(component, values, true);
    }

    private boolean applyValuesNoMerge(JComponent component, Collection values) {
        return applySelection(component, values, false);
    }

    boolean applySelection(JComponent component, Collection values, boolean lock) {
        // Returns true only when values is null or empty. Then an EditableComboBox is cleared, and
        // an ItemChangedComboBox is reset but keeps its current value. Every other path returns false, as
        // does an exception.
        try {
            // Each value is matched to items: id options by integer id, code lists by any code
            // equal to the value. Each item is taken at most once. Values {3, 7} with list A
            // holding [3, 4] and B holding [7] give [A, B]. With lock the choice is forced,
            // otherwise set as a plain selection; no match gives null. A box with no items is left
            // alone.
            if (values != null && !values.isEmpty()) {
                if (component instanceof jComponents.EditableComboBox) {
                    jComponents.EditableComboBox filterBox = (jComponents.EditableComboBox) component;
                    List items;
                    if (!(items = filterBox.getItems()).isEmpty()) {
                        List result = new ArrayList();
                        boolean idItems = items.get(0) instanceof IdOption;
                        for (Object item : items) {
                            for (Number value : (Collection<Number>) values) {
                                if (idItems) {
                                    IdOption option = (IdOption) item;
                                    if (((Number) option.getId()).intValue() == value.intValue()
                                            && !result.contains(option)) {
                                        result.add(option);
                                        break;
                                    }
                                    continue;
                                }
                                CodeList codeList = (CodeList) item;
                                for (short code : codeList.getCodes()) {
                                    if (code == value.shortValue() && !result.contains(codeList)) {
                                        result.add(codeList);
                                        break;
                                    }
                                }
                            }
                        }
                        if (lock) {
                            filterBox.forceSelection(result.isEmpty() ? null : result);
                            return false;
                        }
                        filterBox.setSelection(result.isEmpty() ? null : result);
                    }
                    return false;
                }
                if (component instanceof ItemChangedComboBox) {
                    ItemChangedComboBox filter = (ItemChangedComboBox) component;
                    // Keys are sorted and shown as text. Key 0 becomes a trailing "all others"
                    // entry, and each numeric key found in numberLabels adds its label after the
                    // keys. A single value {12} gives ["12", label of 12] and selects "12".
                    // numberLabels must already be built by loadFilterOptions.
                    int selectSize = values.size();
                    List keys;
                    Strings.sortList(keys = new ArrayList(values));
                    List selections = new ArrayList(selectSize);
                    List labels = new ArrayList();
                    boolean allOthers = false;
                    String allCode = String.valueOf(0);
                    for (Object key : keys) {
                        String keyString = String.valueOf(key);
                        if (allCode.equals(keyString)) {
                            allOthers = true;
                            continue;
                        }
                        selections.add(keyString);
                        if (Strings.isNumeric(keyString)) {
                            int number = Integer.parseInt(keyString);
                            if (numberLabels.containsKey(number)) {
                                labels.add(numberLabels.get(Integer.valueOf(number)));
                            }
                        }
                    }
                    if (!labels.isEmpty()) {
                        selections.addAll(labels);
                    }
                    if (allOthers) {
                        selections.add("- minden más -");
                    }
                    boolean editing = filter.isEditing();
                    filter.reset();
                    filter.setItems(selections);
                    if (selectSize == 1) {
                        String first = (String) selections.get(0);
                        filter.setAnyLabel("bármelyik");
                        // A single value is chosen as a selection only when the box is not being
                        // edited and no lock is asked for; otherwise it is set as the box value.
                        if (!editing && !lock) {
                            filter.selectValue(first);
                            return false;
                        }
                        filter.setValue(first);
                    }
                    return false;
                }
                if (component instanceof SearchCombo) {
                    SearchCombo combo = (SearchCombo) component;
                    // One value selects the item with that id or equal value, or clears the
                    // selection when none is found. Several values go back to index 0, unless the
                    // user picked an item.
                    if (values.size() == 1) {
                        Number number = (Number) values.toArray()[0];
                        Object found = null;
                        int itemCount = combo.getItemCount();
                        for (int i = 0; i < itemCount; i++) {
                            Object item;
                            if ((item = combo.getItemAt(i)) instanceof IdOption) {
                                IdOption option = (IdOption) item;
                                if (((Number) option.getId()).intValue() == number.intValue()) {
                                    found = option;
                                    break;
                                }
                            } else if (number.equals(item)) {
                                found = item;
                                break;
                            }
                        }
                        combo.selectItem(found);
                        return false;
                    }
                    if (!combo.isUserSelected()) {
                        combo.setSelectedIndex(0);
                        return false;
                    }
                }
                return false;
            }
            // Null or empty values clear an editable box. A number selector is reset but keeps its
            // previous value: reselected as a choice when it was automatic, set directly
            // otherwise.
            if (component instanceof jComponents.EditableComboBox) {
                ((jComponents.EditableComboBox) component).setSelection(null);
            } else if (component instanceof ItemChangedComboBox) {
                ItemChangedComboBox multiSelect = (ItemChangedComboBox) component;
                String selectedValue = multiSelect.getValue();
                boolean automatic = multiSelect.isAutomatic();
                multiSelect.reset();
                if (!Strings.isEmpty(selectedValue)) {
                    if (automatic) {
                        multiSelect.selectValue(selectedValue);
                    } else {
                        multiSelect.setValue(selectedValue);
                    }
                }
            }
            return true;
        } catch (Exception exception) {
            Strings.logError(exception);
            return true;
        }
    }

    /**
     * Shows every skipped word from all terms together, or clears the notification line when none
     * remain.
     */
    void showSkippedTerms() {
        HashSet phrases = new HashSet();
        for (Set terms : (Collection<Set>) selectedTerms.values()) {
            phrases.addAll(terms);
        }
        if (!phrases.isEmpty()) {
            showSkipped(phrases, false);
            return;
        }
        clearNotification();
    }

    /**
     * The words are joined with "\", \"" inside the template's quotes, so {a, b} shows as "a",
     * "b", in set order. The title template is used when the words can still be found in titles.
     */
    private void showSkipped(Set skipped, boolean titleSearchable) {
        if (skipped != null && !skipped.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String phrase : (Set<String>) skipped) {
                ListBuilder.append(builder, phrase, "\", \"");
            }
            showNotification(String.format(titleSearchable ? SKIPPED_TITLE_HTML : SKIPPED_HTML, builder.toString()));
        }
    }

    /**
     * A null scope makes showResults skip adding term rows for this search.
     */
    void searchText(String text) {
        startSearchInScope(text, SearchAction.Search, null);
    }

    void startSearch(String text, SearchAction action) {
        startSearchInScope(text, action, null);
    }

    /**
     * Splits results by category only when all of these hold: no tree-node scope,
     * all-in-one-paragraph set, neither decisions-only nor favourites-only, and more than one
     * category chosen in an enabled category box.
     */
    private boolean shouldSplitByCategory() {
        if (pendingIndex <= 0 && allInOneParagraph && !decisionsOnlyCheck.isSelected()
                && !favoritesOnlyCheck.isSelected() && categoryFilter != null && categoryFilter.isEnabled()
                && categoryFilter.getUserValues().size() > 1) {
            return true;
        }
        return false;
    }

    void startSearchInScope(String query, SearchAction action, HighlightScope highlightScope) {
        launchSearch(query, action, highlightScope, false);
    }

    /**
     * Starts a new search thread for each non-empty query and keeps it for restartRefreshTimer; an
     * empty query starts nothing. The paragraph-keeping action becomes a Refine, and its flag
     * travels with the task.
     */
    void launchSearch(String query, SearchAction action, HighlightScope highlightScope, boolean silent) {
        boolean keepParagraph = action == SearchAction.RefineWithoutAllInOneParagraphChange;
        if (keepParagraph) {
            action = SearchAction.Refine;
        }
        if (!Strings.isEmpty(query)) {
            searchThread = new Thread(new QueryTask(this, query, silent, action, keepParagraph,
                    highlightScope));
            searchThread.start();
        }
    }

    private void applyResultStates(SearchResult result) {
        // A result counts as having no text when there is none, or when it has no text and no line
        // results.
        boolean noText = result == null
                || result.hasNoText() && (result.getLineResults() == null || result.getLineResults().isEmpty());
        // The AB-acts and decisions boxes are left alone while precedent-only is checked, because
        // lockPrecedentFilters and applyPrecedentFilter control them then.
        if (!precedentOnlyCheck.isSelected()) {
            filterState = applyTriState(abActsCheck, filterState,
                    result == null ? null : Boolean.valueOf(result.isAbActsOnly()),
                    result == null ? null : Boolean.valueOf(result.hasAbActs()), noText,
                    Boolean.valueOf(defaultWrapLines), Boolean.valueOf(defaultDecisionsEnabled));
            updateAbActsTypes();
        }
        if (!precedentOnlyCheck.isSelected()) {
            decisionsState = applyTriState(decisionsOnlyCheck, decisionsState,
                    result == null ? null : result.getDecisionsOnly(),
                    result == null ? null : result.getHasDecisions(), noText, Boolean.FALSE,
                    Boolean.valueOf(defaultDecisionsOnly));
        }
        favoritesState = applyTriState(favoritesOnlyCheck, favoritesState,
                result == null ? null : result.getFavoritesOnly(),
                result == null ? null : result.getHasFavorites(), noText, Boolean.FALSE,
                Boolean.valueOf(defaultMyAccess));
        precedentState = applyTriState(precedentOnlyCheck, precedentState,
                result == null ? null : result.getPrecedentOnly(),
                result == null ? null : result.getHasPrecedent(), noText, Boolean.FALSE,
                Boolean.valueOf(defaultPrecedent));
        // The AB-acts box stays visible after the user set it, or when the result has text.
        abActsCheck.setVisible(filterState == SelectionSource.SET_BY_USER || result != null && !result.hasNoText());
    }

    /**
     * A null value or enabled flag leaves that property as it is.
     */
    private static void applyCheckState(JCheckBox target, Boolean value, Boolean enabled) {
        if (enabled != null) {
            target.setEnabled(enabled);
        }
        if (value != null) {
            target.setSelected(value);
        }
    }

    /**
     * A box the user moved away from its default, in a state that is not automatic, is left as it
     * is and keeps its state. Otherwise a forced result checks and disables the box, no text or a
     * previous result-set state restores the default, and an unavailable option unchecks and
     * disables it; the state then becomes SET_BY_RESULT. Example: decisions at default, forced
     * true, gives checked and disabled; the next result with forced null and state SET_BY_RESULT
     * restores unchecked.
     */
    private SelectionSource applyTriState(JCheckBox target, SelectionSource state, Boolean forced, Boolean available,
            boolean noText, Boolean defaultValue, Boolean defaultEnabled) {
        if (!SelectionSource.isAutomatic(state) && target.isSelected() != defaultValue.booleanValue()) {
            return state;
        }
        if (forced == Boolean.TRUE) {
            applyCheckState(target, Boolean.TRUE, Boolean.FALSE);
        } else if (noText) {
            applyCheckState(target, defaultValue, defaultEnabled);
        } else if (available == Boolean.FALSE) {
            applyCheckState(target, Boolean.FALSE, Boolean.FALSE);
        } else if (state == SelectionSource.SET_BY_RESULT) {
            applyCheckState(target, defaultValue, defaultEnabled);
        }
        return SelectionSource.SET_BY_RESULT;
    }

    /**
     * Empty query strings give null without calling the data service; a QueryException from the
     * service reaches the caller.
     */
    static SearchResult fetchResult(String queryString) throws QueryException {
        if (!Strings.isEmpty(queryString)) {
            return AppStart.getInstance().getDataService().fetchResult(queryString);
        }
        return null;
    }

    /**
     * Applies a result according to the action. LineResults only adds line hits. Search,
     * ViewLineResults and Refine rebuild the result list, filters, highlights, skipped words and
     * term rows. Other actions append line results and group counts to what is already shown.
     * Errors are logged, and the finally block always ends the searching state.
     */
    void showResults(SearchResult result, SearchAction searchAction, HighlightScope highlightScope) {
        try {
            if (result == null) {
                resultCount = 0;
                resultOffset = 0;
                searchFilterButton.setEnabled(false);
                return;
            }
            String message;
            if (!Strings.isEmpty(message = result.getErrorMessage())) {
                // On an error message, an empty result list is cleared and earlier results stay;
                // the message is shown and nothing else changes.
                if (resultTree.hasNoResults()) {
                    resultTree.clearAll();
                }
                Strings.showError(this, message);
                return;
            }
            if (searchAction == SearchAction.LineResults) {
                Map lineResults = result.getLineResults();
                resultTree.addFilters(lineResults);
                resultTree.showHits(lineResults);
                resultTree.refresh();
                return;
            }
            // Highlights are merged before any rebuild, so phraseMap, bodyMap and titleMap grow
            // with every result.
            TextUtil.mergeHighlights((Map) null, phraseMap, result.getPhraseHighlights());
            TextUtil.mergeHighlights(bodyMap, titleMap, result.getTermHighlights());
            if (searchAction != SearchAction.Search && searchAction != SearchAction.ViewLineResults
                    && searchAction != SearchAction.Refine) {
                resultTree.addFilters(result.getLineResults());
                resultTree.addGroupMembers(result.getLineCounts());
            } else {
                clearIndexes();
                resetResults();
                listButton.setEnabled(true);
                applyResultStates(result);
                if (selectedTerms.isEmpty()) {
                    clearNotification();
                }
                // When the criteria ran without exact words while the box is checked, the box is
                // unchecked and marked as changed automatically.
                if (!currentCriteria.isExactWords() && exactWordsCheck.isSelected()) {
                    exactWordsCheck.setSelected(false);
                    exactWordsCheck.setBackground(ThemeColors.getColor("automaticAllInOneParagraphCheckBoxBackground"));
                }
                resultCount = result.getCount();
                searchPanel.setResultCount(resultCount);
                resultTree.setFilters(result.getInitialLines());
                // Filter values from the result are applied without a lock, so they show as
                // automatic and collectSelection ignores them in the next build.
                applySelection(yearFilter, result.getYears(), false);
                applySelection(modeSelect, result.getNumbers(), false);
                applySelection(typeFilter, result.getTypes(), false);
                applySelection(issuerFilter, result.getIssuers(), false);
                applySelection(categoryFilter, result.getCategories(), false);
                applySelection(lawAreaFilter, result.getLawAreas(), false);
                applySelection(keywordFilter, result.getKeywordIds(), false);
                SearchExpression textExclusion = currentCriteria.getTextExclusion();
                SearchExpression titleExclusion = currentCriteria.getTitleExclusion();
                SearchExpression titleTerm = currentCriteria.getTitleTerm();
                SearchExpression textTerm = currentCriteria.getTextTerm();
                String matchedText = result.getSummary();
                resultTree.setFilters(result.getLineResults());
                resultTree.setGroupMembers(result.getLineCounts());
                String skippedWords;
                // Skipped words are added per term and shown together with the earlier ones.
                if (!Strings.isEmpty(skippedWords = result.getSkippedWords())) {
                    Set allSkipped = new HashSet();
                    for (Set terms : (Collection<Set>) selectedTerms.values()) {
                        allSkipped.addAll(terms);
                    }
                    for (String word : skippedWords.split("\\s")) {
                        TextUtil.addSkippedForExpression(selectedTerms, titleTerm, matchedText, word);
                        allSkipped.add(word);
                    }
                    showSkipped(allSkipped, HighlightScope.ALL == highlightScope);
                }
                ArrayList words = new ArrayList();
                if (result.getLinks() != null) {
                    words.addAll(result.getLinks());
                    // With split words, each linked word gets its own row copied from the text
                    // term, or from the title term when there is none. A main term whose text
                    // equals the skipped words is dropped so that it gets no extra row.
                    if (currentCriteria.isSplitWords()) {
                        for (int i = 0; i < words.size(); i++) {
                            SearchExpression wordExpr = textTerm != null ? textTerm.copy() : titleTerm.copy();
                            wordExpr.setSearchString((String) words.get(i));
                            addExpression(wordExpr, highlightScope, null);
                        }
                        if (textTerm != null && !Strings.isEmpty(skippedWords) && skippedWords.equals(textTerm.getSearchString())) {
                            textTerm = null;
                        }
                        if (titleTerm != null && !Strings.isEmpty(skippedWords)
                                && skippedWords.equals(titleTerm.getSearchString())) {
                            titleTerm = null;
                        }
                    }
                }
                TextUtil.addHighlightForExpression(phraseMap, matchedText, titleTerm, (byte) 0, true);
                // A single link that is the quoted text term without its quotes is replaced by the
                // quoted form, so the phrase is highlighted as a whole.
                if (textTerm != null && words.size() == 1 && TextUtil.isQuoted(textTerm.getSearchString())
                        && ("\"" + (String) words.get(0) + "\"").equals(textTerm.getSearchString())) {
                    words = new ArrayList(Arrays.asList(new String[]{textTerm.getSearchString()}));
                }
                for (String word : (ArrayList<String>) words) {
                    // For a quoted word that the body map does not know, in either inner or quoted
                    // form, each inner word is highlighted separately under the phrase. For "\"adó
                    // bevallás\"" the keys are "adó" and "bevallás". A known phrase is highlighted
                    // as one key.
                    if (TextUtil.isQuoted(word)) {
                        String inner = word.substring(1, word.length() - 1);
                        boolean notInBody = true;
                        for (Map.Entry entry : (Set<Map.Entry>) bodyMap.entrySet()) {
                            Map value = (Map) entry.getValue();
                            if (value != null && (value.containsKey(inner) || value.containsKey(word))) {
                                notInBody = false;
                                break;
                            }
                        }
                        if (notInBody) {
                            for (String part : inner.split(" ")) {
                                TextUtil.addHighlight(titleMap, part, word, (byte) 0, true);
                                TextUtil.addHighlight(bodyMap, part, word, (byte) 0, false);
                            }
                        } else {
                            TextUtil.addHighlight(titleMap, word, word, (byte) 0, true);
                            TextUtil.addHighlight(bodyMap, word, word, (byte) 0, false);
                        }
                    } else {
                        TextUtil.addHighlight(titleMap, word, word, (byte) 0, true);
                        TextUtil.addHighlight(bodyMap, word, word, (byte) 0, false);
                    }
                    if (HighlightScope.ALL == highlightScope) {
                        TextUtil.addHighlight(phraseMap, word, word, (byte) 0, true);
                    }
                    if (!Strings.isEmpty(skippedWords)) {
                        for (String skipped : skippedWords.split("\\s")) {
                            TextUtil.addSkipped(selectedTerms, word, word, skipped);
                        }
                    }
                }
                // Words already stored in termMap are removed, so each word gets one row: links
                // [a, b] with "a" stored add only "b". Outside ALL scope the title term gets the
                // matched text as its word.
                if (!resultMode && highlightScope != null) {
                    // the words of the stored terms already have their rows: each term once
                    ArrayList newWords = new ArrayList(words);
                    for (Object stored : termMap.values()) {
                        newWords.removeAll((Collection) stored);
                    }
                    addExpression(textTerm, highlightScope, currentCriteria.isSplitWords() ? null : newWords);
                    addExpression(textExclusion, highlightScope, null);
                    if (HighlightScope.ALL != highlightScope) {
                        addExpression(titleTerm, highlightScope, new ArrayList(Arrays.asList(new String[]{matchedText})));
                        addExpression(titleExclusion, highlightScope, null);
                    }
                }
                if (SearchAction.Refine == searchAction) {
                    resetRefineInputs();
                }
                updateTitle(composeTitle(getTermsTitle()));
                // The exact-words box is enabled only when a stored term is neither negated nor
                // quoted.
                if (!termMap.isEmpty()) {
                    boolean hasPlainTerm = false;
                    for (SearchExpression expr : termMap.keySet()) {
                        if (expr.isNegation() || TextUtil.isQuoted(expr.getSearchString())) {
                            continue;
                        }
                        hasPlainTerm = true;
                        break;
                    }
                    exactWordsCheck.setEnabled(hasPlainTerm);
                }
            }
            // Result ids are replaced while added and removed ids accumulate, and the rows are
            // added at the result's row start.
            selectedIds = result.getResultIds();
            if (result.getAddedIds() != null) {
                resultIds.addAll(result.getAddedIds());
            }
            if (result.getRemovedIds() != null) {
                excludedIds.addAll(result.getRemovedIds());
            }
            Vector rows = result.asVector();
            resultTree.addResults(rows, result.getRowStart(), currentCriteria.getDisplayMode());
            if (!resultTree.hasNoResults() && !HighlightScope.TITLE.toString().equals(searchPanel.getScope())) {
                searchFilterButton.setEnabled(true);
            }
            if (searchAction == SearchAction.ViewLineResults) {
                resultTree.setItemsEnabled(true);
                resultTree.showLineView();
            }
        } catch (Exception exception) {
            Strings.logError(exception);
        } finally {
            // Runs on every path: appending goes back to the end, searching ends, focus returns to
            // the search panel, and the query is cleared unless titleOnly.
            insertIndex = -1;
            searching = false;
            searchPanel.requestFocus();
            ResultFrame.updateCheckBoxStyle(myAccessCheck);
            if (!titleOnly) {
                searchPanel.setQuery("");
            }
        }
    }

    /**
     * In result mode the live query is the title. Otherwise the stored terms are joined, with "-"
     * before negations: "adó" and negated "áfa" give "adó -áfa". An empty title falls back to the
     * base title.
     */
    final String getTermsTitle() {
        String title;
        if (resultMode) {
            title = searchPanel.getQuery();
        } else {
            StringBuilder builder = new StringBuilder();
            for (SearchExpression expr : termMap.keySet()) {
                if (expr.isNegation()) {
                    builder.append("-");
                }
                builder.append(expr.getSearchString() + " ");
            }
            title = builder.toString().trim();
        }
        if (!Strings.isEmpty(title)) {
            return title;
        }
        return getBaseTitle();
    }

    /**
     * Stores an expression and its rows unless it is empty or already stored as a text-and-title
     * term. Without words it gets one row for its own text, in negated form for negations, and is
     * stored with its plain text as its single word. With words, each word gets a row and the list
     * is stored as given.
     */
    private void addExpression(SearchExpression expression, HighlightScope highlightScope, List words) {
        String term;
        if (expression != null && !Strings.isEmpty(term = expression.getSearchString())) {
            if (!hasMatchingExpression(expression)) {
                QueryMode queryMode = QueryMode.of(expression.getSearchType(), expression.isInParagraph());
                if (words == null) {
                    (words = new ArrayList()).add(term);
                    if (expression.isNegation()) {
                        term = QueryParser.negate(term);
                    }
                    insertTermRow(term, term, highlightScope, queryMode, false);
                } else {
                    for (String word : (List<String>) words) {
                        insertTermRow(word, word, highlightScope, queryMode, false);
                    }
                }
                termMap.put(expression, words);
            }
        }
    }

    private void mergePhraseMap(Map highlights) {
        TextUtil.mergeHighlights((Map) null, phraseMap, highlights);
    }

    private void mergeTextMaps(Map highlights) {
        TextUtil.mergeHighlights(bodyMap, titleMap, highlights);
    }

    /**
     * Clears the result list, counters and id sets; terms and highlights stay.
     */
    void resetResults() {
        resultCount = 0;
        resultOffset = 0;
        resultTree.clearAll();
        excludedIds.clear();
        resultIds.clear();
    }

    void copyStateFrom(SearchFrame searchFrame) throws UnsupportedEncodingException {
        // Copies the visible and internal state of another frame. Maps go through Strings.copyMap
        // and rows become new TermRow objects owned by this frame. termMap keys are rebuilt from
        // their serialized form so the two frames do not share expression objects.
        exactWordsCheck.setSelected(searchFrame.exactWordsCheck.isSelected());
        // Check boxes are set directly, without their action listeners running, except AB acts,
        // which also refreshes the type list.
        lawOrderCheck.setSelected(searchFrame.lawOrderCheck.isSelected());
        favoritesOnlyCheck.setSelected(searchFrame.favoritesOnlyCheck.isSelected());
        decisionsOnlyCheck.setSelected(searchFrame.decisionsOnlyCheck.isSelected());
        setAbActsSelected(searchFrame.abActsCheck.isSelected());
        wrapLinesCheck.setSelected(searchFrame.wrapLinesCheck.isSelected());
        showFoundRowsCheck.setSelected(searchFrame.showFoundRowsCheck.isSelected());
        myAccessCheck.setSelected(searchFrame.myAccessCheck.isSelected());
        showFiltersCheck.setSelected(searchFrame.showFiltersCheck.isSelected());
        defaultOrderRadio.setSelected(searchFrame.defaultOrderRadio.isSelected());
        hierarchyRadio.setSelected(searchFrame.hierarchyRadio.isSelected());
        setRefineText(searchFrame.getRefineText());
        scopeBox.setSelectedIndex(searchFrame.scopeBox.getSelectedIndex());
        modeBox.setSelectedIndex(searchFrame.modeBox.getSelectedIndex());
        filterNote.setText(searchFrame.filterNote.getText());
        searchPanel.setQuery(searchFrame.searchPanel.getQuery());
        searchPanel.setScope(searchFrame.searchPanel.getScope());
        notificationLabel.setText(searchFrame.notificationLabel.getText());
        pendingText = searchFrame.pendingText;
        keepFilters = searchFrame.keepFilters;
        lastSearchText = searchFrame.lastSearchText;
        listButton.setEnabled(searchFrame.listButton.isEnabled());
        searchFilterButton.setEnabled(searchFrame.searchFilterButton.isEnabled());
        modeSelect.copyFrom(searchFrame.modeSelect);
        yearFilter.copyFrom(searchFrame.yearFilter, true);
        typeFilter.copyFrom(searchFrame.typeFilter, true);
        issuerFilter.copyFrom(searchFrame.issuerFilter, true);
        categoryFilter.copyFrom(searchFrame.categoryFilter, true);
        lawAreaFilter.copyFrom(searchFrame.lawAreaFilter, true);
        keywordFilter.copyFrom(searchFrame.keywordFilter, true);
        resultTree.copyFrom(searchFrame.resultTree);
        allInOneParagraph = searchFrame.allInOneParagraph;
        resultCount = searchFrame.resultCount;
        resultOffset = searchFrame.resultOffset;
        hasResults = searchFrame.hasResults;
        searching = searchFrame.searching;
        // The criteria are copied so that refinements in one frame do not change the other's
        // criteria.
        currentCriteria = searchFrame.currentCriteria != null ? searchFrame.currentCriteria.copy() : null;
        selectedTerms = Strings.copyMap(searchFrame.selectedTerms);
        titleMap = Strings.copyMap(searchFrame.titleMap);
        phraseMap = Strings.copyMap(searchFrame.phraseMap);
        bodyMap = Strings.copyMap(searchFrame.bodyMap);
        notificationPanel.setBackground(searchFrame.notificationPanel.getBackground());
        if (searchFrame.selectedIds != null) {
            selectedIds = new HashSet(searchFrame.selectedIds);
        }
        for (Component component : searchFrame.resultsContainer.getComponents()) {
            if (component instanceof TermRow) {
                TermRow termRow = new TermRow(this);
                termRow.copyFrom((TermRow) component);
                resultsContainer.add(termRow);
                queryBar.addChip(termRow.getChip());
            }
        }
        for (Map.Entry entry : (Set<Map.Entry>) (Set) searchFrame.termMap.entrySet()) {
            termMap.put(new SearchExpression(((SearchExpression) entry.getKey()).encode()),
                    new ArrayList((Collection) entry.getValue()));
        }
        title = searchFrame.title;
        updateTitle(searchFrame.getTitle());
        treeNode = searchFrame.treeNode;
        // A source in result mode must have a snapshot; enterResultMode always creates one. This
        // frame locks its text filters and copies the snapshot's maps before it continues in
        // result mode.
        if (searchFrame.resultMode) {
            lockTextFilters(true);
            setResultMode(true);
            snapshot = new ResultSnapshot(this);
            snapshot.setBodyMap(Strings.copyMap(searchFrame.snapshot.getBodyMap()));
            snapshot.setTitleMap(Strings.copyMap(searchFrame.snapshot.getTitleMap()));
            snapshot.setPhraseMap(Strings.copyMap(searchFrame.snapshot.getPhraseMap()));
            snapshot.setTermMap(Strings.copyMap(searchFrame.snapshot.getTermMap()));
        }
    }

    /**
     * Clearing lastSearchText stops the next runSearch with the same text from turning keepFilters
     * back on.
     */
    void setKeepFilters(boolean keepFilters) {
        this.keepFilters = keepFilters;
        lastSearchText = null;
    }

    /**
     * Removes a dash at the start or after whitespace: "-adó -áfa" gives "adó áfa". A dash inside
     * a word, as in "a-b", stays. Empty text gives null.
     */
    private static String stripNegations(String text) {
        if (Strings.isEmpty(text)) {
            return null;
        }
        return text.replaceAll("(^|\\s)-", " ").trim();
    }

    boolean isResultMode() {
        return resultMode;
    }

    /**
     * Keeps the search panel's mode in step with this frame's flag.
     */
    void setResultMode(boolean resultMode) {
        this.resultMode = resultMode;
        searchPanel.setResultMode(resultMode);
    }

    /**
     * takeSnapshot runs first and may take a matching word out of termMap. The remaining maps and
     * terms are then copied into a new snapshot before clearTerms empties the live state. The term
     * map is saved only when non-empty, so a null one in the snapshot means there were no terms.
     */
    final void enterResultMode() {
        if (!resultMode) {
            takeSnapshot();
            snapshot = new ResultSnapshot(this);
            snapshot.setBodyMap(Strings.copyMap(bodyMap));
            snapshot.setTitleMap(Strings.copyMap(titleMap));
            snapshot.setPhraseMap(Strings.copyMap(phraseMap));
            if (!termMap.isEmpty()) {
                snapshot.setTermMap(Strings.copyMap(termMap));
            }
            bodyMap.clear();
            titleMap.clear();
            phraseMap.clear();
            lockTextFilters(true);
            clearTerms();
            setResultMode(true);
        }
    }

    /**
     * Builds one notice for switching to title-only search. It covers text refinements that will
     * be ignored when active rows exist, and found rows that cannot be shown, in which case that
     * box is unchecked and hasResults cleared. With neither, no dialog appears.
     */
    void warnTitleOnly() {
        StringBuilder builder = new StringBuilder();
        if (hasActiveRows()) {
            if (showFoundRowsCheck.isSelected()) {
                builder.append(", és a szöveges szűkítések sem");
            } else {
                builder.append(", a szöveges szűkítések nem");
            }
            builder.append(" lesznek figyelembe véve");
        }
        if (showFoundRowsCheck.isSelected()) {
            showFoundRowsCheck.setSelected(false);
            hasResults = false;
            builder.insert(0, " nem lehet találati sorokat megjeleníteni");
        }
        if (builder.length() > 0) {
            Strings.showInfo(this, "<html><body><p style='width: 300px;text-align:justify;'>Amíg csak címben keres"
                    + builder.toString() + "!</p></body><html>");
        }
    }

    final void leaveResultMode() {
        if (resultMode) {
            // Cleared first, so the terms and highlights put back from the snapshot stay.
            clearTerms();
            // The snapshot's maps become the live maps themselves, not copies.
            if (snapshot != null) {
                bodyMap = snapshot.getBodyMap();
                titleMap = snapshot.getTitleMap();
                phraseMap = snapshot.getPhraseMap();
                if (snapshot.getTermMap() != null) {
                    termMap = snapshot.getTermMap();
                    // The stored terms get their rows back, one per word, as addExpression gave them.
                    for (Map.Entry<SearchExpression, List<String>> entry : termMap.entrySet()) {
                        SearchExpression expr = entry.getKey();
                        for (String word : entry.getValue()) {
                            addTermRow(expr.isNegation() ? QueryParser.negate(word) : word,
                                    expr.isSearchInText() ? HighlightScope.ALL : HighlightScope.TITLE,
                                    QueryMode.of(expr.getSearchType(), expr.isInParagraph()));
                        }
                    }
                }
            }
            // Text filters are unlocked only after the rows are back, so the restored rows get
            // enabled too.
            lockTextFilters(false);
            setResultMode(false);
        }
    }

    /**
     * In result mode each change locks the filters and restarts the one-second timer, so searches
     * follow pauses in typing, not each keystroke.
     */
    @Override
    public final synchronized void onInputChanged() {
        if (resultMode) {
            lockFilters(true);
            restartRefreshTimer();
        }
    }

    final synchronized void stopRefreshTimer() {
        if (refreshTimer.isRunning()) {
            refreshTimer.stop();
        }
    }

    /**
     * Restarting a running timer pushes its next firing a full second away. In result mode the
     * last search thread is interrupted and dropped, whether running or not yet started.
     */
    synchronized void restartRefreshTimer() {
        if (refreshTimer.isRunning()) {
            refreshTimer.restart();
        } else {
            refreshTimer.start();
        }
        if (resultMode) {
            if (searchThread != null && (searchThread.isAlive() || searchThread.getState() == Thread.State.NEW)) {
                searchThread.interrupt();
            }
            searchThread = null;
        }
    }

    /**
     * Synchronized with the timer methods. Only in result mode does it clear the refine inputs and
     * terms and search again with the live query.
     */
    public final synchronized void rerunResultSearch() {
        if (resultMode) {
            resetRefineInputs();
            clearTerms();
            runSearch(false);
        }
    }

    /**
     * Without AB acts their types are removed from the box; with them the general list returns and
     * the user's choices are kept.
     */
    private static void resetTypeItems(jComponents.EditableComboBox comboBox, boolean withAbActs) {
        if (!withAbActs) {
            comboBox.removeItems(CodeList.AB_TYPES);
            return;
        }
        replaceItems(comboBox, CodeList.forGroup(CodeGroup.GENERAL));
    }

    @Override
    protected final String getStatusText() {
        return "";
    }

    @Override
    public final void onProgress(int count) {
    }

    /**
     * Tree-node frames keep pendingIndex 1, so category splitting stays off. leaveResultMode runs
     * first because resetForm only switches the mode flag and would leave the text filters locked.
     */
    void resetAll() {
        if (treeNode == null) {
            pendingIndex = 0;
        }
        leaveResultMode();
        resetForm();
        applyResultStates(null);
    }

    void setHeaderFlag(boolean headerFlag) {
        this.headerFlag = headerFlag;
        updateHighlight();
    }

    /**
     * The search field is coloured only when the frame has results and the settings allow
     * highlighting; otherwise it is white.
     */
    @Override
    public final void updateHighlight() {
        boolean highlight = headerFlag && AppStart.getInstance().getConfig().getSearchSettings().isHighlightEnabled();
        searchPanel.setFieldBackground(highlight
                ? ThemeColors.getColor("contentSearchTextFieldHighlightBackground") : Color.WHITE);
    }

    /**
     * Starting criteria from the settings: order type, access ids when the settings limit access,
     * favourites and hidden documents. Query terms and filters are left to the caller.
     */
    public static SearchCriteria newCriteria() {
        SearchCriteria criteria;
        (criteria = new SearchCriteria()).setOrderType(
                AppStart.getInstance().getConfig().getSearchSettings().getOrderType());
        if (AppStart.getInstance().getConfig().getSearchSettings().isMyAccessOnly()) {
            criteria.getAccessIds().addAll(AppStart.getInstance().getPermissions().getAllowed());
        }
        List favorites;
        if ((favorites = AppStart.getInstance().getFavorites().getIds()) != null) {
            criteria.getFavoriteIds().addAll(favorites);
        }
        Set hiddenIds;
        if ((hiddenIds = AppStart.getInstance().getConfig().getHiddenDocuments().getIds()) != null) {
            criteria.getHiddenIds().addAll(hiddenIds);
        }
        return criteria;
    }
}
