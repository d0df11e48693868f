/*
 * Shows one document in a closable, resizable window, and much of its behaviour depends on
 * frameType. Law documents get a toolbar, a split view with the table of contents, a paged view
 * driven by this frame's own vertical scroll bar, and stacked rows for the notice, search,
 * comparison, link and selection panels. HTML pages and template previews get a plain scrolled
 * editor pane, and editable documents get the RTF editor. The constructor picks the type and
 * builds the UI; reloadTask then gives a new Owner (docModel) and the Navigator (docManager) one
 * shared Context. The overridden hooks (onOpen, onLoad, refreshView, onPagesAdded, onPagesRemoved)
 * place the blocks, choose the time state and restore the position. The ViewModel in controller is
 * the current entry of a doubly linked back/forward chain, which showLinkPanel and navigate walk
 * and rewrite.
 */
package app.docview;

import app.comm.LineInfo;
import app.comm.QueryException;
import app.forms.WindowManager;
import app.paragraph.RangeMath;
import app.settings.AppSettings;
import app.settings.IdOption;
import app.settings.PopupAction;
import app.settings.Strings;
import base.ContentItem;
import base.ContentSlot;
import base.Context;
import base.DocxTemplate;
import base.ExtensionFilter;
import base.Hyperlink;
import base.ArticleTypes;
import base.LinkRegion;
import base.LinkType;
import base.NavType;
import base.Position;
import base.Record;
import base.ViewModel;
import cache.Cache;
import citations.ChangeSet;
import citations.ViewScroller;
import citations.TimeStateMatcher;
import citations.CompareHelper;
import citations.DateRange;
import citations.Owner;
import citations.TimeStateChooser;
import citations.export.ClipboardCopier;
import citations.export.DocumentExporter;
import citations.export.HtmlBuilder;
import citations.export.PdfExporter;
import citations.loading.LoadChecker;
import common.Environment;
import core.Registry;
import core.timing.RateLimiter;
import dialogs.Prompts;
import enter.AppStart;
import forms.PrintDialog;
import forms.LeftClickSelectBoxes;
import hu.skawa.hvgorac.kodex.KodexLookAndFeel;
import icons.ImageLoader;
import jComponents.AnnotationPanel;
import jComponents.SearchRowsPanel;
import jComponents.MenuButton;
import jComponents.DocumentHistory;
import jComponents.FindPanel;
import jComponents.HtmlSearchBar;
import jComponents.HtmlPanel;
import jComponents.IconLabel;
import jComponents.ColumnWidths;
import jComponents.TableOfContentsTree;
import jComponents.RowPanel;
import jComponents.SearchField;
import jComponents.SplitPanel;
import jComponents.SwingTasks;
import jComponents.ToolBarPanel;
import jComponents.ToolTipButton;
import jComponents.ToolTipToggleButton;
import lookandfeel.LicenseManager;
import lookandfeel.ThemeColors;
import meta.Metadata;
import model.SelectionRange;
import model.StreamUtil;
import navigation.NavigationTarget;
import navigation.Session;
import pages.Comparison;
import pages.Highlight;
import pages.LineLayout;
import pages.Navigator;
import prefs.Preferences;
import prefs.SettingsStore;
import prefs.ViewOptions;
import search.MatchScope;
import search.SearchQuery;
import settings.ButtonStyle;
import settings.PageSettings;
import settings.ScaleMode;
import textutil.TextUtil;
import ui.SaveFileChooser;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicInternalFrameUI;


public class DocumentFrame extends MultiSelect implements jComponents.ResultListener {

  boolean activated = false;


//---- Constants ----------------------------------------------------------------

/** In milliseconds. */
  private static long copyWindow = 30000;

/** In milliseconds. */
  private static long printWindow = 2*60*1000;

  private static final int topBarHeight = 80;

  private static final int CHUNK_SIZE = 200;

  private static final int sidePanelWidth = 300;

  private static final int BORDER_GAP  = 8;

  private static int FONT_SIZE = 13;


//---- Variables ------------------------------------------------------------

  private RateLimiter copyLimiter = new RateLimiter(10, copyWindow);

  /**
   * Meters printing. print and checkPrintLimit read getRemaining, and buildPrintMessage turns
   * getLimit and getWindowMillis into the notice text. With printWindow at 2*60*1000 ms the window
   * is 120 seconds, matching the "2 percenként 5 oldal" wording in describePrintLimit. recordPrint
   * is the one method shown that adds entries to it.
   */
  private RateLimiter printLimiter = new RateLimiter(5, printWindow);

  private static final int maxHistorySize = 10;

  /**
   * The current entry of the back/forward chain. showLinkPanel replaces it on every navigation, so
   * a reference kept across a navigation may point at an older entry. It is null when the frame is
   * built without a model, and the constructor then makes the frame an editable viewer.
   */
  base.ViewModel controller;

  /**
   * The Owner that reloadTask or applyDisplayState creates around the Context shared with
   * docManager. It is null until the first load, and null again once finalize has run.
   */
  Owner docModel = null;

  /**
   * A time state in which to open the next location. showLocation uses it once and clears it, so a
   * later location falls back to the item's own validity range.
   */
  private DateRange pendingRange = null;

  jComponents.HtmlPanel comparerPane = new jComponents.HtmlPanel();

  private JEditorPane htmlPane = new JEditorPane();

  jComponents.HtmlPanel footerBar = new jComponents.HtmlPanel();

  jComponents.HtmlPanel sidePanel = new jComponents.HtmlPanel(this);

  jComponents.SplitPanel splitPane;

  private JPanel topPanel = new JPanel(new BorderLayout());

  private JPanel bottomBar = new JPanel(new BorderLayout());

  private JPanel centerPanel = new JPanel(new GridBagLayout());

  /**
   * The stacked rows above the document (see layoutComponents). It is filled once, and centerPanel
   * adds it again on every relayout.
   */
  JPanel layerPanel = new JPanel(new GridBagLayout());

  /**
   * Set by setSelectionBarVisible only when the bottom bar really changes visibility.
   * updateScrollState reads it and resets it, so that while the layer is shown a relayout right
   * after the toggle does not save and restore the top block.
   */
  private boolean selectionBarToggled = false;

  private jComponents.TableOfContentsTree contentsTree = null;
  /** The scrolled column that holds the table of contents. */
  private JScrollPane contentsColumn = null;


//------------------------------------------------------------------------------

  RtfEditor editor;

  /**
   * The vertical bar of the paged view, not of a JScrollPane. Its value is the pixel offset of the
   * view's top within the laid-out blocks, its maximum comes from setPageRange, and
   * onScrollAdjusted renders from its value.
   */
  JScrollBar scrollBar = new DocumentScrollBar(this);
  /**
   * Its maximum is the number of pixels by which the content is wider than the view (see
   * updateHorizontalScroll). A maximum of 0 leaves it disabled.
   */
  private JScrollBar horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);

  /**
   * The bar value that was last rendered. onScrollAdjusted renders only the difference from it,
   * and setScrollOffset stores it before it moves the bar, so that programmatic moves render
   * nothing extra.
   */
  int lastScrollValue = 0;

  /**
   * The page view of law frames. It is null for HTML, template and editable frames, which is why
   * many methods test it before use.
   */
  Navigator docManager = null;

  /**
   * True only while setPageRange or setScrollOffset changes the bar itself; each resets it right
   * afterwards.
   */
  boolean adjustingScroll = false;

  /**
   * The block index where findPageView starts its next search. A hit moves it there, and
   * onPagesAdded resets it to 0.
   */
  private int searchStart = 0;

  /**
   * The HTML pane of HTML and template frames, created by showHtmlContent before buildUi runs. It
   * is null in law frames.
   */
  JEditorPane contentPane;

  private JScrollPane documentScroll = new JScrollPane();

  private JPanel bottomPanel;

  /**
   * A SearchField in law frames and an HtmlSearchBar in HTML and template frames. It holds the
   * filter text and the document search hits, and saveHistoryEntry stores its filter, selection,
   * scroll and sort state.
   */
  jComponents.AnnotationPanel annotations;

  NotesPanel notesPanel;

  /**
   * One row per stored search query, with that query's hits in this document. It is null in HTML
   * and template frames, so every use outside law-frame code checks for null.
   */
  private jComponents.SearchRowsPanel comparisonView;

  JToolBar mainToolBar = new JToolBar();

  JToolBar rightToolBar = new JToolBar();

  /**
   * The toolbar strip at the top. The constructor hides it; buildUi shows it for law and template
   * frames, and for a case document with only the related-documents button.
   */
  jComponents.ToolBarPanel barPanel = new jComponents.ToolBarPanel(rightToolBar, new BorderLayout());

  /**
   * The time-state combo, not the back/forward chain. Its selected item is a DateRange (see
   * getSelectedSection).
   */
  jComponents.DocumentHistory history = new jComponents.DocumentHistory();

  /**
   * Each toggle takes two icons, one for the off state and one for the on state;
   * refreshFavoriteState and refreshMonitoringToggle set the state and tooltip.
   */
  JToggleButton favoriteToggle = new ToolTipToggleButton(
                                 new icons.ImageLoader("add_favorite.png"),
                                 new icons.ImageLoader("remove_favorite.png"));

  JToggleButton monitorToggle = new ToolTipToggleButton(
                                new icons.ImageLoader("add_change_monitoring.png"),
                                new icons.ImageLoader("remove_change_monitoring.png"));

  JButton prevDocButton = new ToolTipButton(new icons.ImageLoader("bt101.png"));

  JButton nextDocButton = new ToolTipButton(new icons.ImageLoader("bt102.png"));

  private JButton prevChangeButton = new ToolTipButton(new icons.ImageLoader("bt206.png"));

  private JButton nextChangeButton = new ToolTipButton(new icons.ImageLoader("bt207.png"));

  private JButton selectAllButton = new ToolTipButton(new icons.ImageLoader("bt103.png"));

  JButton copyButton = new ToolTipButton(new icons.ImageLoader("bt104.png")); 

  private JButton copyNoteButton = new ToolTipButton(new icons.ImageLoader("bt113.png"));
  
  private JButton saveButton = new ToolTipButton(new icons.ImageLoader("bt105.png"));

  private JButton downloadDocxButton = new ToolTipButton("Letöltés .docx-be");

  private JButton downloadDocxNoNotesButton = new ToolTipButton("Letöltés .docx-be (lábjegyzetek nélkül)");

  private JButton templateSearchButton = new ToolTipButton(new icons.ImageLoader("bt307.png"));

  private JButton printButton = new ToolTipButton(new icons.ImageLoader("bt110.png"));

  private JButton webButton = new ToolTipButton(new icons.ImageLoader("btnJxWeb.png"));


//------------------------------------------------------------------------------

  JTextField searchField = new JTextField();

  JTextField filterField = new JTextField();

  private jComponents.IconLabel clearFilterButton = new jComponents.IconLabel(new icons.ImageLoader("remove3.png"));

  private jComponents.IconLabel applyFilterButton = new jComponents.IconLabel(new icons.ImageLoader("bt302.png"));

  private jComponents.IconLabel paragraphButton = new jComponents.IconLabel(new icons.ImageLoader("paragraph.png"));

  private jComponents.IconLabel closeButton = new jComponents.IconLabel(new icons.ImageLoader("windowClose.png"));

  private jComponents.IconLabel upButton = new jComponents.IconLabel(new icons.ImageLoader("chup_inactive.png"));

  private jComponents.IconLabel downButton = new jComponents.IconLabel(new icons.ImageLoader("chDown_inactive.png"));

  /**
   * The click target in the selection bar; HintMouseListener handles the click that copies the
   * selection.
   */
  JLabel hintLabel = new JLabel("A kijelölések másolásához kattintson IDE, vagy CTRL+C!");

  private JToggleButton compareButton = new ToolTipToggleButton(new icons.ImageLoader("bt208.png"));


//------------------------------------------------------------------------------

  JCheckBox narrowLayoutBox = new JCheckBox(narrowButtonLabel());

  /**
   * When selected, setSelectionBarVisible stores the selected parts in the entry.
   * reloadViewWithPosition selects it after it restores stored matches.
   */
  JCheckBox includeNotesBox = new JCheckBox("Kijelölt részek megjegyzése");

  /**
   * Starts from the session's left-click setting. It is registered with LeftClickSelectBoxes, and
   * setClickSelect and refreshToolBar refresh it through that class.
   */
  JCheckBox leftClickSelectBox = new JCheckBox("Kijelölés a BAL egérgomb (mutatóujj) 1 kattintására");


//------------------------------------------------------------------------------

  private JMenuItem addFavoriteItem = new JMenuItem("Hozzáadás a Kedvencekhez");

  private JMenuItem infoItem = new JMenuItem("Info oldal");

  private JMenuItem homeItem = new JMenuItem("Alapnézet / Tartalomjegyzék");

  private JMenuItem prevDocItem = new JMenuItem("Előző dokumentum");

  private JMenuItem nextDocItem = new JMenuItem("Következő dokumentum");

  private JMenuItem gotoParagraphItem = new JMenuItem("Paragrafusra ugrás");

  private JMenuItem findInDocItem = new JMenuItem("Dokumentumban keresés");

  private JMenuItem compareItem = new JMenuItem("Összehasonlítás");

  private JMenuItem prevChangeItem = new JMenuItem("Előző változásra ugrás");

  private JMenuItem nextChangeItem = new JMenuItem("Következő változásra ugrás");

  private JMenuItem selectAllItem = new JMenuItem("Mindent kijelöl");

  private JMenuItem clearSelectionItem = new JMenuItem("Kijelölés törlése");

  private JMenuItem copyItem = new JMenuItem("Másolás");

  private JMenuItem copyNoteItem = new JMenuItem("Másolás lábjegyzettel");

  private JMenuItem saveItem = new JMenuItem("Mentés");

  private JMenuItem printItem = new JMenuItem("Nyomtatás");

  private JMenuItem openInBrowserItem = new JMenuItem("Megnyitás böngészőben");


//------------------------------------------------------------------------------

  private AbstractAction openInBrowserAction = new OpenInBrowserAction(this);


//------------------------------------------------------------------------------

  private jComponents.FindPanel searchPanel;

  private JPanel searchHolder = new JPanel(new BorderLayout());

  private JLabel titleLabel = new JLabel();

  private JLabel totalLabel = new JLabel();

  private JLabel statusLabel = new JLabel();

  private JLabel infoLabel = new JLabel();

  private JLabel hitCountLabel = new JLabel();

  /**
   * The row of back/forward hints (row 6 of layerPanel). showLinkPanel shows it only when a
   * neighbouring entry is the same document.
   */
  JPanel linkPanel = new JPanel(new BorderLayout());

  /**
   * Null until buildUi creates it in law frames. resizeLabels reads its border insets and layout
   * gap.
   */
  JPanel hintsPanel = null;

  JLabel backHintLabel = new JLabel("<html><p>Visszaugrás (ide kattintás vagy BAL nyíl)</p></html>");

  JLabel forwardHintLabel = new JLabel("<html><p align=\"right\">Előre ugrás (ide kattintás vagy JOBB nyíl)</p></html>",
                                       SwingConstants.RIGHT );

  private JLabel closeIconLabel = new jComponents.IconLabel(new icons.ImageLoader("windowClose.png"));


//------------------------------------------------------------------------------

  static boolean debugMode = false;

  /**
   * Chosen in the constructor and changed again by loadDocument, showEditableDocument and
   * showEditableContent. Most methods branch on it, and it stays null for document kinds 5, 9 and
   * 10 until one of those load methods runs.
   */
  ViewKind frameType;

  /**
   * Guards scrollBar reads and writes in setScrollOffset and the scroll getters. Java monitors are
   * reentrant, so setScrollOffset can call getMaxScroll while it holds the lock.
   */
  private final Object lock = new Object();

  /**
   * The place to restore after the next time-state change. setSavedPosition or updateNavigation
   * sets it, handleEvent uses it and clears it, and showLinkPanel moves it down by the link
   * panel's height when that panel appears.
   */
  private base.Position savedPosition;

  /**
   * Set by closeFrame. onOpen, onLoad, refreshView, handleStartDoc, afterOpen and
   * applyDisplayState return at once when it is set.
   */
  private boolean closed = false;

/** Set once the constructor has finished. */
  private boolean initialized = false;

  /**
   * True only for law frames whose settings allow editing (computed in layoutComponents). The page
   * view then starts in row 0, under layerPanel, so page lookups add getLayerHeight to the bar
   * value.
   */
  boolean layerVisible = false;

  /**
   * Cleared by buildUi and fitToBounds before they set the bounds themselves; markAutoFit sets it
   * from outside.
   */
  boolean autoFit = true;

  /**
   * While true, usesNarrowLayout ignores the compare-by-default setting and goes by
   * narrowLayoutBox alone.
   */
  boolean pendingRefresh = false;

  /**
   * Mirrors the last value passed to setHidden.
   */
  boolean hidden = false;

  boolean suspended = false;

  private static final int TOOLBAR_GAP = 18;

  private static final String BACK_LINK_TEXT =
    "<html><p>Visszaugrás (ide kattintás vagy BAL nyíl)</p></html>";
  private static final String FORWARD_LINK_TEXT =
    "<html><p align=\"right\">Előre ugrás (ide kattintás vagy JOBB nyíl)</p></html>";

  private static final String BACK_LINK_FORMAT =
    "<html><p>Visszaugrás: %s - ide kattintás vagy BAL nyíl</p></html>";
  private static final String FORWARD_LINK_FORMAT =
    "<html><p align=\"right\">Előre ugrás: %s - ide kattintás vagy JOBB nyíl</p></html>";

  private static final String BACK_LINK_NAMED_FORMAT =
    "<html><p>Visszaugrás: %s (ide kattintás vagy BAL nyíl)</p></html>";
  private static final String FORWARD_LINK_NAMED_FORMAT =
    "<html><p align=\"right\">Előre ugrás: %s (ide kattintás vagy JOBB nyíl)</p></html>";

  private static final String BACK_STATE_FORMAT =
    "<html><p>Visszaugrás erre az időállapotra: %s (ide kattintás vagy BAL nyíl)</p></html>";
  private static final String FORWARD_STATE_FORMAT =
    "<html><p align=\"right\">Előre ugrás erre az időállapotra: %s (ide kattintás vagy JOBB nyíl)</p></html>";

  private static final String BACK_COMPARE_FORMAT =
    "<html><p>Visszaugrás erre az összehasonlításra: [%s] és [%s] (ide kattintás vagy BAL nyíl)</p></html>";
  private static final String compareHintText =
    "<html><p align=\"right\">Előre ugrás erre az összehasonlításra: [%s] és [%s] (ide kattintás vagy JOBB nyíl)</p></html>";

  private static final String timeBackText = "Visszaugrás erre az időállapotra: %s";
  
  private static final String FORWARD_STATE_FORMAT2 = "Előre ugrás erre az időállapotra: %s";
  
  private static final String compareBackText = "Visszaugrás erre az összehasonlításra: [%s] és [%s]";
  private static final String compareForwardText = "Előre ugrás erre az összehasonlításra: [%s] és [%s]";

  private static final int DEFAULT_WIDTH = 80;

  private static final String WIDTH_SAMPLE = "k";

  private static final String PRE_1990_NOTE = "1990. év előtti időállapotban";

  private static final String UP_ICON = "chup.png";
  private static final String UP_INACTIVE_ICON = "chup_inactive.png";
  private static final String DOWN_ICON = "chDown.png";
  private static final String DOWN_INACTIVE_ICON = "chDown_inactive.png";

  /**
   * The first day of 1990 as a short date. hasOlderState treats a time state that starts before it
   * as an older state.
   */
  private static final short EARLIEST_DATE = RangeMath.toShortDate(1990, (byte) 1, (byte) 1);

  private static final int LABEL_GAP = 9;

/** Size of the history box. */
  private static final Dimension HISTORY_BOX_SIZE = new Dimension(172, 28);
  
  static final Dimension BUTTON_SIZE_SMALL = new Dimension(28, 28);
  
  private static final Color HIGHLIGHT_COLOR = new Color(0, 255, 255);

  /**
   * Holds type codes offset by 128. hasOlderState applies its checks only when the owner's type
   * code plus 128 is in this set.
   */
  private static final Set seenSet = new SeenSet();

  /**
   * Maps a LinkType to a pair: an image file name format first, and a template placeholder format
   * second. updateLinks fills both for every entry, with an active or inactive image depending on
   * whether that link type occurs.
   */
  private static final Map LINK_IMAGE_MAP = new LinkImageMap();


//------------------------------------------------------------------------------

  public final RtfEditor getEditor() {
    return editor;
  }

  public final boolean isFooterBarVisible() {
    return footerBar.isVisible();
  }

  public final boolean isSidePanelVisible() {
    return sidePanel.isVisible();
  }

  public final boolean isMultiSelectPanelVisible() {
    return getMultiSelectPanel().isVisible();
  }

  public final int getFooterBarHeight() {
    return footerBar.getPreferredSize().height;
  }

  public final boolean isBottomBarVisible() {
    return bottomBar.isVisible();
  }

  public final int getBottomBarHeight() {
    return bottomBar.getPreferredSize().height;
  }

  public final int getDocumentId() {
    return controller.getId();
  }

  public final void setPendingRange(DateRange pendingRange) {
    this.pendingRange = pendingRange;
  }

  /**
   * Stores the place that resolvePosition makes of the target; that is null when the target or its
   * item is null. The next time-state change restores it.
   */
  public final void setSavedPosition(NavigationTarget target) {
    savedPosition = resolvePosition(target);
  }

  public final boolean isAnnotationsActive() {
    return annotations.isActive();
  }

  boolean isModelUnloaded() {
    if (!controller.isLoaded()) {
      return true;
    }
    return false;
  }

  public final boolean hasDocument() {
    if (controller.getDocument() != null) {
      return true;
    }
    return false;
  }

  public final JLabel getTitleLabel() {
    return titleLabel;
  }

  public final JLabel getTotalLabel() {
    return totalLabel;
  }

  public final JLabel getStatusLabel() {
    return statusLabel;
  }

  public final JLabel getInfoLabel() {
    return infoLabel;
  }

  public final boolean hasComparisonView() {
    if (comparisonView != null) {
      return true;
    }
    return false;
  }

  public final ViewKind getFrameType() {
    return frameType;
  }

  public DocumentFrame(base.ViewModel controller) {
    this.controller = controller;
    initComponents();
    setName("JDocFrame");
    setFocusable(true);
    addInternalFrameListener(new DocFrameListener(this));
    barPanel.setVisible(false);
    addComponentListener(new DocFrameComponentListener(this));
    // The document kind decides the frame type. Kinds 5, 9 and 10 only get an extra frame listener
    // and keep frameType null. Any other kind with a controller becomes a law frame with a
    // Navigator and the full UI. Without a controller the kind stays 99 and the frame becomes an
    // editable viewer.
    Registry registry = AppStart.getInstance().getRegistry();
    int kind = 99;
    if (controller != null) {
      kind = registry.getDocumentKind(controller.getId());
    }
    switch (kind) {
      case 5:
      case 9:
      case 10:
        addInternalFrameListener(new SimpleFrameListener(this));
        break;
      default:
        if (controller != null) {
          frameType = ViewKind.LAW_DOCFRAME;
          docManager = new Navigator(frameType);
          // docManager must exist before this call, because buildUi puts it into searchHolder and
          // styles the HTML panes through it.
          setUpLawView();
          // A failure while wiring listeners is only printed; the frame still opens without the
          // listeners that were not added.
          try {
            installListeners();
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        }
        frameType = ViewKind.EDITABLEVIEWER_DOCFRAME;
        break;
    }
    // Runs for every frame type. The left and right arrow unbinding applies everywhere, and the
    // page-key bindings inside it apply only to law frames.
    installScrollKeyBindings();
    // Marks the end of construction. From here on, updateUI also restyles the frame's own
    // components.
    initialized = true;
  }

  @Override
  public void updateUI() {
    // updateUI can run before the constructor reaches its last line, for example while a
    // superclass is being constructed. Fields such as these buttons may not be assigned yet then,
    // so every step that uses them waits for initialized.
    if (initialized) {
      // The backgrounds are cleared before super.updateUI so that the new look and feel supplies
      // its own; styleToolBars colours the template buttons again afterwards.
      downloadDocxButton.setBackground(null);
      downloadDocxNoNotesButton.setBackground(null);
    }
    super.updateUI();
    if (initialized) {
      // Only law frames, which have a Navigator, restyle the HTML panes and rebuild navigation,
      // time states, toolbar and search border after a theme change.
      if (docManager != null) {
        comparerPane.setBorder(null);
        htmlPane.setBorder(null);
        footerBar.setBorder(null);
        sidePanel.setBorder(null);
        getMultiSelectPanel().setBorder(null);
        docManager.applyStyle(htmlPane);
        narrowLayoutBox.setText(narrowButtonLabel());
        updateNavigation(null);
        refreshHistory();
        refreshToolBar();
        updateSearchBorder();
      }
      styleToolBars();
      refreshAppearance();
    }
    // The title bar belongs to the UI delegate that the super call just installed, so the mouse
    // handler goes onto the new north pane on every call.
    if (getUI() instanceof BasicInternalFrameUI) {
      TitleBarMouseHandler handler = new TitleBarMouseHandler(this);
      ((BasicInternalFrameUI) getUI()).getNorthPane().addMouseListener(handler);
      ((BasicInternalFrameUI) getUI()).getNorthPane().addMouseMotionListener(handler);
    }
  }

  void styleToolBars() {
    mainToolBar.setOpaque(false);
    barPanel.setOpaque(false);
    rightToolBar.setOpaque(false);
    history.setPreferredSize(HISTORY_BOX_SIZE);
    history.setMinimumSize(HISTORY_BOX_SIZE);
    history.setMaximumSize(HISTORY_BOX_SIZE);
    List<Component> components = new ArrayList<>();
    // For template frames the main toolbar is left out of this flattening, and its text buttons
    // get the coloured body in the block below instead.
    if (frameType != ViewKind.DOCXTEMPLATE_DOCFRAME) {
      components.addAll(Arrays.asList(mainToolBar.getComponents()));
    }
    components.addAll(Arrays.asList(rightToolBar.getComponents()));
    for (Component component : components) {
      if (component instanceof AbstractButton) {
        AbstractButton button = (AbstractButton) component;
        button.setMinimumSize(BUTTON_SIZE_SMALL);
        button.setBorder(BorderFactory.createEmptyBorder());
        button.setBorderPainted(false);
        button.setOpaque(false);
      }
    }
    if (frameType == ViewKind.DOCXTEMPLATE_DOCFRAME) {
      // text buttons of the template view keep a visible, colored body
      Color color = ThemeColors.getColor("searchFrameButtonBackground");
      for (Component component : mainToolBar.getComponents()) {
        if (component instanceof AbstractButton
            && TextUtil.hasText(((AbstractButton) component).getText())) {
          AbstractButton button = (AbstractButton) component;
          button.setBorderPainted(true);
          button.setOpaque(true);
          if (color != null) {
            button.setBackground(color);
          }
        }
      }
    }
    if (hitCountLabel != null) {
      hitCountLabel.setForeground(Color.BLACK);
    }
  }

  final void installScrollKeyBindings() {
    if (scrollBar != null) {
      // the arrow keys are left to the back/forward navigation; the bindings go into this bar's
      // own map, as its parent map is shared by all scroll bars of the look and feel
      InputMap keys = scrollBar.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      keys.put(KeyStroke.getKeyStroke("LEFT"), "none");
      keys.put(KeyStroke.getKeyStroke("RIGHT"), "none");
      if (frameType == ViewKind.LAW_DOCFRAME) {
        ActionMap actionMap = scrollBar.getActionMap();
        String pageDownKey = "pageDown";
        String pageUpKey = "pageUp";
        actionMap.put(pageDownKey, new PageDownAction(this));
        actionMap.put(pageUpKey, new PageUpAction(this));
        keys.put(KeyStroke.getKeyStroke("PAGE_DOWN"), pageDownKey);
        keys.put(KeyStroke.getKeyStroke("PAGE_UP"), pageUpKey);
      }
    }
  }

  /**
   * Called from updateUI only for law frames, where comparisonView and annotations exist. A theme
   * without the line colour gets an empty border, so the layout keeps the same height either way.
   */
  void updateSearchBorder() {
    Color color = ThemeColors.getColor("searchPanelBottomLine");
    if (color != null) {
      comparisonView.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, color));
    } else {
      comparisonView.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    }
    annotations.setActive(isAnnotationMode());
  }

  final void installListeners() {
    scrollBar.addFocusListener(new ScrollBarFocusListener(this));
    scrollBar.addAdjustmentListener(new ScrollBarAdjustmentListener(this));
    if (docManager != null) {
      setUpNavigator();
      docManager.addMouseListener(new NavigatorMouseListener(this));
    }
    addMouseWheelListener(new FrameMouseWheelListener(this));
    // A wheel or arrow step moves 32 pixels and a block step 1000 pixels, until updateScrollState
    // sets the block increment to the view's height.
    scrollBar.setUnitIncrement(32);
    scrollBar.setBlockIncrement(1000);
    addInternalFrameListener(new DocFrameInternalListener(this));
    // The horizontal bar starts with the range 0..0 at value 0. updateHorizontalScroll widens the
    // range once the content width is known.
    horizontalScrollBar.setMaximum(0);
    horizontalScrollBar.setPreferredSize(new Dimension(100, 17));
    horizontalScrollBar.setFocusable(false);
    horizontalScrollBar.setMinimum(0);
    horizontalScrollBar.setBlockIncrement(90);
    horizontalScrollBar.setUnitIncrement(10);
    horizontalScrollBar.setValue(0);
    horizontalScrollBar.addAdjustmentListener(new HorizontalScrollListener(this));
    // Only frames whose contentPane shows HTML react to hyperlinks; contentPane must not be null for
    // these types.
    if (frameType == ViewKind.HTMLVIEWER_DOCFRAME || frameType == ViewKind.DOCXTEMPLATE_DOCFRAME) {
      contentPane.addHyperlinkListener(new DocHyperlinkListener(this));
    }
  }



	final void buildUi() {
		this.setMinimumSize(new Dimension(370, 200));
		AppStart.getInstance().getActions();

		// Both branches end with these default bounds; the narrow layout only replaces the width.
		Rectangle defaultRect = WindowManager.getDefaultBounds();

		// Law and template frames get the toolbar strip. Any other frame shows it only for a case
		// document, and then with the related-documents button alone.
		if (this.isLawOrTemplateFrame()) {

			this.barPanel.setVisible(true);

			// The § field is 80 pixels wide, and its height follows paragraphButton so that the
			// field and its icon line up.
			this.searchField
					.setPreferredSize(new Dimension(80, this.paragraphButton.getPreferredSize().height));
			this.searchField.setFont(this.searchField.getFont().deriveFont(13.0f));
			this.filterField.setPreferredSize(new Dimension(200, this.applyFilterButton.getPreferredSize().height));
			this.filterField.setFont(this.filterField.getFont().deriveFont(13.0f));
			this.hitCountLabel.setPreferredSize(new Dimension(300, this.hitCountLabel.getPreferredSize().height));
			this.hitCountLabel.setFont(this.hitCountLabel.getFont().deriveFont(13.0f));
			this.filterField.setMaximumSize(this.filterField.getPreferredSize());
			this.searchField.setMaximumSize(this.searchField.getPreferredSize());

			// The § field starts disabled; updateSearchField and focusSearchField enable it.
			this.searchField.setEnabled(false);

			this.updateToolbarBackground();

			this.barPanel.add(this.rightToolBar, BorderLayout.EAST);
			this.rightToolBar.setFloatable(false);

			// Template toolbar: the two .docx download buttons and the template search button on
			// the left, and the narrow box and web button on the right.
			if (this.frameType == ViewKind.DOCXTEMPLATE_DOCFRAME) {
				this.mainToolBar.setFloatable(false);
				this.barPanel.add(this.mainToolBar, BorderLayout.WEST);

				this.mainToolBar.add(Box.createHorizontalStrut(5));
				this.mainToolBar.add(this.downloadDocxButton);

				this.mainToolBar.add(Box.createHorizontalStrut(5));
				this.mainToolBar.add(this.downloadDocxNoNotesButton);

				this.mainToolBar.add(Box.createHorizontalStrut(5));
				this.mainToolBar.addSeparator();
				this.mainToolBar.add(this.templateSearchButton);
				this.mainToolBar.add(Box.createHorizontalStrut(5));

				this.rightToolBar.add(this.narrowLayoutBox);
				this.rightToolBar.addSeparator();
				this.rightToolBar.add(this.webButton);

			} else {
				// Law toolbar: a menu, favourite and monitoring toggles, document navigation, the
				// time-state combo, compare and change stepping, the § field, the filter field and
				// the hit count, with save, print and web on the right.
				this.mainToolBar.setFloatable(false);
				this.barPanel.add(this.mainToolBar, BorderLayout.WEST);

				this.mainToolBar.add(Box.createHorizontalStrut(2));

				final JToolBar mb = this.mainToolBar;
				final DocumentFrame frame = this;

				// handleMenu and addMenu are the same MenuButton; the menu items below are wired
				// up first and then added to it in groups.
				MenuButton handleMenu = new MenuButton("bt107.png", "Kezelő");
				final MenuButton addMenu = handleMenu;

				// Command on macOS, Control elsewhere
				frame.infoItem.setAccelerator(
						KeyStroke.getKeyStroke(KeyEvent.VK_I, AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));
				frame.homeItem.setAccelerator(
						KeyStroke.getKeyStroke(KeyEvent.VK_T, AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));
				frame.prevDocItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
				frame.nextDocItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
				frame.gotoParagraphItem.setAccelerator(
						KeyStroke.getKeyStroke(KeyEvent.VK_P, AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));
				frame.findInDocItem.setAccelerator(
						KeyStroke.getKeyStroke(KeyEvent.VK_F, AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));
				frame.compareItem.setAccelerator(
						KeyStroke.getKeyStroke(KeyEvent.VK_O, AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));
				frame.selectAllItem.setAccelerator(
						KeyStroke.getKeyStroke(KeyEvent.VK_A, AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));
				frame.clearSelectionItem.setAccelerator(
						KeyStroke.getKeyStroke(KeyEvent.VK_D, AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));
				frame.copyItem.setAccelerator(
						KeyStroke.getKeyStroke(KeyEvent.VK_C, AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));
				frame.copyNoteItem.setAccelerator(
						KeyStroke.getKeyStroke(KeyEvent.VK_X, AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));
				frame.saveItem.setAccelerator(
						KeyStroke.getKeyStroke(KeyEvent.VK_S, AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));
				frame.printItem.setAccelerator(
						KeyStroke.getKeyStroke(KeyEvent.VK_N, AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));
				frame.openInBrowserItem.setAccelerator(
						KeyStroke.getKeyStroke(KeyEvent.VK_E, AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));

				// Items with their own listener act on this frame. Find, select all, clear
				// selection, save and print use the application's shared actions instead.
				frame.copyItem.addActionListener(new CopyItemListener(frame));
				frame.copyNoteItem.addActionListener(new CopyNoteItemListener(frame));
				frame.homeItem.addActionListener(new HomeItemListener(frame));
				frame.infoItem.addActionListener(new InfoItemListener(frame));
				frame.gotoParagraphItem.addActionListener(new GotoParagraphListener(frame));
				frame.prevDocItem.addActionListener(new PrevDocItemListener(frame));
				frame.nextDocItem.addActionListener(new NextDocItemListener(frame));
				frame.prevChangeItem.addActionListener(new PrevChangeItemListener(frame));
				frame.nextChangeItem.addActionListener(new NextChangeItemListener(frame));
				frame.compareItem.addActionListener(new CompareItemListener(frame));
				frame.findInDocItem.addActionListener(AppStart.getInstance().getActions().findInDocumentAction());
				frame.selectAllItem.addActionListener(AppStart.getInstance().getActions().selectAllAction());
				frame.clearSelectionItem.addActionListener(AppStart.getInstance().getActions().clearSelectionAction());
				frame.saveItem.addActionListener(AppStart.getInstance().getActions().saveAction());
				frame.printItem.addActionListener(AppStart.getInstance().getActions().printAction());

				frame.addFavoriteItem.addActionListener(new AddFavoriteListener(frame));
				frame.openInBrowserItem.addActionListener(frame.openInBrowserAction);

				addMenu.addItem(frame.addFavoriteItem);
				ThemeColors.addSeparator(addMenu);
				addMenu.addItem(frame.infoItem);
				addMenu.addItem(frame.homeItem);
				ThemeColors.addSeparator(addMenu);
				addMenu.addItem(frame.prevDocItem);
				addMenu.addItem(frame.nextDocItem);
				ThemeColors.addSeparator(addMenu);
				addMenu.addItem(frame.gotoParagraphItem);
				addMenu.addItem(frame.findInDocItem);
				ThemeColors.addSeparator(addMenu);
				addMenu.addItem(frame.compareItem);
				addMenu.addItem(frame.prevChangeItem);
				addMenu.addItem(frame.nextChangeItem);
				ThemeColors.addSeparator(addMenu);
				addMenu.addItem(frame.selectAllItem);
				addMenu.addItem(frame.clearSelectionItem);
				addMenu.addItem(frame.copyItem);
				addMenu.addItem(frame.copyNoteItem);
				ThemeColors.addSeparator(addMenu);
				addMenu.addItem(frame.saveItem);
				addMenu.addItem(frame.printItem);
				addMenu.addItem(frame.openInBrowserItem);
				// The info item is disabled for licence type 2.
				frame.infoItem.setEnabled(LicenseManager.getLicenseType() != 2);

				mb.add(addMenu);

				this.mainToolBar.addSeparator();
				this.mainToolBar.add(this.favoriteToggle);
				this.mainToolBar.add(this.monitorToggle);
				this.mainToolBar.add(Box.createHorizontalStrut(5));
				this.mainToolBar.add(new NavigationButton(frame));
				this.mainToolBar.add(this.prevDocButton);
				this.mainToolBar.add(this.nextDocButton);

				// The time-state combo sits between the document buttons and the compare button,
				// at the fixed size set by styleToolBars.
				this.mainToolBar.add(this.history);

				this.mainToolBar.add(Box.createHorizontalStrut(2));
				this.mainToolBar.add(this.compareButton);
				this.mainToolBar.add(this.prevChangeButton);
				this.mainToolBar.add(this.nextChangeButton);

				this.mainToolBar.addSeparator();
				this.mainToolBar.add(Box.createHorizontalStrut(3));
				this.mainToolBar.add(this.searchField);
				this.mainToolBar.add(this.paragraphButton);

				this.mainToolBar.add(Box.createHorizontalStrut(3));
				this.mainToolBar.addSeparator();
				this.mainToolBar.add(Box.createHorizontalStrut(3));
				this.mainToolBar.add(this.clearFilterButton);

				this.mainToolBar.add(Box.createHorizontalStrut(3));
				this.mainToolBar.add(this.filterField);
				this.mainToolBar.add(this.applyFilterButton);
				this.mainToolBar.add(Box.createHorizontalStrut(30));

				this.mainToolBar.add(this.hitCountLabel);

				this.rightToolBar.add(this.narrowLayoutBox);
				this.rightToolBar.addSeparator();

				this.rightToolBar.add(this.saveButton);
				this.rightToolBar.add(this.printButton);
				this.rightToolBar.add(this.webButton);

			}

			this.narrowLayoutBox.setFocusable(false);
			// The narrow layout box and, further down, the left-click selection box take their
			// initial state from the stored session settings.
			this.narrowLayoutBox.setSelected(AppStart.getInstance().getSession().getSettings().isCompareSelected());
			this.favoriteToggle.addActionListener(new FavoriteToggleListener(this));
			this.monitorToggle.addActionListener(new MonitorToggleListener(this));

			// Each document button gets a mouse listener and also the application's previous or
			// next document action.
			this.prevDocButton.addMouseListener(new PreviousDocumentMouseListener(this));

			this.nextDocButton.addMouseListener(new NextDocumentMouseListener(this));
			this.prevDocButton.addActionListener(AppStart.getInstance().getActions().previousDocumentAction());
			this.nextDocButton.addActionListener(AppStart.getInstance().getActions().nextDocumentAction());
			// Ctrl+O (Command+O on macOS) reaches the compare toggle whenever the window has
			// focus, alongside the menu item's accelerator.
			this.compareButton.registerKeyboardAction(new CompareKeyAction(this), "compare",
					KeyStroke.getKeyStroke(KeyEvent.VK_O, AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK),
					JComponent.WHEN_IN_FOCUSED_WINDOW);
			this.compareButton.addActionListener(new CompareToggleListener(this));
			this.prevChangeButton.addActionListener(new PreviousChangeListener(this));

			this.nextChangeButton.addActionListener(new NextChangeListener(this));

			this.filterField.addKeyListener(new FilterKeyListener(this));
			this.applyFilterButton.addMouseListener(new ApplyFilterMouseListener(this));
			this.searchField.addKeyListener(new SearchKeyListener(this));

			// One focus listener instance serves both text fields, and so does the input focus
			// listener below.
			QuickSearchFocusListener quickSearchListener = new QuickSearchFocusListener(this);
			this.searchField.addFocusListener(quickSearchListener);
			this.filterField.addFocusListener(quickSearchListener);
			this.paragraphButton.addMouseListener(new ParagraphMouseListener(this));
			this.clearFilterButton.addMouseListener(new ClearFilterMouseListener(this));
			InputFocusListener inputFocusListener = new InputFocusListener(this);
			this.filterField.addFocusListener(inputFocusListener);
			this.searchField.addFocusListener(inputFocusListener);

			this.selectAllButton.addActionListener(new SelectAllListener(this));
			this.copyButton.addActionListener(new CopyListener(this));
			this.copyNoteButton.addActionListener(new CopyWithNotesListener(this));
			this.saveButton.addActionListener(new SaveListener(this));
			this.downloadDocxButton.addActionListener(new DocxExportListener(this));
			this.downloadDocxNoNotesButton.addActionListener(new DocxExportWithoutNotesListener(this));
			this.templateSearchButton.addActionListener(new TemplateSearchListener(this));
			this.printButton.addActionListener(new PrintListener(this));
			this.webButton.addActionListener(this.openInBrowserAction);
			this.narrowLayoutBox.addActionListener(new NarrowLayoutListener(this));

			// The selection bar stays hidden until setSelectionBarVisible shows it.
			this.bottomBar.setVisible(false);

			// Only law frames have docManager; template frames skip wiring the hint label and
			// close button.
			if (this.docManager != null) {
				// The hint's left border equals the page view's left inset, so the text lines up
				// with the page text.
				this.hintLabel.setBorder(
						BorderFactory.createEmptyBorder(8, this.docManager.getLeftInset(), 8, 8));
				this.closeButton.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 13));

				this.hintLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				this.closeButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

				this.hintLabel.addMouseListener(new HintMouseListener(this));
				this.closeButton.addMouseListener(new CloseBarMouseListener(this));
			}

			Strings.setToolTip(this.prevDocButton, "Előző dokumentum", null,
					KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
			Strings.setToolTip(this.nextDocButton, "Következő dokumentum", null,
					KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
			this.compareButton.setToolTipText("Összehasonlítás");
			this.prevChangeButton.setToolTipText("Előző változás");
			this.nextChangeButton.setToolTipText("Következő változás");
			Strings.setToolTip(this.selectAllButton, "Mindent kijelöl", null,
					KeyStroke.getKeyStroke(KeyEvent.VK_A,
							AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));
			Strings.setToolTip(this.copyButton, "Másolás", null,
					KeyStroke.getKeyStroke(KeyEvent.VK_C,
							AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));
			Strings.setToolTip(this.copyNoteButton, "Másolás lábjegyzettel", null,
					KeyStroke.getKeyStroke(KeyEvent.VK_X,
							AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));
			// The template tooltips use AppSettings.modifierMask; the shortcut for saving without
			// notes adds Shift to it.
			if (this.frameType == ViewKind.DOCXTEMPLATE_DOCFRAME) {
				Strings.setToolTip(this.downloadDocxButton,
						"Iratminta exportálása WORD dokumentumba (.docx), a kitöltést segítő-magyarázó lábjegyzetekkel EGYÜTT",
						null, KeyStroke.getKeyStroke(KeyEvent.VK_S, AppSettings.modifierMask));
				this.downloadDocxButton.setBorderPainted(true);

				Strings.setToolTip(this.downloadDocxNoNotesButton,
						"Iratminta exportálása WORD dokumentumba (.docx), a kitöltést segítő-magyarázó lábjegyzetek NÉLKÜL",
						null,
						KeyStroke.getKeyStroke(KeyEvent.VK_S, AppSettings.modifierMask + InputEvent.SHIFT_MASK));
				this.downloadDocxNoNotesButton.setBorderPainted(true);
				Strings.setToolTip(this.templateSearchButton, "Keresés az iratmintában", null,
						KeyStroke.getKeyStroke(KeyEvent.VK_F, AppSettings.modifierMask));
			} else {
				Strings.setToolTip(this.saveButton, "Mentés", null,
						KeyStroke.getKeyStroke(KeyEvent.VK_S, AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));
			}

			Strings.setToolTip(this.printButton, "Nyomtatás", null,
					KeyStroke.getKeyStroke(KeyEvent.VK_N, AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));
			Strings.setToolTip(this.webButton, "Megnyitás böngészőben", null,
					KeyStroke.getKeyStroke(KeyEvent.VK_E,
							AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));

			this.updateButtonState();

			// In the narrow layout the frame is fitted into the default bounds. Otherwise
			// auto-fit is switched off and the frame takes those bounds exactly.
			if (this.usesNarrowLayout()) {

				this.fitToBounds(defaultRect);
			} else {
				this.autoFit = false;
				this.setBounds(defaultRect);
			}
		} else {
			// HTML frames, editable frames and frames whose type is still null take the default
			// bounds unchanged.
			this.barPanel.setVisible(false);
			this.setBounds(defaultRect);
			if (this.isCaseDocument()) {
				JToolBar caseBar = new JToolBar();
				caseBar.setFloatable(false);
				caseBar.add(this.relatedDocsButton());
				this.barPanel.add(caseBar, BorderLayout.WEST);
				this.barPanel.setVisible(true);
			}
		}

		setClosable(true);
		setMaximizable(true);
		setIconifiable(true);
		setResizable(true);
		this.setFrameIcon(null);

		// toolbarWrapper sits at the top of the content pane. Law frames put htmlPane under the
		// toolbar in it, and HTML frames put their search bar there.
		final JPanel toolbarWrapper = new JPanel(new BorderLayout());
		toolbarWrapper.add(this.barPanel, BorderLayout.NORTH);
		this.getContentPane().add(toolbarWrapper, BorderLayout.NORTH);

		// Regular documents get the split view with the outline; HTML viewers and templates a plain scrolled pane
		if ((this.frameType != ViewKind.HTMLVIEWER_DOCFRAME)
				&& (this.frameType != ViewKind.DOCXTEMPLATE_DOCFRAME)) {
			// Holds the status line at the bottom of topPanel; only law frames put anything in it.
			final JPanel section = new JPanel(new BorderLayout());

			topPanel.add(section, BorderLayout.SOUTH);

			this.splitPane = new SplitPanel(this);
			this.getContentPane().add(this.splitPane, BorderLayout.CENTER);

			topPanel.add(this.centerPanel, BorderLayout.CENTER);

			// annotations and comparisonView are both tied to the frame's scroll bar, and
			// comparisonView takes the search field's preferred size.
			annotations = new SearchField(this, null, this.scrollBar);
			comparisonView = new SearchRowsPanel(this, null, this.scrollBar);
			comparisonView.setPreferredSize(annotations.getPreferredSize());
			notesPanel = new NotesPanel(this);
			this.getContentPane().add(notesPanel, BorderLayout.EAST);

			// layoutComponents(true) places annotations, comparisonView, the HTML panes, linkPanel
			// and bottomBar, so the first two must be created first. Its showPage(null) call does
			// nothing on this first pass.
			layoutComponents(true);
			this.setupPanels();

			// The comparer, footer and side panes are all read-only HTML panes that start hidden
			// and have their own link listeners.
			comparerPane.setContentType("text/html");
			comparerPane.setOpaque(true);
			comparerPane.setEditable(false);
			comparerPane.setBorder(null);
			comparerPane.setVisible(false);
			comparerPane.addHyperlinkListener(new ComparerLinkListener(this));

			footerBar.setContentType("text/html");
			footerBar.setOpaque(true);
			footerBar.setEditable(false);
			footerBar.setBorder(null);
			footerBar.setVisible(false);
			footerBar.addHyperlinkListener(new FooterLinkListener(this));

			// One resize listener watches the footer, the side panel and the hit count label.
			final PaneResizeListener panelResizeListener = new PaneResizeListener(this);
			this.footerBar.addComponentListener(panelResizeListener);
			sidePanel.addComponentListener(panelResizeListener);
			getHitCountLabel().addComponentListener(panelResizeListener);

			sidePanel.setContentType("text/html");
			sidePanel.setOpaque(true);
			sidePanel.setEditable(false);
			sidePanel.setBorder(null);
			sidePanel.setVisible(false);
			sidePanel.addHyperlinkListener(new SidePanelLinkListener(this));

			// The page view's style goes onto the three panes only after every one of them is set
			// to text/html.
			this.setupLinkPanes();

			this.closeIconLabel.setBorder(BorderFactory.createEmptyBorder());
			this.closeIconLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			this.closeIconLabel.addMouseListener(new CloseIconMouseListener(this));

			this.backHintLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			this.backHintLabel.addMouseListener(new BackHintMouseListener(this));

			this.forwardHintLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			this.forwardHintLabel.addMouseListener(new ForwardHintMouseListener(this));

			this.linkPanel.setBorder(BorderFactory.createEmptyBorder(5, 30, 5, 13));

			// The 20-pixel horizontal gap of this layout is subtracted again by resizeLabels when
			// it splits the width between the two hints.
			this.hintsPanel = new JPanel(new BorderLayout(20, 0));

			this.hintsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20));
			this.hintsPanel.add(this.backHintLabel, BorderLayout.WEST);
			this.hintsPanel.add(this.forwardHintLabel, BorderLayout.EAST);

			this.linkPanel.add(this.hintsPanel, BorderLayout.CENTER);
			this.linkPanel.add(this.closeIconLabel, BorderLayout.EAST);
			this.linkPanel.setVisible(false);

			this.hintsPanel
					.addComponentListener(new NavPanelResizeListener(this));

			// Selection bar, left to right: the copy hint, a separator, the include-notes box, the
			// up/down buttons, a separator and the left-click box; the close button goes to the
			// right edge.
			final JPanel bottomBarWrapper = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 1));
			bottomBarWrapper.setBackground(selectionBarBackground);

			bottomBar.setBackground(selectionBarBackground);
			includeNotesBox.setOpaque(false);
			leftClickSelectBox.setOpaque(false);

			includeNotesBox.addActionListener(new IncludeNotesListener(this));

			bottomBarWrapper.setBorder(null);

			bottomBarWrapper.add(this.hintLabel);
			bottomBarWrapper.add(createSeparator());
			bottomBarWrapper.add(Box.createHorizontalStrut(5));
			bottomBarWrapper.add(this.includeNotesBox);
			bottomBarWrapper.add(Box.createHorizontalStrut(5));

			// The up and down buttons step through the selected parts; their icons switch to the
			// active ones while the bar shows (see setSelectionBarVisible).
			upButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			upButton.addMouseListener(new UpMouseListener(this));

			downButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			downButton.addMouseListener(new DownMouseListener(this));

			bottomBarWrapper.add(this.upButton);
			bottomBarWrapper.add(this.downButton);

			bottomBarWrapper.add(Box.createHorizontalStrut(5));
			bottomBarWrapper.add(createSeparator());
			bottomBarWrapper.add(Box.createHorizontalStrut(5));

			final SettingsStore settings = AppStart.getInstance().getSession().getSettings();

			leftClickSelectBox.setSelected(settings.isLeftClickSelection());
			leftClickSelectBox.addActionListener(new LeftClickSelectListener(this));

			bottomBarWrapper.add(this.leftClickSelectBox);

			this.bottomBar.setBorder(null);
			this.bottomBar.setFocusable(true);
			this.bottomBar.add(bottomBarWrapper, BorderLayout.WEST);
			this.bottomBar.add(this.closeButton, BorderLayout.EAST);

			// In law frames htmlPane hangs under the toolbar as a read-only HTML strip that starts
			// hidden.
			toolbarWrapper.add(htmlPane, BorderLayout.SOUTH);

			htmlPane.setContentType("text/html");
			htmlPane.setOpaque(true);
			htmlPane.setEditable(false);
			htmlPane.setBorder(null);
			htmlPane.setVisible(false);
			htmlPane.addHyperlinkListener(new HtmlPaneLinkListener(this));

			this.searchHolder
					.addComponentListener(
							new HolderResizeListener(this));

			// searchHolder holds the page view in its centre and the horizontal bar along its
			// bottom, while the vertical bar gets its own 17-pixel grid column.
			this.searchHolder
					.add(horizontalScrollBar, BorderLayout.SOUTH);
			scrollBar.setPreferredSize(new Dimension(17, 100));
			this.searchHolder.add(docManager, BorderLayout.CENTER);

			// Only law frames get the status line, with the title, total, status and info labels
			// in a small serif font separated by 15-pixel struts.
			if (this.frameType == ViewKind.LAW_DOCFRAME) {
				this.bottomPanel = new StatusBarPanel(this);

				this.bottomPanel.setLayout(
						new FlowLayout(FlowLayout.LEFT, 2, 1));
				new EtchedBorder(EtchedBorder.RAISED);
				this.bottomPanel.setBorder(null);
				this.bottomPanel.setBounds(new Rectangle(110, 98, 191, 23));
				final Font font = new Font("Serif", Font.PLAIN, 10);
				this.titleLabel.setFont(font);
				this.totalLabel.setFont(font);
				this.statusLabel.setFont(font);
				this.infoLabel.setFont(font);
				this.bottomPanel.add(Box.createHorizontalStrut(15));
				this.bottomPanel.add(this.titleLabel);
				this.bottomPanel.add(Box.createHorizontalStrut(15));
				this.bottomPanel.add(this.totalLabel);
				this.bottomPanel.add(Box.createHorizontalStrut(15));
				this.bottomPanel.add(this.statusLabel);
				this.bottomPanel.add(Box.createHorizontalStrut(15));
				this.bottomPanel.add(this.infoLabel);
				// The status line asks for 1000 by 20 pixels; the width is only a preference for
				// the flow layout.
				this.bottomPanel.setPreferredSize(new Dimension(1000, 20));

				section.add(bottomPanel, BorderLayout.SOUTH);
			}

			// Neither side of the split can be made smaller than 300 by 100 pixels.
			this.splitPane.setMinimumSideSize(new Dimension(300, 100));
			this.splitPane.setRightComponent(topPanel);

			// The table of contents is created once. Its column scroll pane goes to ColumnWidths,
			// and the tree becomes that pane's view.
			if (this.contentsTree == null) {
				this.contentsColumn = new JScrollPane();
				this.contentsTree = new TableOfContentsTree(
						new ColumnWidths(this.contentsColumn),
						this);
				this.contentsColumn.setViewportView(this.contentsTree);
			}

			this.splitPane.setLeftComponent(this.contentsColumn
			);

			// The outline side starts expanded unless the entry records it as collapsed.
			if (this.controller != null) {
				this.splitPane.setSideExpanded(!this.controller.isSideCollapsed());
			}

			// The search bar drives the filter field and the hit count label; search and sync
			// start switched off.
			annotations.attach(this.filterField
			);
			annotations.attach(this.hitCountLabel
			);
			annotations.setSearchEnabled(false);
			annotations.setSyncEnabled(false);

			this.addMouseListener(new FrameMouseListener(this));

			// The box is registered so that LeftClickSelectBoxes can refresh it later (see
			// setClickSelect and refreshToolBar).
			LeftClickSelectBoxes.register(this.leftClickSelectBox);
			// finishSetup packs the frame and then applies the default bounds (see finishSetup).
			this.finishSetup();

		} else {
			// HTML and template frames: contentPane must already exist here, which holds because
			// showHtmlContent creates it before it calls buildUi. The page gets a 30-pixel margin
			// and a search bar tied to the scroll pane's own bar.
			this.contentPane.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));

			annotations = new HtmlSearchBar(this, this.contentPane,
					this.documentScroll.getVerticalScrollBar());
			toolbarWrapper.add(annotations, BorderLayout.CENTER);

			topPanel.add(this.documentScroll, BorderLayout.CENTER);
			this.documentScroll.getViewport().add(this.contentPane, null);

			// The HTML view scrolls 32 pixels per unit, the same step as the law view.
			this.documentScroll.getVerticalScrollBar().setUnitIncrement(32);
			this.getContentPane().add(topPanel, BorderLayout.CENTER);
		}
	}


   void updateExternalButtons() {
      // The web button and browser menu item show only when the current item is uncached; without
      // a controller or current item both are hidden.
      boolean externalDoc = this.controller != null && this.controller.currentItem() != null ?
              this.controller.currentItem().isUncached() : false;
      this.webButton.setVisible(externalDoc);
      this.openInBrowserItem.setVisible(externalDoc);
   }

   /** A case: a court decision (type 20 or 21), which offers the search for its related documents. */
   boolean isCaseDocument() {
      base.Item info = this.controller == null ? null : this.controller.getDocumentInfo();
      return info != null && (info.getTypeCode() == 20 || info.getTypeCode() == 21);
   }

   /** The "Kapcsolódó dokumentumok" button of a case's window. */
   JButton relatedDocsButton() {
      JButton related = new JButton("Kapcsolódó dokumentumok");
      related.addActionListener(e -> openRelatedDocs());
      return related;
   }

   /**
    * Opens the related-documents search for this case: the case's record with its entries as its
    * links, and the block at the top of the view as the column it starts from.
    */
   public void openRelatedDocs() {
      // Every failure is logged and nothing is shown to the user.
      try {
         java.util.Vector ids = new java.util.Vector();
         // The current document id is resolved through the search service; when the result is
         // empty, nothing opens.
         ids.add(Integer.valueOf(this.controller.getDocumentId()));
         java.util.Vector<base.Document> found = AppStart.getApp().getSearchService().resolve(ids);
         if (found.isEmpty()) {
            return;
         }
         base.Document caze = found.get(0);
         pages.Comparison column = null;
         // Without a Navigator context (HTML and editable frames) the case opens with its own
         // links and no starting block.
         if (this.docManager != null && this.docManager.getContext() != null) {
            caze.setAltLinks(new java.util.Vector(this.docManager.getContext().getDocument().getItems()));
            // The starting column is the block at the current scroll value.
            column = this.docManager.pageAt(this.docManager.getScrollValue());
         }
         new app.forms.RelatedDocsFrame(caze, column);
      } catch (Exception e) {
         app.settings.Strings.logError(e);
      }
   }
   
   /**
    * Lays out the document area. fillRows true fills layerPanel from scratch; false keeps its rows
    * and restores the scroll position after centerPanel is rebuilt.
    */
   void layoutComponents(boolean fillRows) {
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.anchor = 10;
      constraints.fill = 1;
      pages.Comparison position = null;
      if(fillRows) {
         // Rows 0 to 7 fix the vertical order: side panel, header, annotations, comparison view,
         // comparer, footer, link panel, bottom bar.
         this.addToGrid(this.layerPanel, constraints, this.sidePanel, 0, 0, 0.1D, 0.1D);
         this.addToGrid(this.layerPanel, constraints, this.headerPanel(), 0, 1, 0.1D, 0.1D);
         this.addToGrid(this.layerPanel, constraints, this.annotations, 0, 2, 0.1D, 0.1D);
         this.addToGrid(this.layerPanel, constraints, this.comparisonView, 0, 3, 0.1D, 0.1D);
         this.addToGrid(this.layerPanel, constraints, this.comparerPane, 0, 4, 0.1D, 0.1D);
         this.addToGrid(this.layerPanel, constraints, this.footerBar, 0, 5, 0.1D, 0.1D);
         this.addToGrid(this.layerPanel, constraints, this.linkPanel, 0, 6, 0.1D, 0.1D);
         this.addToGrid(this.layerPanel, constraints, this.bottomBar, 0, 7, 0.1D, 0.1D);
         // The resize listener is added only in the filling call, so repeated relayouts do not
         // stack listeners.
         this.layerPanel.addComponentListener(new ContentResizeListener(this));
      } else {
         // remember the current position so it can be restored after the relayout
         position = this.currentPageAtScroll();
      }

      // centerPanel is cleared and rebuilt on every call, but layerPanel is filled only when
      // fillRows is true. A call without fillRows reuses the rows placed earlier.
      this.centerPanel.removeAll();
      // layerVisible is recomputed on every layout from the editable setting, so changing that
      // setting takes effect on the next relayout.
      this.layerVisible = this.frameType == ViewKind.LAW_DOCFRAME && AppStart.current().context().settings().isEditable();
      constraints.anchor = 11;
      constraints.fill = 2;
      // Anchor 11 and fill 2 are NORTH and HORIZONTAL. With a vertical weight of 1.0E-6,
      // layerPanel stays at its preferred height at the top, and nearly all spare height goes
      // to the cells weighted 0.1.
      this.addToGrid(this.centerPanel, constraints, this.layerPanel, 0, 0, 0.1D, 1.0E-6D);
      constraints.anchor = 10;
      constraints.fill = 1;
      // When layerVisible is set, searchHolder and the scroll bar start in row 0, the same row as
      // layerPanel, and reach down 7 rows. Otherwise they start in row 1, just below it. Anchor
      // 10 and fill 1 are CENTER and BOTH.
      addGridCell(this.centerPanel, constraints, this.searchHolder, 0, this.layerVisible?0:1, 0.1D, 0.1D, 1, 7);
      constraints.anchor = 13;
      constraints.fill = 3;
      // The vertical bar takes column 1 with no horizontal weight, anchored EAST and filled
      // VERTICAL (13 and 3), so it keeps its 17-pixel width.
      addGridCell(this.centerPanel, constraints, this.scrollBar, 1, this.layerVisible?0:1, 0.0D, 0.1D, 1, 7);
      // position is null when fillRows is true, since the rows were just placed and no scroll position
      // was read.
      this.showPage(position);
   }

   // always places the component in column 0 with a horizontal weight of 0.1
   void addToGrid(JPanel panel, GridBagConstraints gbc, JComponent comp, int gridX, int gridY, double weightX, double weightY) {
      addGridCell(panel, gbc, comp, 0, gridY, 0.1D, weightY, 1, 1);
   }

   /**
    * Sets the cell, the weights and the height on the shared constraints, adds the component, and
    * then resets width and height to 1 for the next caller. The anchor and fill stay as the caller
    * left them.
    */
   static void addGridCell(JPanel panel, GridBagConstraints gbc, JComponent comp, int gridX, int gridY, double weightX, double weightY, int gridWidth, int gridHeight) {
      gbc.gridx = gridX;
      gbc.gridy = gridY;
      gbc.weightx = weightX;
      gbc.weighty = weightY;
      gbc.gridwidth = 1;
      gbc.gridheight = gridHeight;
      panel.add(comp, gbc);
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
   }

   /**
    * Under one particular look and feel (compared by class name) the filter and § icons are
    * transparent; under any other they get an opaque white background.
    */
   void updateToolbarBackground() {
      if(AppStart.current().context().settings().lookAndFeelName().equals(KodexLookAndFeel.class.getName())) {
         this.applyFilterButton.setOpaque(false);
         this.paragraphButton.setOpaque(false);
         this.applyFilterButton.setBackground(null);
         this.paragraphButton.setBackground(null);
      } else {
         this.applyFilterButton.setOpaque(true);
         this.paragraphButton.setOpaque(true);
         this.applyFilterButton.setBackground(Color.white);
         this.paragraphButton.setBackground(Color.white);
      }

   }

   /**
    * The § field is enabled for the type codes in DocTypes.TypeCodes, or whenever it already holds
    * text. Without a controller or current item it is left as it is.
    */
   void updateSearchField() {
      if(this.controller != null) {
         base.Item data = this.controller.currentItem();
         if(data != null) {
            boolean enable = DocTypes.TypeCodes.contains(data.getTypeCode())||!this.searchField.getText().isEmpty();
            this.searchField.setEnabled(enable);
            this.searchField.revalidate();
         }
      }

   }

   /**
    * Blank text leaves the search bar's filter unchanged.
    */
   void applySearchText() {
      String text;
      if(!Strings.isBlank(text = this.searchField.getText())) {
         this.annotations.setFilterText(text);
      }

   }

   /**
    * Lines the search bar's left edge up with comparisonView's inset, and only while
    * comparisonView shows.
    */
   void updateLeftBorder() {
      if(this.annotations != null && this.comparisonView != null && this.comparisonView.isVisible()) {
         int inset = this.comparisonView.getLeftInset();
         this.annotations.setBorder(BorderFactory.createEmptyBorder(0, inset, 0, 0));
      }

   }


   public final void setSplitVisible(boolean visible) {
      if(this.splitPane != null) {
         this.splitPane.setDividerVisible(visible);
      }

   }

   /**
    * Only law frames have a tree; in other frames nothing happens.
    */
   public final void setLeftPanelVisible(boolean visible) {
      if(this.contentsTree != null) {
         this.contentsTree.setEnabled(visible);
         this.setSidePanelOpen(visible);
      }

   }





	/**
	 * Saves the narrow box state into the stored settings through setCompareEnabled and saves
	 * them, then refreshes all windows.
	 */
	void storeNarrowLayout() {
		SettingsStore store = AppStart.getInstance().getSettingsStore();
		ViewOptions config = store.getSettings();
		config.setCompareEnabled(this.narrowLayoutBox.isSelected());
		store.save(config, true);
		AppStart.getInstance().getWindowManager();
		WindowManager.refreshAll();
	}

	/**
	 * A product group A document is never closed by the close action; it is iconified instead, and
	 * a veto of that is only logged.
	 */
	@Override
	public void doDefaultCloseAction() {
		if (isInProductGroupA()) {
			try {
				setIcon(true);
			} catch (PropertyVetoException e) {
				Strings.logError(e);
			}
		} else {
			super.doDefaultCloseAction();
		}
	}

	/**
	 * Width of 80 "k" characters in theme font 14, plus the page margins and the split pane's
	 * extra width, or plus 100 pixels without a page view. Both toolbars' widths plus 9 set a
	 * floor, and the room from the frame's x to the main frame's right edge sets a ceiling.
	 * Example: "k" at 7 pixels gives 560; margins 40 and 40 and extra 320 make 960; toolbars of
	 * 700 and 250 give a floor of 959, so the result is 960 unless the main frame leaves less
	 * room.
	 */
	int computePreferredWidth() {
		int preferredWidth = DEFAULT_WIDTH * getFontMetrics(ThemeColors.getFonts()[14]).stringWidth(WIDTH_SAMPLE);
		if (this.docManager != null && this.splitPane != null) {
			preferredWidth += this.docManager.getLeftMargin() + this.docManager.getRightMargin()
					+ this.splitPane.getExtraWidth();
		} else {
			preferredWidth += 100;
		}
		int toolBarWidth = this.mainToolBar.getPreferredSize().width + this.rightToolBar.getPreferredSize().width + 9;
		AppStart.getInstance().getWindowManager();
		return Math.min(Math.max(preferredWidth, toolBarWidth),
				WindowManager.getMainFrame().getWidth() - this.getBounds().x);
	}

	public final boolean isInProductGroupA() {
		return this.controller != null && AppSettings.isProductGroupA(this.controller.getDocumentId());
	}

	public final boolean isDefaultProduct() {
		return this.controller.getDocumentId() == AppSettings.getDefaultProductId();
	}

	void applyPageState(boolean modified) {
		this.controller.setPageState(modified);
		if (this.comparisonView != null) {
			this.comparisonView.update(this.docManager.getContext());
		}
	}

	/**
	 * True when the previous or the next entry exists and is loaded.
	 */
	public final boolean hasAdjacent() {
		return ((this.controller.getPrevious() == null || !this.controller.getPrevious().isLoaded())
				&& (this.controller.getNext() == null || !this.controller.getNext().isLoaded())) ? false : true;
	}

	boolean isLoaded() {
		return this.controller.isLoaded();
	}

	public final boolean isFlagged() {
		return this.controller.isFlagged();
	}

	public final DocumentHistory getSectionSelector() {
		return this.history;
	}

	public final void clearOverlay() {
		this.layoutComponents(false);
	}

	/**
	 * While the layer shows, this is the preferred height of layerPanel, or its actual height when
	 * the preferred one is not positive. Otherwise it is 0. Page lookups add it to the bar value.
	 */
	public final int getLayerHeight() {
		if (this.layerVisible) {
			int preferredHeight = this.layerPanel.getPreferredSize().height;
			return (preferredHeight <= 0) ? this.layerPanel.getHeight() : preferredHeight;
		}
		return 0;
	}

	public final boolean isLayerVisible() {
		return this.layerVisible;
	}

	void setLayerState(int state) {
		this.controller.setLayerState((short) state);
	}

	/**
	 * In comparison mode the combo shows the second compared state when it is valid, otherwise the
	 * first; outside comparison the context's time state.
	 */
	public final void selectCurrentSection() {
		Context context = this.docManager.getContext();
		DateRange of = (context.getComparedStates() != null)
				? (context.getComparedStates()[1].isValid() ? context.getComparedStates()[1]
						: context.getComparedStates()[0])
				: context.getTimeState();
		this.history.setSelectedItem(of);
	}

	public final DateRange getSelectedSection() {
		return (DateRange) this.history.getSelectedItem();
	}

	/**
	 * Maps the block at the top of the view to a heading: the heading whose id equals the block's
	 * first item id, or, if that heading is not valid in the current time state, the next valid
	 * heading after it, or failing that the nearest valid one before it. Example: headings A, B, C
	 * where B matches, B and C are invalid and A is valid: the forward scan runs off the end and
	 * the backward scan from A picks A. When no heading matches, the current heading becomes null.
	 */
	void moveToNearestSection() {
		int pageNumber = this.docManager.pageIndexAt(this.scrollBar.getValue());
		Context context = this.docManager.getContext();
		Comparison comparison = (Comparison) context.getPages().get(pageNumber);
		DateRange timeState = context.getTimeState();
		int id = comparison.getItems()[0].getId();
		List headings = this.docManager.getContext().getDocument().getHeadings();
		int i = 0;
		int size = headings.size();
		while (i < size && ((ContentItem) headings.get(i)).getId() != id) {
			++i;
		}
		ContentItem sectionHeading;
		if (i == size) {
			sectionHeading = null;
		} else {
			int start = i;
			boolean flagged = this.controller.isFlagged();
			while (i < size && !LicenseManager.isValidAt((ContentItem) headings.get(i), timeState, flagged)) {
				++i;
			}
			if (i == size) {
				for (i = start - 1; i >= 0
						&& !LicenseManager.isValidAt((ContentItem) headings.get(i), timeState, flagged); --i) {
				}
				sectionHeading = (i < 0) ? null : (ContentItem) headings.get(i);
			} else {
				sectionHeading = (ContentItem) headings.get(i);
			}
		}
		context.setCurrentHeading(sectionHeading);
	}

	/**
	 * The same search as moveToNearestSection, for a given block and date range. It returns null
	 * when no heading has the block's first id, or when no heading is valid either way.
	 */
	ContentItem findSectionBase(final Comparison comparison, final DateRange dateRange) {
		final int id = comparison.getItems()[0].getId();
		final List headings = this.docManager.getContext().getDocument().getHeadings();
		int i = 0;
		final int size = headings.size();
		while (i < size && ((ContentItem) headings.get(i)).getId() != id) {
			++i;
		}
		if (i == size) {
			return null;
		}
		final int start = i;
		final boolean flagged = this.controller.isFlagged();
		while (i < size && !LicenseManager.isValidAt((ContentItem) headings.get(i), dateRange, flagged)) {
			++i;
		}
		if (i == size) {
			for (i = start - 1; i >= 0 && !LicenseManager.isValidAt((ContentItem) headings.get(i), dateRange, flagged); --i) {
			}
			if (i < 0) {
				return null;
			}
		}
		return (ContentItem) headings.get(i);
	}

	public final void setPrevEnabled(boolean prevEnabled) {
		this.controller.setPrevEnabled(prevEnabled);
	}

	public final void setNextEnabled(boolean nextEnabled) {
		// The entry keeps the opposite flag, so enabling next clears "next disabled".
		this.controller.setNextDisabled(!nextEnabled);
	}

	@Override
	protected final void navigate(final boolean forward) {
		prepareNavigation();
		if (this.controller == null) {
			return;
		}
		final ViewModel viewModel = forward ? this.controller.getNext() : this.controller.getPrevious();
		if (viewModel == null) {
			return;
		}
		// Inside the same document the target entry's link, time states or section decide where to
		// go. A different document is handed to AppStart.openEntry instead.
		if (this.controller.getDocumentId() == viewModel.getDocumentId()) {
			final ViewModel controller = this.controller;
			// showLinkPanel saves the entry being left and makes viewModel current before any
			// scrolling.
			this.showLinkPanel(viewModel);
			// Going forward, the target entry's link type is used; going back, the link type of
			// the entry being left.
			final ViewModel linkSource = forward ? viewModel : controller;
			if (linkSource.getLinkType() == LinkType.INNER_LINK && viewModel.getLinkTarget() != null) {
				this.scrollToItem(viewModel.getLinkTarget().getId(), viewModel.getLinkOffset());
			} else if (viewModel.getTimeStates() != null) {
				// Entries with time states hide the view and restore the state later on the event
				// thread.
				this.setHidden(true);
				SwingUtilities.invokeLater(new DeferredStateRestore(this));
			} else {
				this.scrollToItem(viewModel.getSectionId(), viewModel.getSectionOffset());
			}
			this.updateNavButtons();
		} else {
			AppStart.getInstance().openEntry(viewModel, PopupAction.NORMAL);
		}
	}

	public final void updateNavButtons() {
		final boolean previousExists = this.controller.getPrevious() != null;
		final boolean nextExists = this.controller.getNext() != null;
		this.prevDocItem.setEnabled(previousExists);
		this.prevDocButton.setEnabled(previousExists);
		this.nextDocItem.setEnabled(nextExists);
		this.nextDocButton.setEnabled(nextExists);
	}

	public final void saveHistoryEntry() {
		// Both items stay disabled until updateNavButtons runs after the navigation.
		this.prevDocItem.setEnabled(false);
		this.nextDocItem.setEnabled(false);
		// The page model gets the current position before any early return below.
		this.recordCurrentPosition();
		final Context context = this.docManager.getContext();
		// Without a page layout, a selection or a controller, nothing more is stored in the entry.
		if (this.pageLayout() == null || context.getSelection() == null || this.controller == null) {
			return;
		}
		this.controller.setSectionId(context.getSelection().getHeading().getId());
		this.controller.setScrollState(context.getScrollState());
		this.controller.setDisplayOptions(context.getDisplayOptions());
		this.controller.setQuery((SearchQuery) Strings.deepCopy(context.getQuery()));
		// Outside comparison mode the single time state is stored as a one-element array; compared
		// states are stored as a clone of the array, so the entry does not share it with the
		// context.
		this.controller.setComparedStates(
				(context.getComparedStates() == null) ? new DateRange[] { context.getTimeState() } : context.getComparedStates().clone());
		// The match, highlight and mark maps go through Strings.deepCopy before they are stored,
		// as the query did above.
		this.controller.setDocumentMatches((Map) Strings.deepCopy(context.getDocumentMatches()));
		this.controller.setSearchMatches((Map) Strings.deepCopy(context.getSearchMatches()));
		this.controller.setHighlights((Map) Strings.deepCopy(context.getHighlights()));
		this.controller.setMarks((Map) Strings.deepCopy(context.getMarks()));
		this.controller.setAnnotationFilter(this.annotations.getFilterState());
		this.controller.setResultQuery((this.comparisonView == null || !this.comparisonView.isVisible()) ? null
				: this.comparisonView.getSelectedQuery());
		this.controller.setAnnotationsVisible(this.annotations.isVisible());
		this.controller.setResultIndex((this.comparisonView == null || !this.comparisonView.isVisible()) ? null
				: this.comparisonView.getSelectedIndex());
		this.controller.setAnnotationIndex(this.annotations.getSelectedIndex());
		this.controller.setContentCaret(this.comparerPane.getCaretPosition());
		this.controller.setContentScroll(this.comparerPane.getScrollValue());
		this.controller.setSideScroll(this.sidePanel.getScrollValue());
		this.controller.setNoteScroll(this.getNotePane().getScrollValue());
		this.controller.setAnnotationScroll(this.annotations.getScrollValue());
		this.controller.setAnnotationSort(this.annotations.getSortOrder());
	}

	/**
	 * Builds the back (true) or forward text. A missing neighbour gives the first or last document
	 * text. A neighbour in the same document is named by its link label and title, by its
	 * comparison or time state, or by a bare phrase. Another document is named by its catalog
	 * title, or by a bare phrase when the catalog lookup throws.
	 */
	public final String navigationText(final boolean backward) {
		if (backward) {
			if (this.controller.getPrevious() == null) {
				return "Ez az első dokumentum";
			}
			if (this.controller.getDocumentId() == this.controller.getPrevious().getDocumentId()) {
				if (this.controller.getLinkType() == LinkType.INNER_LINK
						&& !Strings.isBlank(this.controller.getPrevious().getLinkLabel())) {
					return "Visszaugrás: " + this.controller.getPrevious().getLinkLabel() + ", "
							+ AppStart.getInstance().getCatalog().getTitles(this.controller.getPrevious().getDocumentId())[0];
				}
				if (this.controller.getPrevious().getTimeStates() != null) {
					if (this.controller.getPrevious().getTimeStates().length == 2) {
						return String.format("Visszaugrás erre az összehasonlításra: [%s] és [%s]",
								this.controller.getPrevious().getTimeStates()[0],
								this.controller.getPrevious().getTimeStates()[1]);
					}
					return String.format("Visszaugrás erre az időállapotra: %s",
							this.controller.getPrevious().getTimeStates()[0]);
				} else {
					return "Visszaugrás";
				}
			}
			try {
				return "Előző dokumentum: "
						+ AppStart.getInstance().getCatalog().getTitles(this.controller.getPrevious().getDocumentId())[0];
			} catch (final Exception ex) {
				return "Előző dokumentum";
			}
		} else {
			if (this.controller.getNext() == null) {
				return "Ez az utolsó dokumentum";
			}
			if (this.controller.getDocumentId() == this.controller.getNext().getDocumentId()) {
				if (this.controller.getNext().getLinkType() == LinkType.INNER_LINK
						&& !Strings.isBlank(this.controller.getNext().getLinkLabel())) {
					return "Előre ugrás: " + this.controller.getNext().getLinkLabel() + ", "
							+ AppStart.getInstance().getCatalog().getTitles(this.controller.getNext().getDocumentId())[0];
				}
				if (this.controller.getNext().getTimeStates() != null) {
					if (this.controller.getNext().getTimeStates().length == 2) {
						return String.format("Előre ugrás erre az összehasonlításra: [%s] és [%s]",
								this.controller.getNext().getTimeStates()[0],
								this.controller.getNext().getTimeStates()[1]);
					}
					return String.format("Előre ugrás erre az időállapotra: %s",
							this.controller.getNext().getTimeStates()[0]);
				} else {
					return "Előre ugrás";
				}
			} else {
				try {
					return "Következő dokumentum: "
							+ AppStart.getInstance().getCatalog().getTitles(this.controller.getNext().getDocumentId())[0];
				} catch (final Exception ex2) {
					return "Következő dokumentum";
				}
			}
		}
	}

	public final void setFlag(final Boolean flag) {
		if (this.controller != null) {
			this.controller.setFlag(flag);
		}
	}

	public final void storeSelection() {
		final Context context = this.docManager.getContext();
		if (context != null) {
			context.attachPanels(this.annotations, this.comparisonView);
		}
	}

	/**
	 * Runs the query over the scope into map. On a hit the view reloads keeping its pages. If the
	 * scroll bar is disabled (the whole document fits the view), the hit range of the search bar
	 * or of the query's row is set; otherwise the hits are marked when markMatches is true. It
	 * returns whether there was a hit.
	 */
	boolean showMatches(final SearchQuery query, final MatchScope scope, final Map map, final boolean b,
			final boolean b2, final boolean markMatches) {
		final Context context = this.docManager.getContext();
		// Index -1 means no hit is chosen yet, which setRange also receives below.
		context.setMatchIndex(-1);
		if (context.findMatches(query, scope, map, false)) {
			this.reloadView(true, false);
			if (!this.scrollBar.isEnabled()) {
				if (scope == MatchScope.DOCUMENT) {
					this.annotations.setRange(-1, 0, context.getDocumentMatches().size());
				} else if (scope == MatchScope.SEARCH_RESULT) {
					final Map searchMatches = context.getSearchMatches();
					if (searchMatches != null) {
						// A query with no entry in the search matches gets a count of 0.
						this.comparisonView.setRange(query, -1, 0, searchMatches.containsKey(query) ? ((Map) searchMatches.get(query)).size() : 0);
					}
				}
			} else if (markMatches) {
				context.markMatches(query, scope, map, true);
			}
			return true;
		}
		return false;
	}

	public final void scrollTop() {
		this.docModel.scrollToTop();
	}

	public final void scrollBottom() {
		this.docModel.scrollToBottom();
	}

	void searchDown() {
		this.docModel.searchDown();
	}

	void searchUp() {
		this.docModel.searchUp();
	}

	void setSectionEnabled(boolean enabled) {
		// The combo is enabled only when the licence has time states, whatever the caller asks
		// for.
		enabled = enabled && LicenseManager.hasTimeStates();
		this.history.setEnabled(enabled);
	}

	/**
	 * Finds the item that text names in the owner's context, using the normalized text first and
	 * the raw text second. After sorting with HeadingComparator the first item wins, or the item
	 * after contentItem when contentItem is in the list and not last. Example: with [§1, §1/A] and
	 * contentItem §1 the result is §1/A; with contentItem §1/A it is §1 again. Blank text, a null
	 * owner, no context or no hit shows a message with the normalized text and returns null.
	 */
	public static ContentItem resolveSearchTarget(String text, final Owner owner, final ContentItem contentItem) {
		String normalized = text;
		Context context;
		if (!Strings.isBlank(text) && owner != null && (context = owner.getContext()) != null) {
			normalized = normalizeSearchText(normalized, owner.getType());
			List contentItems;
			if ((contentItems = context.findItems(normalized.trim(), text.trim())) != null && !contentItems.isEmpty()) {
				Collections.sort(contentItems, new HeadingComparator());
				ContentItem target = (ContentItem) contentItems.get(0);
				int index;
				// when the current item is in the list, step to the one after it
				if (contentItem != null && (index = contentItems.indexOf(contentItem)) >= 0
						&& index + 1 < contentItems.size()) {
					target = (ContentItem) contentItems.get(index + 1);
				}
				if (target != null) {
					owner.select(target);
					return target;
				}
			}
		}
		Strings.showMessage(null, "Ebben a nézetben nincsen " + normalized + " !");
		return null;
	}

	static String normalizeSearchText(String text, final int typeCode) {
		// Types that use articles get " cikk" appended unless the text already ends with it. After
		// Strings.normalize, the last space becomes ". " and the tail is lowercased. Example: if
		// normalize returns "12 §", the result is "12. §"; "5" for an article type becomes "5
		// cikk" and then "5. cikk" when normalize keeps it. Text with no space comes back as
		// normalized.
		if (!text.trim().toLowerCase().endsWith(" cikk") && ArticleTypes.usesArticles(typeCode)) {
			text = text + " cikk";
		}

		final String normalized = Strings.normalize(text);
		final int lastIndex = normalized.lastIndexOf(32);
		if (lastIndex == -1) {
			return normalized;
		}
		return new StringBuilder(normalized.substring(0, lastIndex)).append(".")
				.append(normalized.substring(lastIndex, normalized.length()).toLowerCase()).toString();
	}

	/**
	 * Stores the current position in the page model; without a page view currentPosition is null
	 * and nothing is stored.
	 */
	void recordCurrentPosition() {
		final Position currentPosition = this.currentPosition();
		if (currentPosition != null) {
			this.pageLayout().pageModel.addPosition(currentPosition);
		}
	}

	public final Position currentPosition() {
		if (this.docManager != null) {
			// The block taken is the one at the top of the view, or just under the layer while the
			// layer shows.
			final int value = this.scrollBar.getValue();
			return this.buildPosition(this.docManager.pageAt(this.layerVisible ? (value + this.getLayerHeight()) : value));
		}
		return null;
	}

	/**
	 * A place is stored as block, anchor item, distance in blocks and pixel offset. When the
	 * block's first item is not marked, the anchor becomes the nearest marked item at or above it,
	 * and pageDistance counts the blocks between. Example: the top is at block 12 and the nearest
	 * marked item is in block 9, so pageDistance is 3. The offset is the scroll value (plus the
	 * layer height) minus the block's top, for example 5230 − 5100 = 130.
	 */
	Position buildPosition(final Comparison comparison) {
		if (comparison == null || this.docManager == null) {
			return null;
		}
		final int value = this.scrollBar.getValue();
		ContentItem contentItem = comparison.getItems()[0];
		int pageDistance = 0;
		if (!contentItem.isMarked()) {
			// the page picked above: the one under the layer while the layer is shown
			final int pageIndex = this.docManager.pageIndexAt(this.layerVisible ? (value + this.getLayerHeight()) : value);
			final List pages = this.pageLayout().pageModel.getPages();
			IdOption idOption = null;
			// walk back to the nearest page holding a marked item
			search: for (int index = pageIndex; index >= 0; --index) {
				final ContentItem[] items = ((Comparison) pages.get(index)).getItems();
				for (int length = items.length, j = 0; j < length; ++j) {
					if (items[j].isMarked()) {
						idOption = new IdOption(index, items[j]);
						break search;
					}
				}
			}
			if (idOption != null) {
				pageDistance = pageIndex - ((Integer) idOption.getFirst()).intValue();
				contentItem = (ContentItem) idOption.getSecond();
			}
		}
		int max;
		if (this.layerVisible) {
			max = Math.max(value + this.getLayerHeight(), 0);
		} else {
			max = value;
		}
		return new Position(comparison, contentItem, pageDistance, max - comparison.getTop());
	}

	/**
	 * The same backward walk as in buildPosition: the first marked item in the block at startIndex
	 * or any block before it, paired with its block index; null when there is none.
	 */
	static IdOption findPageWithMark(final List pages, final int startIndex) {
		for (int i = startIndex; i >= 0; --i) {
			final ContentItem[] items = ((Comparison) pages.get(i)).getItems();
			for (int length = items.length, k = 0; k < length; ++k) {
				if (items[k].isMarked()) {
					return new IdOption(i, items[k]);
				}
			}
		}
		return null;
	}

	/**
	 * Only paginated contexts change the range. The maximum becomes the bottom of the last block
	 * plus 40 pixels, never below 0, or 0 without a last block; updateScrollState(false) then
	 * clamps the value and sets the enabled state. Example: a last block at top 9800 and height
	 * 150 gives a maximum of 9990.
	 */
	public final void setPageRange(final Comparison lastPage) {
		if (!this.docModel.getContext().isPaginated()) {
			return;
		}
		this.adjustingScroll = true;
		if (lastPage != null) {
			int max = lastPage.getTop() + lastPage.getHeight() + 40;
			if (max < 0) {
				max = 0;
			}
			this.scrollBar.setMaximum(max);
		} else {
			this.scrollBar.setMaximum(0);
		}
		this.updateScrollState(false);
		this.adjustingScroll = false;
	}

	public final void setScrollOffset(final int offset) {
		if (offset < 0) {
			return;
		}
		// lastScrollValue is stored before setValue, so onScrollAdjusted compares an unchanged value
		// against it and renders nothing. Negative offsets are ignored, and larger ones are
		// clamped to getMaxScroll.
		synchronized (this.lock) {
			final int maxScroll = this.getMaxScroll();
			this.adjustingScroll = true;
			int clamped;
			// Example: maximum 9990 and view height 600 give a getMaxScroll of 9390, so an offset
			// of 9500 becomes 9390.
			if (offset > maxScroll) {
				clamped = maxScroll;
			} else {
				clamped = offset;
			}
			this.lastScrollValue = clamped;
			this.scrollBar.setValue(this.lastScrollValue);
			this.adjustingScroll = false;
		}
	}

	public final int getScrollValue() {
		synchronized (this.lock) {
			return this.scrollBar.getValue();
		}
	}

	int getScrollMaximum() {
		synchronized (this.lock) {
			return this.scrollBar.getMaximum();
		}
	}

	/**
	 * The largest top offset: the maximum minus the view height, so the last screen ends at the
	 * maximum. Without a page view it is the plain maximum, and it can be negative when the
	 * content is shorter than the view.
	 */
	public final int getMaxScroll() {
		synchronized (this.lock) {
			return (this.docManager != null) ? (this.scrollBar.getMaximum() - this.docManager.getHeight())
					: this.scrollBar.getMaximum();
		}
	}

	/**
	 * Renders for the new bar value. A jump of at least a screen renders from the value with delta
	 * 0. A smaller move down renders from the new screen's far edge (height − |delta| + value)
	 * with the delta, and a move up renders from the value with the negative delta. Example:
	 * height 500, last 0, value 200 gives renderFrom(500, 200); last 1000, value 900 gives
	 * renderFrom(900, -100). An unchanged value renders nothing, but the pointer is replayed and
	 * the status bar updated either way.
	 */
	void onScrollAdjusted(final AdjustmentEvent adjustmentEvent) {
		if (this.docManager.getContext() != null) {
			final int value = adjustmentEvent.getValue();
			if ((value != 0 && this.lastScrollValue != value) || (this.lastScrollValue != 0 && value == 0)) {
				final int delta = value - this.lastScrollValue;
				if (Math.abs(delta) >= this.docManager.getHeight()) {
					this.docManager.renderFrom(value, 0);
				} else if (delta > 0) {
					this.docManager.renderFrom(this.docManager.getHeight() - Math.abs(delta) + value, delta);
				} else {
					this.docManager.renderFrom(value, delta);
				}
				this.lastScrollValue = value;
			}
			this.replayPointerMove();
			AppStart.getInstance().updateStatusBar();
		}
	}

	/**
	 * Null when there is no page view or it has no page view component, so callers that
	 * dereference it need a law frame that has loaded.
	 */
	LineLayout pageLayout() {
		if (this.docManager == null || this.docManager.getPageView() == null) {
			return null;
		}
		return this.docManager.getPageView().getLayout();
	}



   public final void loadDocument() throws IOException {
      Reader reader = null;
      InputStream htmlStream = null;
      // Starts as an editable viewer; the branches below turn it into a template preview or an
      // HTML viewer.
      this.frameType = ViewKind.EDITABLEVIEWER_DOCFRAME;

      try {
         if (this.controller.getDocumentInfo() != null && this.controller.getDocumentInfo().getTypeCode() + '\u0080' == 182) {
            DocxTemplate template = this.controller.getTemplate();
            // The template is cached on the entry, so only the first load reads it from the
            // service.
            if(template == null){
             template = new DocxTemplate(AppStart.getInstance().getService().openDocument(this.controller.getDocumentId()));
             this.controller.setTemplate(template);
            }
            String cim = template.getTitle();
            String tartalom = template.getContent();
            // The title is escaped once and used both as the page title and as the heading.
            cim = Strings.escapeHtml(cim);
            String comment = "\u00d6n most az iratminta el\u0151n\u00e9zet\u00e9t l\u00e1tja, nem a teljes iratmint\u00e1t. <u>A teljes iratminta a Let\u00f6lt\u00e9s gombokkal t\u00f6lthet\u0151 le szerkeszt\u00e9sre.</u>";
            String fontName = AppStart.getInstance().getSettings().getDisplaySettings().getFontName();
            // The heading uses the size of theme font 0 and the body text the size of theme font
            // 14, both in the font family from the display settings.
            int cimEsFejlecFontMeret = ThemeColors.getFonts()[0].getSize();
            int bodyFontSize = ThemeColors.getFonts()[14].getSize();
            HtmlBuilder head = new HtmlBuilder().html().head().title(cim );
            String[] rules = new String[]{String.format("body, p, div, table { font-family: \"%s\", serif; font-size: %dpt; margin: 0; }", fontName, bodyFontSize), String.format("h1 { font-family: \"%s\", serif; font-size: %dpt; margin: 0 0 1em 0; }", fontName, cimEsFejlecFontMeret), "p { margin: 0; }", "hr { border-top: 1px solid #222222; margin: 1em 0; }", "sup { font-size: 75%; }"};
            head.open("style").attr("type", "text/css").unescaped().newLine();

            for (int ruleIndex = 0; ruleIndex < rules.length; ++ruleIndex) {
               head.text(rules[ruleIndex]).newLine();
            }

            // The two closes end the style element and the head before the body starts.
            HtmlBuilder bodyBuilder = head.close().close().body();
            // close(3) ends the td, tr and table opened above
            HtmlBuilder page = bodyBuilder.open("h" + 1).text(cim).close().open("table").attr("border", "0").attr("color", "black").attr("bgcolor", "#ffcccc").attr("cellpadding", Integer.valueOf(15)).attr("cellspacing", Integer.valueOf(0)).attr("width", "100%").open("tr").open("td").attr("valign", "justify").attr("border", Integer.valueOf(0)).text(comment).close(3).hr().text(tartalom).close().close();
            // The text replacements put border=1 cellpadding=5 at the start of every table tag,
            // the template's own tables included, and noshade into every hr.
            String html = page.toString().replace("<table ", "<table border=1 cellpadding=5 ").replace("<hr", "<hr noshade");
            reader = new StringReader(html);
            this.frameType = ViewKind.DOCXTEMPLATE_DOCFRAME;
         } else {
            // BufferedInputStream supports mark and reset, which the one-byte peek below needs.
            htmlStream = new java.io.BufferedInputStream(AppStart.getInstance().getService().openDocument(this.controller.getDocumentId()));
            htmlStream.mark(1);
            // a leading '<' marks an HTML document
            if (htmlStream.read() == 60) {
               this.frameType = ViewKind.HTMLVIEWER_DOCFRAME;
            }

            // Puts the peeked byte back so the reader sees the whole document.
            htmlStream.reset();
         }
      } catch (Exception loadError) {
         // Any failure, including one while building the template page, ends with an error page in
         // an HTML viewer, and the stream opened above is closed first.
         loadError.printStackTrace();
         // the service stream opened above gives way to the error page
         if (htmlStream != null) {
            try {
               htmlStream.close();
            } catch (IOException ignored) {
            }
         }
         String hibaSzoveg = "<html><body><font color=red><p>Ismeretlen hiba miatt a k\u00e9rt joganyag nem el\u00e9rhet\u0151.</p></font></body></html>";
         // A QueryException gets its own error text in place of the general one; either text is
         // encoded and read back as UTF-8.
         if (loadError instanceof QueryException) {
            hibaSzoveg = "<html><body><font color=red><p>A szolg\u00e1ltat\u00e1s \u00e1tmenetileg nem el\u00e9rhet\u0151!</p></font></body></html>";
         }

         htmlStream = new ByteArrayInputStream(hibaSzoveg.getBytes("UTF-8"));
         reader = new InputStreamReader(htmlStream, "UTF-8");
         this.frameType = ViewKind.HTMLVIEWER_DOCFRAME;
      }

      // Editable documents are parsed on this thread and shown later on the event thread. HTML and
      // template readers go to HtmlContentTask on the event thread, and a raw service stream
      // without a reader is decoded as ISO-8859-2.
      if (this.frameType == ViewKind.EDITABLEVIEWER_DOCFRAME) {
         this.showEditableDocument(null, htmlStream);
      } else {
         Reader source = reader == null ? new InputStreamReader(htmlStream, "iso-8859-2") : reader;
         SwingUtilities.invokeLater(new HtmlContentTask(this, source));
      }

   }

   public final void showEditableDocument(String name, InputStream in) throws IOException {
      this.frameType = ViewKind.EDITABLEVIEWER_DOCFRAME;
      // needsLicenseDialog is true exactly when name is null, as it is for loadDocument's call.
      boolean needsLicenseDialog = name == null;
      List docs = RtfEditor.readDocuments(in, needsLicenseDialog);
      SwingUtilities.invokeLater(new EditableContentTask(this, name, docs));
   }

   void showHtmlDocument(Reader reader) {
      SwingUtilities.invokeLater(new HtmlContentTask(this, reader));
   }

   @Override
   public final void selectAllContent() {
      // Editable frames select in the editor. Law frames select only once the model's state is
      // complete and no export restriction applies, with a message for each restriction code. HTML
      // and template frames select the whole pane and take focus.
      if (this.frameType != ViewKind.HTMLVIEWER_DOCFRAME && this.frameType != ViewKind.DOCXTEMPLATE_DOCFRAME) {
         if (this.frameType == ViewKind.EDITABLEVIEWER_DOCFRAME) {
            this.editor.selectAllText();
            return;
         }

         if (!this.docModel.getState().isComplete()) {
            return;
         }

         byte exportRestrictionCode;
         if ((exportRestrictionCode = this.checkExportRestriction()) != 0) {
            String hibauzenet = "";
            if (exportRestrictionCode == 1) {
               hibauzenet = "A dokumentumb\u00f3l m\u00e9g hi\u00e1nyoznak k\u00e9pek!\nA \"Mindent kijel\u00f6l\"-\u00e9s \u00edgy m\u00e9g nem lehets\u00e9ges!";
            }

            if (exportRestrictionCode == 2) {
               hibauzenet = "A dokumentumb\u00f3l m\u00e9g hi\u00e1nyoznak t\u00e1bl\u00e1zatok!\nA \"Mindent kijel\u00f6l\"-\u00e9s \u00edgy m\u00e9g nem lehets\u00e9ges!";
            }

            if (exportRestrictionCode == 3) {
               hibauzenet = "A dokumentumb\u00f3l m\u00e9g hi\u00e1nyoznak kapcsol\u00f3d\u00f3 jogszab\u00e1ly c\u00edmek!\nA \"Mindent kijel\u00f6l\"-\u00e9s \u00edgy m\u00e9g nem lehets\u00e9ges!";
            }

            if (exportRestrictionCode == 4) {
               hibauzenet = "A dokumentum eg\u00e9sze m\u00e9g let\u00f6lt\u00e9s alatt van.\nA \"Mindent kijel\u00f6l\"-\u00e9s \u00edgy m\u00e9g nem lehets\u00e9ges!";
            }

            Strings.showInfo(this, hibauzenet);
            return;
         }

         this.docManager.selectAll();
      } else {
         this.contentPane.selectAll();
         this.contentPane.requestFocus();
      }

   }

   public final void setSelectionBarVisible(boolean show) {
      if (this.docManager != null) {
         // The bar is shown or hidden only on an actual change, and only that change sets selectionBarToggled.
         if (show && !this.bottomBar.isVisible() || !show && this.bottomBar.isVisible()) {
            this.selectionBarToggled = true;
            this.bottomBar.setVisible(show);
            this.bottomBar.revalidate();
         }

         // While include-notes is on, every call stores the merged selection in the entry, whether
         // or not the bar changed.
         if (this.includeNotesBox.isSelected()) {
            this.controller.setSelectedParts(new LinkedList(this.getSelectedItems()));
         }

         // The step buttons show their active icons only while the bar is visible.
         this.upButton.setIconName(show ? UP_ICON : UP_INACTIVE_ICON);
         this.downButton.setIconName(show ? DOWN_ICON : DOWN_INACTIVE_ICON);
      }

   }

   @Override
   public final void clearSelection() {
      // Law frames clear every selection flag, mark the selection as cleared and refresh; HTML
      // frames collapse the selection to offset 0.
      if (this.frameType != ViewKind.HTMLVIEWER_DOCFRAME && this.frameType != ViewKind.DOCXTEMPLATE_DOCFRAME) {
         if (this.frameType == ViewKind.EDITABLEVIEWER_DOCFRAME) {
            this.editor.clearSelection();
            return;
         }

         this.docManager.setAllSelected(false);
         this.docManager.setSelectionCleared(true);
         this.docManager.refresh();
      } else {
         this.contentPane.select(0, 0);
      }

   }

   int currentCopyQuota() {
      long now = System.currentTimeMillis();
      return this.copyLimiter.getRemaining(now);
   }

   void showCopyStatus(String prefix, int paragraphsCopied) {
      long now = System.currentTimeMillis();
      int allowed = this.copyLimiter.getRemaining(now);
      // Entries older than windowStart no longer count against the quota.
      long windowStart = now - this.copyLimiter.getWindowMillis();
      IdOption rate = this.copyLimiter.getOldest();
      String message = Strings.isEmpty(prefix) ? "" : prefix + "\n";
      String limitText = message + this.copyLimiter.getWindowMillis() / 1000L + " m\u00e1sodpercen bel\u00fcl " + this.copyLimiter.getLimit() + " darab bekezd\u00e9s m\u00e1sol\u00e1sa enged\u00e9lyezett.\n";
      limitText = limitText + (paragraphsCopied > 0 ? paragraphsCopied + " bekezd\u00e9s ker\u00fclt a v\u00e1g\u00f3lapra." : "Jelenleg nem ker\u00fclt bekezd\u00e9s a v\u00e1g\u00f3lapra.");
      String text;
      if (allowed == 0) {
         int releasedCount = (Integer) rate.getSecond();
         // The oldest entry leaves the window waitMillis from now. Example: oldest at 85000, now
         // 100000 and a 30000 ms window give windowStart 70000 and 15000 ms, shown as 15 seconds.
         // Its count is how many paragraphs become free then.
         long waitMillis = (Long) rate.getFirst() - windowStart;
         text = limitText + "\nLegk\u00f6zelebb " + waitMillis / 1000L + " m\u00e1sodperc m\u00falva helyezhet\u0151 " + releasedCount + " darab bekezd\u00e9s a v\u00e1g\u00f3lapra.";
      } else {
         long remainingMillis = (Long) rate.getFirst() - windowStart;
         text = limitText + "\nA k\u00f6vetkez\u0151 " + remainingMillis / 1000L + " m\u00e1sodpercben m\u00e9g " + allowed + " darab bekezd\u00e9s helyezhet\u0151 a v\u00e1g\u00f3lapra.";
      }

      Strings.showInfo(this, text);
   }

   public final void copyAll() {
      // copyAll waits for the copier to finish through get; copyWithSelection returns while it
      // still runs.
      this.doCopy(false, true);
   }

   public final void copyWithSelection(boolean includeSelection) {
      this.doCopy(includeSelection, false);
   }

   void doCopy(boolean includeSelection, boolean waitForResult) {
      // Documents of kind 8 only get a message and are never copied.
      if (AppStart.getInstance().getService().getDocumentKind(this.controller.getDocumentId()) == 8) {
         Strings.showInfo(this, "Formanyomtatv\u00e1ny nem m\u00e1solhat\u00f3 v\u00e1g\u00f3lapra.\nCsak menteni lehets\u00e9ges.");
      } else if (!LoadChecker.isComplete(this.docModel)) {
         Strings.showInfo(this, "A dokumentum bet\u00f6lt\u00e9se nem fejez\u0151d\u00f6tt be. K\u00e9rem, v\u00e1rjon...");
      } else {
         try {
            // ALL means an unlimited copy; an empty selection turns it into NONE, which ends the
            // method silently at the check below.
            CopyLimit limitNeeded = CopyLimit.ALL;
            DocumentFrame self = this;
            List selected = this.docManager.getSelection().getRanges();
            if (selected == null || selected.isEmpty()) {
               limitNeeded = CopyLimit.NONE;
            }

            String limitActsheet = "";
            // Only non-full licenses are limited. The checks run in order and the first match
            // picks the message prefix. Strings.isLimited gives no prefix. An empty selection stays
            // NONE.
            if (!LicenseManager.isFullVersion() && limitNeeded != CopyLimit.NONE) {
               if (Strings.isLimited()) {
                  limitNeeded = CopyLimit.LIMIT;
               } else if (this.hasFlaggedPage()) {
                  limitNeeded = CopyLimit.LIMIT;
                  limitActsheet = "K\u00f6nyvek sz\u00f6vegsor\u00e1nak be\u00e1gyaz\u00e1sa eset\u00e9n a jogszab\u00e1lyb\u00f3l";
               } else if (this.hasOlderState()) {
                  limitNeeded = CopyLimit.LIMIT;
                  limitActsheet = "1990. \u00e9v el\u0151tti id\u0151\u00e1llapotban a jogszab\u00e1lyb\u00f3l";
               }
            }

            if (limitNeeded == CopyLimit.NONE) {
               return;
            }

            // A limited copy checks the quota first: at 0 only the status shows. Otherwise limitTo
            // trims the selection to the remaining count, the view refreshes, and limitTo's result
            // is recorded with the current time and reported. Example: a quota of 10 with 3 used
            // leaves 7, so the call is limitTo(7).
            if (limitNeeded == CopyLimit.LIMIT) {
               DocumentFrame limitedFrame = this;
               int remainingLimit;
               if ((remainingLimit = this.copyLimiter.getRemaining(System.currentTimeMillis())) == 0) {
                  this.showCopyStatus(limitActsheet, 0);
                  return;
               }

               int oldQuota = this.docManager.getSelection().limitTo(remainingLimit);
               this.docManager.refresh();
               this.copyLimiter.record(System.currentTimeMillis(), oldQuota);
               this.showCopyStatus(limitActsheet, oldQuota);
            }

            ClipboardCopier documentCopier = new ClipboardCopier(this.docModel, this.getSelectedItems(), includeSelection);
            // A limited copy gives the copier a limit of 10; -1 is passed for an unlimited one.
            documentCopier.setLimit(limitNeeded == CopyLimit.LIMIT ? 10 : -1);
            documentCopier.execute();
            if (waitForResult) {
               documentCopier.get();
            }
         } catch (Exception copyError) {
            // A failure whose message is EXPORT_DISABLED gets an information message; any other
            // failure is printed and shown as an error.
            if ("EXPORT_DISABLED".equals(copyError.getMessage())) {
               Strings.showInfo(null, "A dokumentum m\u00e1sol\u00e1sa nem enged\u00e9lyezett!");
            } else {
               copyError.printStackTrace();
               Strings.showError(null, "A dokumentum m\u00e1sol\u00e1sa k\u00f6zben hiba t\u00f6rt\u00e9nt, a kiv\u00e1lasztott dokumentum nem m\u00e1solhat\u00f3!");
            }
         }

      }
   }

   public final void exportToWord(boolean fullTemplate) {
      String title = fullTemplate ? "Iratminta ment\u00e9se Word dokumentumba" : "Iratminta ment\u00e9se Word dokumentumba (l\u00e1bjegyzetek N\u00c9LK\u00dcL)";
      // The dialog starts in the last directory used and offers only a .docx filter.
      JFileChooser chooser = new SaveFileChooser(AppStart.getInstance().getSettings().getLastDirectory());
      chooser.setAcceptAllFileFilterUsed(false);
      chooser.resetChoosableFileFilters();
      chooser.addChoosableFileFilter(new ExtensionFilter("docx", "Word dokumentum (.docx)"));
      chooser.setDialogTitle(title);
      String fileName = this.controller.getTemplate().getFileName();
      if (!fullTemplate) {
         // The pattern ignores case, so ".DOCX" also becomes "_clean.docx". A name without that
         // ending is kept as is.
         Pattern pattern = Pattern.compile("\\.docx$", Pattern.CASE_INSENSITIVE);
         // Example: "szerzodes.DOCX" becomes "szerzodes_clean.docx".
         fileName = pattern.matcher(fileName).replaceFirst("_clean.docx");
      }

      chooser.setSelectedFile(new File(fileName));
      int result = chooser.showSaveDialog(this);
      // Any result other than JFileChooser.APPROVE_OPTION cancels the export.
      if (result != JFileChooser.APPROVE_OPTION) {
         return;
      }

      File file = chooser.getSelectedFile();
      // A name without a .docx ending (checked without regard to case) gets one appended.
      if (!file.getAbsolutePath().toLowerCase().endsWith(".docx")) {
         file = new File(file.getAbsolutePath() + ".docx");
      }

      // Overwriting asks first; any answer other than 0 (the first option) stops the export.
      if (file.exists() && Strings.confirm(this, "A f\u00e1jl m\u00e1r l\u00e9tezik: " + file.getAbsolutePath() + "\nK\u00edv\u00e1nja fel\u00fcl\u00edrni?", title, 0) != 0) {
         return;
      }

      FileOutputStream output = null;

      try {
         output = new FileOutputStream(file);
         byte[] outputData = this.controller.getTemplate().getData();
         byte[] cleanData = this.controller.getTemplate().getCleanData();
         // The clean data is written only when it is not empty; otherwise even the no-notes export
         // writes the full template.
         if (!fullTemplate && cleanData.length > 0) {
            outputData = cleanData;
         }

         output.write(outputData);
         output.flush();
         Strings.showInfo(ThemeColors.getMainFrame(), "Az iratminta export\u00e1l\u00e1sa sikeresen befejez\u0151d\u00f6tt!\nMent\u00e9s helye: " + file);
         // The last directory is updated only after a successful write.
         AppStart.getInstance().getSettings().setLastDirectory(file.getParent());
      } catch (Exception exportError) {
         Strings.log(exportError);
         Strings.showError(ThemeColors.getMainFrame(), "Hiba t\u00f6rt\u00e9nt az iratminta export\u00e1l\u00e1sa k\u00f6zben!");
         return;
      } finally {
         StreamUtil.closeQuietly(output);
      }

   }

   public final void saveDocument() {
      // The button's enabled state also gates the keyboard path; setToolbarEnabled disables it for
      // records whose key is in the cache.
      if (!this.saveButton.isEnabled()) {
         return;
      }

      // Licences other than the full version are checked in order for flagged pages, an older time
      // state, a general save denial and a document type denial, and each of these stops the save.
      if(!LicenseManager.isFullVersion()){
         if (this.hasFlaggedPage()) {
            Strings.showInfo(this, "K\u00f6nyvek sz\u00f6vegsor\u00e1nak be\u00e1gyaz\u00e1sa eset\u00e9n a jogszab\u00e1ly ment\u00e9se nem enged\u00e9lyezett.");
            return;
         }

         if (this.hasOlderState()) {
            Strings.showInfo(this, "1990. \u00e9v el\u0151tti id\u0151\u00e1llapotban a ment\u00e9s nem enged\u00e9lyezett");
            return;
         }

         if (Strings.denySave(this)) {
            return;
         }

         if(Strings.denyByDocType(this, "Enn\u00e9l a dokumentumt\u00edpusn\u00e1l a ment\u00e9s nem enged\u00e9lyezett.")){
            return;
         }

      }


      if (!LoadChecker.isComplete(this.docModel)) {
         Strings.showInfo(this, "A dokumentum bet\u00f6lt\u00e9se nem fejez\u0151d\u00f6tt be. K\u00e9rem, v\u00e1rjon...");
      } else {
         // A non-empty selection asks whether to save only that part; answer 1 (the second option)
         // saves the whole document.
         List selected = collectItems(this.docManager);
         if (selected != null && selected.size() > 0) {
            int answer = Strings.ask(null, "Csak a kijel\u00f6lt r\u00e9szt szeretn\u00e9 menteni?", 0);
            if (answer == 1) {
               selected = null;
            }
         } else {
            selected = null;
         }

         File targetFile = this.chooseSaveFile(SaveScope.ALL);
         if (targetFile != null) {
            try {
               // The extension picks the exporter: .htm and .html use DocumentExporter without
               // page settings; .doc uses DocumentExporter with no header, fit to page and no
               // scaling; any other name uses PdfExporter.
               if (!targetFile.getName().endsWith(".htm") && !targetFile.getName().endsWith(".html")) {
                  if (targetFile.getName().endsWith(".doc")) {
                     PageSettings wordPageSettings;
                     (wordPageSettings = new PageSettings()).setHeaderVisible(false);
                     wordPageSettings.setFitToPage(true);
                     wordPageSettings.setScaleMode(ScaleMode.NO_SCALE);
                     DocumentExporter wordExporter;
                     (wordExporter = new DocumentExporter(this.docModel, wordPageSettings, selected, "Dokumentum ment\u00e9s...")).setShowProgress(false);
                     wordExporter.setTarget(targetFile);
                     wordExporter.execute();
                  } else {
                     PdfExporter pdfExporter;
                     (pdfExporter = new PdfExporter(this.docModel, selected, "pdf ment\u00e9s...")).setTarget(targetFile);
                     pdfExporter.execute();
                  }
               } else {
                  DocumentExporter htmlExporter;
                  (htmlExporter = new DocumentExporter(this.docModel, null, selected, "Html ment\u00e9s...")).setTarget(targetFile);
                  htmlExporter.execute();
               }

               String directory;
               // The folder is remembered only when the chosen file has a parent path.
               if (!Strings.isEmpty(directory = targetFile.getParent())) {
                  AppStart.getInstance().getSettings().setLastDirectory(directory);
               }
            } catch (Exception saveError) {
               if ("EXPORT_DISABLED".equals(saveError.getMessage())) {
                  Strings.showInfo(null, "A dokumentum ment\u00e9se nem enged\u00e9lyezett!");
               } else {
                  saveError.printStackTrace();
                  Strings.showError(null, "A dokumentum ment\u00e9se k\u00f6zben hiba t\u00f6rt\u00e9nt, a kiv\u00e1lasztott dokumentum nem menthet\u0151!");
               }

            }
         }
      }
   }

   public final void saveEditorAs() {
      this.editor.saveFile(true);
   }

   Vector selectedItems() {
      return this.docManager.getSelection().getRanges();
   }

   public final Vector getSelectedItems() {
      return collectItems(this.docManager);
   }

   // Sorts the selected ranges and merges those that overlap.
   public static Vector collectItems(pages.Navigator docManager) {
      Vector items = (Vector)docManager.getSelection().getRanges().clone();
      Collections.sort(items, new ItemComparator());
      Vector newItems = new Vector(items.size());

      for (int i = 0; i < items.size(); ++i) {
         SelectionRange item1 = (SelectionRange)items.get(i);

         for (int j = i + 1; j < items.size(); ++j) {
            SelectionRange item2 = (SelectionRange)items.get(j);
            int y1 = item1.getEnd().getLine();
            int y2 = item2.getStart().getLine();
            int y2b = item2.getEnd().getLine();
            int x1 = item1.getEndOffset();
            int x2 = item2.getStartOffset();
            int x2b = item2.getEndOffset();
            // The inner scan stops at the first range that starts at or after item1's current end,
            // comparing lines first and then offsets on the same line.
            if (y1 <= y2 && (y1 != y2 || x1 <= x2)) {
               break;
            }

            // item2 ends after item1: on a later line, or on the same line at a later offset
            if (y1 < y2b || (y1 == y2b && x1 < x2b)) {
               item1 = new SelectionRange(item1.getStart(), item2.getEnd(), item1.getStartOffset(), x2b);
            }

            // Setting i to j marks item2 as absorbed, so the outer loop resumes after it.
            i = j;
         }

         newItems.add(item1);
      }

      return newItems;
   }

   byte checkExportRestriction() {
      base.Context cachedContext;
      if ((cachedContext = this.docManager.getContext()) != null) {
         // The context is brought up to date before the checks read it.
         cachedContext.update();
      }

      // Code 1 while the document's pictures are still being loaded.
      if (!this.docModel.isFinished()) {
         return 1;
      }

      // Without a context there is nothing that could still be missing.
      if (cachedContext == null) {
         return 0;
      }

      ViewOptions displayOptions = AppStart.getInstance().getSettings().getDisplaySettings();

      // Code 3 when a block's first item is a link that is not loaded yet while the display
      // options show titles or links of its type.
      for (Comparison comparison : (List<Comparison>) cachedContext.getComparisons()) {
         base.ContentItem link = comparison.getItems()[0];
         base.LinkType linkType = link.getLinkType();
         if (!link.isLoaded() && (displayOptions.showsTitle(linkType) || displayOptions.showsLink(linkType))) {
            return 3;
         }
      }

      return 0;
   }

   void resetScroll() {
      this.setScrollOffset(0);
   }

   @Override
   protected final void onActivate(boolean isNewActivation) {
      // Only a new activation resets the model; every activation fits the layout width again
      // (initial true) and updates the model.
      if (isNewActivation) {
         this.docModel.reset();
      }

      this.updateLayoutWidth(true);
      this.docModel.update();
   }


   public final void applyBounds() {
      this.fitToBounds(this.getBounds());
   }

   void fitToBounds(Rectangle rect) {
      // Acts only in the narrow layout. It forces the narrow layout box on, and turns off
      // autoFit before resizing only when the width actually differs.
      if (this.usesNarrowLayout()) {
         this.narrowLayoutBox.setSelected(true);
         int newWidth = this.computePreferredWidth();
         if (this.getWidth() != newWidth) {
            this.autoFit = false;
            this.beginResize();
            // This is the four-int setBounds, which the Rectangle override in this class does not
            // intercept, so the new width takes effect even with narrowLayoutBox selected. x, y
            // and the height come from rect.
            this.setBounds(rect.x, rect.y, this.computePreferredWidth(), rect.height);
         }

      }
   }



	boolean isLawOrTemplateFrame() {
		return frameType == ViewKind.LAW_DOCFRAME || frameType == ViewKind.DOCXTEMPLATE_DOCFRAME;
	}

	boolean usesNarrowLayout() {
		// Law and template frames only: the box, or the compare-by-default setting unless a
		// refresh is pending.
		return isLawOrTemplateFrame()
				&& (narrowLayoutBox.isSelected()
						|| !pendingRefresh && AppStart.instance().getSession().getSettings().isCompareByDefault());
	}

	public final void refitAndStorePosition() {
		try {
			// The view is hidden while it is refitted; the VIEW_REFRESH event in the finally block
			// shows it again when no refresh is pending.
			setHidden(true);
			applyBounds();
			// The top visible page in the panel
			int currentPageIndex = docManager.pageIndexAt(scrollBar.getValue());

			List pages = docManager.getContext().getPages();
			SettingsStore settings = AppStart.instance().getSession().getSettings();
			boolean isText = false;
			// isText is true as soon as any configured button style is not icon-only.
			for (ButtonStyle buttonStyle : (Collection<ButtonStyle>) settings.getButtonStyles()) {
				if (buttonStyle != ButtonStyle.ICON_ONLY) {
					isText = true;
					break;
				}
			}
			// With text buttons the target is simply the first item of the top block. With icons
			// only, it is the first item with a positive id in the nearest block at or below the
			// top that holds an item with id 0 or more, searching upwards when there is none
			// below. Example: with the top at block 4 and blocks 4 and 5 holding only negative ids
			// but block 6 id 31, the target is 31.
			if (isText) {
				// Find the selected section
				controller.setTargetId(((Comparison) pages.get(currentPageIndex))
						.getItems()[0].getId());
				controller.setSectionId(docManager.getContext().getSectionId());
			} else {
				Comparison pageAtScroll = null;
				int pageCount = pages.size();
				// Try to select the next page that has a section
				int pageIndex = currentPageIndex;
				search: for (; pageIndex < pageCount; pageIndex++) {
					for (ContentItem item : ((Comparison) pages
							.get(pageIndex)).getItems()) {
						if (item.getId() >= 0) {
							break search;
						}
					}
				}
				if (pageIndex == pageCount) {
					// Search for the previous page that has a section
					search: for (pageIndex = currentPageIndex - 1; pageIndex >= 0; pageIndex--) {
						for (ContentItem item : ((Comparison) pages
								.get(pageIndex)).getItems()) {
							if (item.getId() >= 0) {
								break search;
							}
						}
					}
				}
				if (pageIndex >= 0 && pageIndex < pageCount) {
					pageAtScroll = ((Comparison) pages.get(pageIndex));
					for (ContentItem item : pageAtScroll.getItems()) {
						if (item.getId() > 0) {
							controller.setTargetId(item.getId());
							break;
						}
					}
				}
			}
		} catch (Exception exception) {
			Strings.logError(exception);
		} finally {
			handleEvent(DocEvent.VIEW_REFRESH);
		}
	}

	public final void reloadView(boolean keepPages, boolean resetContext) {
		// The position is recorded only when the pages are rebuilt, that is when keepPages is
		// false.
		reloadViewWithPosition(keepPages, resetContext, !keepPages);
	}

	public final void reloadViewWithPosition(boolean keepPages, boolean resetContext, boolean record) {
		Context context = docManager.getContext();
		List relatedItems = controller.getRelatedItems();
		// Painting is switched off while the view is rebuilt; the method ends with setLoaded and
		// repaintPages.
		docManager.setPaintEnabled(false);
		docModel.resetHighlights();
		docModel.resetSearch();
		if (record) {
			recordCurrentPosition();
		}
		// The pages are rebuilt from scratch only when they are not kept.
		if (!keepPages) {
			reloadCurrentChange(true);
		}
		if (resetContext) {
			context.reset();
		}
		// Stored matches that still resolve become the selection: the bar shows, the entry stores
		// them, and include-notes is switched on.
		if (applyMatches(relatedItems)) {
			setSelectionBarVisible(true);
			controller.setSelectedItems(new LinkedList(getSelectedItems()));
			includeNotesBox.setSelected(true);
		}
		docManager.setLoaded(true);
		docManager.repaintPages();
	}

	final boolean restoreTarget() {
		boolean restored;
		// A pending anchor becomes the target id. Either way the anchor is cleared, so it is used
		// only once, and an unknown anchor only shows a status message with its normalized form.
		if (!Strings.isEmpty(controller.getTargetAnchor())) {
			ContentItem matchedItem;
			if ((matchedItem = docModel.findByAnchor(controller
					.getTargetAnchor())) != null) {
				controller.setTargetId(matchedItem.getId());
				restored = true;
			} else {
				showStatus("Ebben a n\u00e9zetben nincsen "
						+ normalizeSearchText(controller.getTargetAnchor(), controller.getProductCode())
						+ " !");
				restored = false;
			}
			controller.setTargetAnchor(null);
		} else {
			restored = false;
		}
		return restored;
	}

	void showStatusLater(String message) {
		setHidden(true);
		SwingUtilities.invokeLater(new DelayedStatusTask(this, message));
	}

	public final void showStatus(String message) {
		SwingUtilities.invokeLater(new StatusTask(this, message));
	}

	Comparison findNextChange(ContentItem baseItem, DateRange dateRange) {
		// An item that is not valid in the range has no block, and null is returned.
		if (!LicenseManager.isValidIn(baseItem, dateRange,
				controller.isHintsEnabled())) {
			return null;
		}
		Context context = docManager.getContext();
		Vector matchingItems = new Vector();
		// Items that end before the start of the range
		Collection filteredItems = new LinkedList();
		Vector pageSections;
		int totalPages = (pageSections = context
				.getDocument().getItems()).size();
		int startIndex = pageSections.indexOf(baseItem);
		// Grouped or flagged items first walk back to the start of their group. Invalid items are
		// skipped until a group is entered; after that (or at once when baseItem itself is
		// grouped), the first item that is not a valid grouped one stops the walk, and a valid
		// ungrouped item always stops it.
		if (LicenseManager.isGrouped(baseItem)
				|| LicenseManager.hasFlags(baseItem, new byte[0])) {
			boolean flag = LicenseManager.isGrouped(baseItem);
			for (int index = startIndex - 1; index >= 0; index--) {
				ContentItem prevItem = (ContentItem) pageSections.get(index);
				boolean grouped = LicenseManager.isGrouped(prevItem);
				boolean valid = LicenseManager.isValidIn(prevItem, dateRange,
						controller.isHintsEnabled());
				if (valid && grouped) {
					flag = true;
					startIndex = index;
				} else if (valid || flag) {
					break;
				}
			}
		}
		short lastKind = -1;
		// Valid items are collected forward. An ungrouped item ends the block after itself, while
		// a break kind after the first item, or a repeat of the previous item's kind, ends it
		// before. Example: valid grouped g1 and g2 followed by a valid ungrouped u, all of
		// different kinds, give the block g1, g2, u. Invalid items that ended before the range
		// start are kept aside and passed to the Comparison.
		for (int index = startIndex; index < totalPages; index++) {
			ContentItem currentItem = (ContentItem) pageSections.get(index);
			boolean grouped = LicenseManager.isGrouped(currentItem);
			if (LicenseManager.isValidIn(currentItem, dateRange,
					controller.isHintsEnabled())) {
				short kind = (short) currentItem.getKind();
				if (!matchingItems.isEmpty()
						&& LicenseManager.isBreakKind(kind, true)
						|| kind == lastKind) {
					break;
				}
				matchingItems.add(currentItem);
				lastKind = kind;
				if (!grouped) {
					break;
				}
			} else {
				if (currentItem.getEndDate() < dateRange.getStart()) {
					filteredItems.add(currentItem);
				}
			}
		}
		if (matchingItems.isEmpty()) {
			return null;
		}
		return new Comparison(matchingItems, context, filteredItems);
	}

	/**
	 * Rebuilds the blocks: it resets the change set, clears the pages, lets LicenseManager rebuild
	 * them, refreshes the scroll range and outline, then shows the context's location or goes back
	 * to the top.
	 */
	void reloadCurrentChange(boolean z) {
		Context context = docManager.getContext();
		ChangeSet entries;
		if ((entries = docManager.getContext().getDocument().getChangeSet()) != null) {
			entries.reset();
		}
		context.getPages().clear();
		LicenseManager.rebuildPages(context, true);
		refreshNavigation(true);
		contentsTree.reload(false);
		updateExternalButtons();
		if (docManager.getContext().getPages().size() == 0) {
			refreshNavigation(true);
		}
		if (docManager.getContext().getLocation() == null) {
			setScrollOffset(0);
			docManager.repaintPages();
		} else {
			showLocation(docManager.getContext().getLocation());
			if (pendingRange != null) {
				pendingRange = null;
			}
		}
		// Focus goes to the scroll bar, where installScrollKeyBindings put the page keys.
		scrollBar.requestFocus();
	}

	public final void handleEvent(DocEvent event) {
		// Only law frames with a model react; the combo's enabled state is set again on every
		// event.
		if (docModel != null && frameType == ViewKind.LAW_DOCFRAME) {
			history.setEnabled(frameType == ViewKind.LAW_DOCFRAME
					&& LicenseManager.isHistoryAllowed());
			Context context = docManager.getContext();
			switch (event) {
			default:
				break;
			case TIMESTATE_CHANGED:
				history.update(context);
				// The toolbar is enabled only when there are two or more time states to compare.
				updateToolbarState(history.getStates().size() > 1);
				if (docModel.getContext()
						.needsTimeStateChoice()) {
					TimeStateChooser.show(docModel, 0, false);
				} else {
					// Keeping the position uses the same nearest-valid search as
					// moveToNearestSection, but over the document's items and with isValidIn. The
					// item found becomes the anchor, and the reload records the position only when
					// there is no location.
					if (context.isKeepPosition()) {
						context.setKeepPosition(false);
						int currentPageIndex = docManager
								.pageIndexAt(scrollBar.getValue());
						Comparison comparison = (Comparison) context.getPages().get(
								currentPageIndex);
						// Find the next section
						DateRange dateRange = context.getDateRange();
						int selectedDocumentId = comparison.getItems()[0]
								.getId();
						List documentList = docManager.getContext().getDocument().getItems();
						ContentItem itemToRestore = null;
						for (int documentIndex = 0, totalDocuments = documentList
								.size(); documentIndex < totalDocuments; documentIndex++) {
							if (((ContentItem) documentList.get(documentIndex))
									.getId() == selectedDocumentId) {
								int selectedDocumentIndex = documentIndex;
								boolean hintsEnabled = controller.isHintsEnabled();
								while (documentIndex < totalDocuments
										&& !LicenseManager.isValidIn(
														(ContentItem) documentList.get(documentIndex),
														dateRange, hintsEnabled)) {
									++documentIndex;
								}
								if (documentIndex == totalDocuments) {
									for (documentIndex = selectedDocumentIndex - 1; documentIndex >= 0
											&& !LicenseManager
													.isValidIn((ContentItem) documentList
															.get(documentIndex),
															dateRange,
															hintsEnabled); documentIndex--) {
										;
									}
									if (documentIndex >= 0) {
										itemToRestore = (ContentItem) documentList
												.get(documentIndex);
									}
								} else {
									itemToRestore = (ContentItem) documentList
											.get(documentIndex);
								}
								break;
							}
						}
						context.setAnchorItem(itemToRestore);
						reloadViewWithPosition(false, true,
								context.getLocation() == null);
					} else {
						// Otherwise a saved position is restored once and then cleared; the
						// position is recorded only when none was saved.
						if (savedPosition != null) {
							context.setLocation(savedPosition);
						}
						reloadViewWithPosition(false, true,
								savedPosition == null);
						savedPosition = null;
					}
					AppStart.instance().getMonitorService().timeStateChanged(context.getDocument(),
							docModel);
				}
				applyMatches(controller.getRelatedItems());
				break;
			case ACTIVATE:
				AppStart.instance().activate(this);
				break;
			case VIEW_REFRESH:
				// When the model needs a refresh it is marked refreshed and the stored matches are
				// applied again; otherwise the hidden view is shown.
				try {
					if (docModel.needsRefresh()) {
						docModel.setRefreshed(true);
						applyMatches(controller.getRelatedItems());
					} else {
						setHidden(false);
					}
				} catch (Exception exception) {
					Strings.logError(exception);
				}
				break;
			}
		}
	}

	final void updateScrollState(boolean relayout) {
		if (frameType != ViewKind.HTMLVIEWER_DOCFRAME
				&& frameType != ViewKind.DOCXTEMPLATE_DOCFRAME) {
			// If the content got shorter and the value is past the last screen, it is pulled back
			// to the last screen.
			if (scrollBar.getMaximum() - docManager.getHeight() < scrollBar
					.getValue()) {
				setScrollOffset(scrollBar.getMaximum()
						- docManager.getHeight());
			}
			// Move up or down one full screen
			scrollBar.setBlockIncrement(docManager.getHeight());
			scrollBar.setVisibleAmount(docManager.getHeight());
			// When the view is at least as tall as the content, the offset goes to the maximum,
			// which setScrollOffset clamps to getMaxScroll, and the bar is disabled. showMatches
			// reads that disabled state as "the document fits".
			if (docManager.getHeight() >= scrollBar
					.getMaximum()) {
				setScrollOffset(scrollBar.getMaximum());
				scrollBar.setEnabled(false);
			} else {
				scrollBar.setEnabled(true);
			}
			if (docModel != null) {
				docManager.getContext().updateLayout();
			}
			if (annotations != null && annotations.isVisible()) {
				updateLeftBorder();
			}
			if (relayout) {
				Comparison comparison = null;
				int pageOffset = 0;
				// Unless the layer shows right after a bottom-bar toggle, the top block and the
				// offset into it are saved and restored after the relayout; with the layer shown
				// the offset restored is 0.
				if (!layerVisible || !selectionBarToggled) {
					// Save the currently displayed page
					int currentScroll = scrollBar.getValue();
					if ((comparison = currentPageAtScroll()) != null) {
						pageOffset = layerVisible ? 0
								: currentScroll - comparison.getTop();
					}
				}
				docManager.relayout();
				if (comparison != null) {
					showPageAt(comparison, pageOffset);
				}
			}
		}
		// Reset after every call, so the toggle affects only the first relayout that follows it.
		selectionBarToggled = false;
	}

	final Comparison currentPageAtScroll() {
		return docManager != null ? docManager
				.pageAt(layerVisible ? scrollBar.getValue() + getLayerHeight()
						: scrollBar.getValue())
				: null;
	}

	public final boolean hasLoadedDocument() {
		return docModel != null && docModel.isLoaded();
	}

	@Override
	protected final void closeFrame() {
		// closed is set first so that the loader hooks stop. Then the page view and, in law
		// frames, the model are released, the containers are emptied, the references dropped and
		// the frame unregistered from the application.
		closed = true;
		if (docManager != null) {
			docManager.release();
		}
		if (frameType == ViewKind.LAW_DOCFRAME && docModel != null) {
			docModel.close();
		}
		if (splitPane != null) {
			splitPane.removeAll();
		}
		if (contentsTree != null) {
			contentsTree.refreshTree();
		}
		if (searchHolder != null) {
			searchHolder.removeAll();
		}
		if (topPanel != null) {
			topPanel.removeAll();
		}
		getRootPane().removeAll();
		sidePanel = null;
		annotations = null;
		comparisonView = null;
		docManager = null;
		topPanel = null;
		splitPane = null;
		contentsTree = null;
		try {
			finalize();
		} catch (Throwable ignored) {
		}
		AppStart.instance().unregister(this);
	}


	@Override
	protected void finalize() {
		contentPane = null;
		documentScroll = null;
		bottomPanel = null;
		searchHolder = null;
		titleLabel = null;
		totalLabel = null;
		statusLabel = null;
		horizontalScrollBar = null;
		docModel = null;
	}

	public final void updateLayoutWidth(boolean initial) {
		Context context = docManager.getContext();
		LineLayout layout = pageLayout();
		// Text width is the view width minus both margins; for example 900 − 60 − 40 = 800. The
		// first call on an empty context sets the initial width, and blocks are laid out again
		// only when the width changed; positions are always recomputed from 0.
		int width = docManager.getWidth()
				- docManager.getLeftMargin()
				- docManager.getRightMargin();
		if (initial && context.getPages().isEmpty()) {
			layout.setInitialWidth(width);
		}
		if (width != context.getLayoutWidth()) {
			layout.layoutPages(docManager.getLeftMargin(), width, false);
		}
		layout.updatePositions(0);
		updateHorizontalScroll();
	}

	void updateHorizontalScroll() {
		if (docManager != null && docManager.getContext() != null) {
			// Overflow is the content width plus both margins minus the view width; for example
			// 1000 + 60 + 40 − 900 = 200 gives a maximum of 200 and an enabled bar, and a negative
			// overflow gives 0 and a disabled bar.
			int overflow = docManager.getContext().getContentWidth()
					+ docManager.getLeftMargin()
					+ docManager.getRightMargin()
					- docManager.getWidth();
			int scrollMax = overflow > 0 ? overflow : 0;
			horizontalScrollBar.setMaximum(scrollMax);
			horizontalScrollBar.setEnabled(scrollMax > 0);
		}
	}

	public final boolean jumpToLocation(int documentId, int sectionId) {
		boolean itemMissing = true;
		// The target is set before the existence check, so when the item is missing the method
		// returns false with the target, the pending flag and the section already stored on the
		// entry.
		controller.setTargetId(documentId);
		controller.setJumpPending(true);
		controller.setSectionId(sectionId);
		// Get the range from before reload
		DateRange previousRange = docManager.getContext().getDateRange();
		Iterator documentIterator = docManager.getContext().getDocument().getItems()
				.iterator();
		while (documentIterator.hasNext()) {
			if (((ContentItem) documentIterator
					.next()).getId() == documentId) {
				itemMissing = false;
				break;
			}
		}
		if (itemMissing) {
			return false;
		}
		prepareNavigation();
		updateNavigation();
		// The date range objects are compared by identity: a different object after the navigation
		// reloads the view, and the same one only shows the location.
		if (previousRange != docManager.getContext().getDateRange()) {
			reloadViewWithPosition(false, true, false);
		} else {
			showLocation(docManager.getContext().getLocation());
		}
		return true;
	}

	void selectPage(int pageIndex) {
		showDocumentPage(docManager.itemAt(pageIndex));
	}

	void showPage(Comparison page) {
		if (page != null) {
			showPageAt(page, 0);
		}
	}

	public final void clearLinks() {
		updateLinks(null);
	}

	public final void updateLinks(Comparison page) {
		// Collects the link types present in the blocks. With none, the footer is unpinned and
		// hidden. Otherwise the reverse-links template is filled and shown.
		Set linkTypes = new HashSet();
		for (Comparison pageComparison : (List<Comparison>) docModel.getContext().getPages()) {
			LinkType linkType;
			if ((linkType = pageComparison
					.getLinkType()) != null) {
				linkTypes.add(linkType);
			}
		}
		if (!linkTypes.isEmpty()) {
			ClassLoader classLoader = getClass().getClassLoader();
			String content = Strings.readResource(this,
					"/" + ThemeColors.getResourceRoot()
							+ "/DocumentReverseLinks.html");
			String closeIcon = classLoader.getResource(ThemeColors.getResourceRoot()
					+ "/images/panelclose.gif").toString();
			String up = classLoader.getResource(ThemeColors.getResourceRoot()
					+ "/images/n_active_up.png").toString();
			String down = classLoader.getResource(ThemeColors.getResourceRoot()
					+ "/images/n_active_down.png").toString();
			// For each map entry the image file name is built with String.format(format, state,
			// "") and String.format(format, state, "down"), where state is active when that link
			// type occurs. The URLs then replace the placeholder formatted with "" and with
			// "DOWN".
			for (Map.Entry property : (Set<Map.Entry>) LINK_IMAGE_MAP.entrySet()) {
				IdOption option = (IdOption) property
						.getValue();
				String state = linkTypes.contains(property
						.getKey()) ? "active" : "inactive";
				String format = (String) option.getFirst();
				String placeholder = (String) option.getSecond();
				String upFileName = String.format(format, state, "");
				String downFileName = String.format(format, state, "down");
				content = content.replace(String.format(placeholder, ""),
						classLoader.getResource(ThemeColors.getResourceRoot()
										+ "/images/" + upFileName)
								.toString());
				content = content.replace(String.format(placeholder, "DOWN"),
						classLoader.getResource(ThemeColors.getResourceRoot()
										+ "/images/" + downFileName)
								.toString());
			}
			content = content.replace("-*IMAGE_CLOSE*-", closeIcon);
			content = content.replace("-*IMAGE_N_UP*-", up);
			content = content.replace("-*IMAGE_N_DOWN*-", down);
			footerBar.setText(content);
			// Only a footer that was hidden is reset to the start and shown; it is tied to page
			// only when page is the block at the top.
			if (!footerBar.isVisible()) {
				footerBar.setCaretPosition(0);
				Comparison pageAtScroll;
				if (page != null
						&& (pageAtScroll = currentPageAtScroll()) == page) {
					footerBar.setPage(page);
				}
				footerBar.setVisible(true);
				footerBar.invalidate();
			}
		} else {
			if (footerBar.isPinned()) {
				footerBar.unpin();
			}
			footerBar.hidePanel();
		}
	}

	void showDocumentPage(ContentItem item) {
		// Product group B frames do not move to the item.
		if (!AppSettings
				.isProductGroupB(controller
						.getProductCode())) {
			showLocation(new Position(item));
		}
	}

	void showPageAt(Comparison page, int scrollOffset) {
		docManager.scrollTo(page, scrollOffset);
	}

	void showLocation(Position location) {
		// A pending range is used once and wins; otherwise the item's own validity range is used,
		// and a location without an item shows nothing.
		if (pendingRange != null) {
			docManager.showLocation(location, pendingRange);
			pendingRange = null;
			return;
		}
		if (location.getItem() != null) {
			docManager.showLocation(location, new DateRange(location
					.getItem().getStartDate(), location.getItem()
					.getEndDate()));
		}
	}

	public final void setPageWidth(int pageWidth) {
		docManager.applyPageWidth(pageWidth);
	}

	@Override
	protected final void onPagesAdded(Vector pages) {
		// Temporarily disable the scroll bar
		scrollBar.setEnabled(false);
		scrollBar.getMaximum();
		int preservedScrollAnchor;
		int viewportTop = preservedScrollAnchor = scrollBar
				.getValue();
		int visibleHeight = docManager.getHeight();
		int visibleWidth = docManager.getWidth()
				- docManager.getLeftMargin() - docManager.getRightMargin();
		// anchorOffset becomes 1 when any added block overlaps the visible range, and that
		// triggers the repaint at the end.
		int anchorOffset = 0;
		searchStart = 0;
		int xPosition = docManager.getLeftMargin();
		Iterator pageIterator = pages.iterator();
		while (pageIterator.hasNext()) {
			Comparison comparison = pageOf((ContentItem) pageIterator.next());
			if (comparison != null && comparison.getItems()[0] != null) {
				int pageWidth;
				int pageHeight;
				// The size comes from the rendered view when there is one, otherwise from the
				// item's own size.
				if (comparison.getItems()[0].getView() != null) {
					pageHeight = comparison.getItems()[0]
							.getView().getHeight();
					pageWidth = comparison.getItems()[0]
							.getView().getWidth();
				} else {
					Dimension dimension = comparison.getItems()[0].getSize();
					pageWidth = dimension.width;
					pageHeight = dimension.height;
				}
				// Widen the content for pages wider than it
				if (docManager.getContext() != null
						&& pageWidth > docManager.getContext().getContentWidth()) {
					docManager.getContext().setContentWidth(pageWidth);
					updateHorizontalScroll();
				}
				// Each block gets 10 pixels more than its content and stops being pending.
				comparison.setHeight(pageHeight + 10);
				comparison.setPending(false);
				// A block that lies wholly above the top shifts the restored value by its height
				// less 52, cast to short.
				if (comparison.getTop() + comparison.getHeight() <= scrollBar
						.getValue()) {
					preservedScrollAnchor += (short) (pageHeight - 52);
				}
				// The page overlaps the visible range
				if (comparison.getTop() + comparison.getHeight() > viewportTop
						&& comparison.getTop() < viewportTop
								+ visibleHeight) {
					anchorOffset = 1;
				}
				// The footnote link region runs from y 10 to 23. When the view is wider than the
				// page it runs from 10 to 2 pixels left of the centred page's edge; otherwise it
				// runs from 10 pixels left to 2 pixels right of the margin. Example: margin 40,
				// text width 800 and page 600 give x from 130 to 138.
				if (comparison.getItems().length > 1
						&& comparison.getItems()[1]
								.getKind() == 40) {
					// Footnote link for the second item
					Hyperlink pageLink = new Hyperlink();
					pageLink.setTarget(comparison.getItems()[1]);
					pageLink.setType(LinkType.FOOTNOTE);
					Vector regions = new Vector(1);
					if (docManager.getWidth() - pageWidth > 0) {
						regions.add(new LinkRegion(xPosition
								+ (visibleWidth - pageWidth) / 2 - 10, 10,
								xPosition + (visibleWidth - pageWidth)
										/ 2 - 2, 23, pageLink));
					} else {
						regions.add(new LinkRegion(
								xPosition - 10, 10, xPosition + 2,
										23, pageLink));
					}
					comparison.setLinkRegions(regions);
				}
			}
		}
		// Positions are recomputed once, after all the blocks are sized, before the top is
		// restored.
		pageLayout().updatePositions(0);
		setScrollOffset(preservedScrollAnchor);
		if (anchorOffset != 0) {
			docManager.repaintPages();
		}
		// The caller's vector is emptied once its pages are placed.
		pages.clear();
		scrollBar.setEnabled(true);
	}

	@Override
	protected final void onPagesRemoved(Vector pages) {
		// Releases each item, marks its block removed, lays out again at the text width,
		// recomputes positions from the current value and restores that value. The caller's vector
		// is emptied.
		int width = docManager.getWidth()
				- docManager.getLeftMargin() - docManager.getRightMargin();
		scrollBar.setEnabled(false);
		int currentScroll = scrollBar.getValue();
		ContentItem item;
		for (int i = 0, total = pages.size(); i < total; i++) {
			item = (ContentItem) pages.elementAt(i);
			docModel.release(item);
			Comparison comparison;
			if ((comparison = pageOf(item)) != null
					&& comparison.getItems()[0] != null) {
				comparison.setRemoved(true);
			}
		}
		pageLayout().layoutPages(docManager.getLeftMargin(), width, true);
		pageLayout().updatePositions(currentScroll);
		setScrollOffset(currentScroll);
		pages.clear();
		scrollBar.setEnabled(true);
	}

	// Searches all the pages in the panel for the page containing the given ContentItem; it is faster to start from the last find
	@Override
	protected final Comparison findPageView(ContentItem item) {
		if (item == null) {
			return null;
		}
		try {
			List pageList = pageLayout().context.getPages();
			int pageCount = pageList.size();
			Comparison match = null;
			// Example: with 50 blocks and searchStart 30, blocks 30 to 49 are tried first and then
			// 0 to 29; the hit becomes the next start. Any exception gives null.
			int index = searchStart;
			while (index < pageCount) {
				match = (Comparison) pageList.get(index);
				if (match.contains(item)) {
					searchStart = index;
					break;
				}
				index++;
				match = null;
			}
			if (match == null && searchStart != 0) {
				index = 0;
				while (index < searchStart) {
					match = (Comparison) pageList.get(index);
					if (match.contains(item)) {
						searchStart = index;
						break;
					}
					index++;
					match = null;
				}
			}
			return match != null ? match : null;
		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}


    public final Owner getOwner() {
        return this.docModel;
    }

    public final FindPanel getFindBar() {
        return null;
    }

    public final Navigator getDocManager() {
        return this.docManager;
    }

    public final JScrollBar getScrollBar() {
        return this.scrollBar;
    }

    JScrollBar getHorizontalScrollBar() {
        return this.horizontalScrollBar;
    }

    public final void onScrollbarAdjusted(final AdjustmentEvent e) {
        if (this.docManager.getContext() == null)
            return;
        this.docManager.setScrollValue(e.getValue());
        this.docManager.refresh();
    }

    public final JEditorPane getComparerPane() {
        return this.comparerPane;
    }

    public final JEditorPane getAuxEditor() {
        return this.htmlPane;
    }

    // Igaz, ha egy adott mélységű hivatkozás tartománya lefedi a megadott oldalt
    static boolean containsPageAt(final ContentItem childItem, final int pageIndex, final int beforeOrAfter, final int offset) {
        boolean returnValue = false;
        if (childItem.getFirstLink() != null) {
            Hyperlink innerLoopLink = childItem.getFirstLink();
            while (innerLoopLink != null) {
                final int startBorder = innerLoopLink.getStart();
                // Each link covers from its own start to the next link's start, and the last link
                // covers up to offset, both ends included. pageIndex is compared as pageIndex − 1.
                // Example: links starting at 0 and 5 with offset 9 and pageIndex 6 give 5, which
                // both links cover, so the result is true when either has the asked depth.
                final int endBorder = (innerLoopLink.getNext() == null) ? offset : innerLoopLink.getNext().getStart();
                if (pageIndex - 1 >= startBorder && pageIndex - 1 <= endBorder && innerLoopLink.getDepth() == beforeOrAfter) {
                    returnValue = true;
                }
                innerLoopLink = innerLoopLink.getNext();
            }
        }
        return returnValue;
    }
    
    void setChildrenEnabled(final boolean enabled) {
        for (int i = 0; i < this.getComponentCount(); ++i) {
            this.getComponent(i).setEnabled(enabled);
        }
    }

    @Override
    protected final void onLoadFailed() {
        this.docModel.abort();
        this.setTitle("Hiba!");
        this.setHidden(false);
        this.setToolbarEnabled(false);
    }

    @Override
    protected final void handleStartDoc(final ViewModel controller) {
        if (this.closed)
            return;
        final Context currentContext = this.docManager.getContext();
        // For the record already shown, only the item index (above 0) or the fragment is honoured,
        // and no reload starts.
        if (currentContext != null && currentContext.getRecord() == controller.getRecord()) {
            if (controller.getItemIndex() > 0) {
                final int itemIndex = controller.getItemIndex();
                final ContentItem item = this.docManager.getItem(itemIndex);
                this.showDocumentPage(item);
            } else if (!Strings.isEmpty(controller.getFragment())) {
                final String fragText = controller.getFragment();
                this.setHidden(true);
                SwingUtilities.invokeLater(new ShowFragmentTask(this, fragText));
                controller.setFragment(null);
            }
            Strings.debug("StartDoc: old - DO NOTHING");
            return;
        }
        Strings.debug("StartDoc: new");
        // A new record: the view hides, the entry becomes current, the old document is closed, and
        // reloadTask starts the new load after the toolbar and panels are prepared.
        this.setHidden(true);
        this.showLinkPanel(controller);
        this.closeDocument();
        final Record recordInfo = controller.getRecord();
        // Records whose key is in the cache get a disabled toolbar. This also disables homeItem,
        // which makes showHomeViewLater a no-op for them.
        this.setToolbarEnabled(!Cache.contains(recordInfo.getKey()));
        // A record that is not standard cannot be closed or iconified, and it activates the
        // session.
        this.setIconifiable(recordInfo.isStandard());
        this.setClosable(recordInfo.isStandard());
        if (!recordInfo.isStandard())
            Session.activate();
        this.syncComparisonFlag();
        this.refreshMarkerPanel();
        this.reloadTask();
        // The § field is cleared so that text from the previous document does not stay enabled.
        this.searchField.setText("");
        this.setHighlightSelected(this.controller.isCompareMode());
        this.refreshFavoriteState();
        this.refreshMonitoringToggle();
        this.updateNavButtons();
    }

    void setToolbarEnabled(final boolean enable) {
        this.favoriteToggle.setEnabled(enable);
        this.monitorToggle.setEnabled(enable);
        this.history.setEnabled(enable);
        this.compareButton.setEnabled(enable);
        this.prevChangeButton.setEnabled(enable);
        this.nextChangeButton.setEnabled(enable);
        this.filterField.setEnabled(enable);
        this.selectAllButton.setEnabled(enable);
        this.homeItem.setEnabled(enable);
        this.saveButton.setEnabled(enable);
        this.printButton.setEnabled(enable);
    }

    public final void print() {
        if (!this.printButton.isEnabled())
            return;
        boolean shouldProceed;
        // restriction means no prints are left. A true answer from Strings.confirm while none are
        // left stops the print. Otherwise a flagged page shows the notice as a warning and goes
        // on, and an older state shows it and goes on only while prints remain.
        final boolean restriction = this.getRemainingPrints() == 0;
        final String warningText = this.describePrintLimit();
        if (Strings.confirm(this, warningText) && restriction) {
            shouldProceed = false;
        } else if (this.hasFlaggedPage()) {
            Strings.showWarning(this, warningText);
            shouldProceed = true;
        } else if (this.hasOlderState()) {
            Strings.showWarning(this, warningText);
            shouldProceed = !restriction;
        } else {
            shouldProceed = true;
        }
        if (!shouldProceed)
            return;
        // Frame types other than the three viewer kinds print only standard records, and only
        // after LoadChecker reports the docModel fully loaded.
        if (this.frameType != ViewKind.EDITABLEVIEWER_DOCFRAME && this.frameType != ViewKind.HTMLVIEWER_DOCFRAME && this.frameType != ViewKind.DOCXTEMPLATE_DOCFRAME) {
            // Law frames print only standard records whose load LoadChecker reports as complete;
            // any other record returns silently.
            if (this.docModel != null && this.docModel.getRecord() != null && this.docModel.getRecord().isStandard()) {
                if (!LoadChecker.isComplete(this.docModel)) {
                    Strings.showWarning(this, "A dokumentum bet\u00f6lt\u00e9se nem fejez\u0151d\u00f6tt be. K\u00e9rem, v\u00e1rjon...");
                    return;
                }
            } else {
                return;
            }
            // A loaded law document goes on to the export checks and the "selected or whole" choice
            // below, and then to the print dialog.
        }
        if (this.frameType == ViewKind.EDITABLEVIEWER_DOCFRAME) {
            try {
                PrintDialog printer = null;
                // Editable documents print through the editor's documents, converted with mode 2.
                final Vector documents = this.editor.toDocuments((byte) 2);
                switch (AppStart.getInstance().getConfig().getPrintSettings().getOutputMode()) {
                    case 0:
                        // Output mode 0 renders to a temporary PDF that is removed when the JVM
                        // exits. Mode 1 (and any other) hands the documents to the dialog directly.
                        final File tempFile = File.createTempFile("iratminta", ".pdf");
                        tempFile.deleteOnExit();
                        printer = new PrintDialog(documents, this, tempFile, this.getTitle());
                        break;
                    default:
                        printer = new PrintDialog(documents, this, this.getTitle());
                        break;
                }
                printer.setVisible(true);
            } catch (Exception e) {
                Strings.logError(e);
            }
            return;
        }
        if (this.frameType != ViewKind.HTMLVIEWER_DOCFRAME && this.frameType != ViewKind.DOCXTEMPLATE_DOCFRAME) {
            // Law frames with no context or no blocks print nothing.
            final Context context = this.docManager.getContext();
            if (context == null || context.getPages().size() == 0)
                return;
            byte restrictionCode;
            if ((restrictionCode = this.checkExportRestriction()) != 0) {
                String message = "";
                switch (restrictionCode) {
                    case 1:
                        message = "A dokumentumb\u00f3l m\u00e9g hi\u00e1nyoznak k\u00e9pek!\nA nyomtat\u00e1s m\u00e9g nem lehets\u00e9ges!";
                        break;
                    case 2:
                        message = "A dokumentumb\u00f3l m\u00e9g hi\u00e1nyoznak t\u00e1bl\u00e1zatok!\nA nyomtat\u00e1s m\u00e1g nem lehets\u00e9ges!";
                        break;
                    case 3:
                        message = "A dokumentumb\u00f3l m\u00e9g hi\u00e1nyoznak kapcsol\u00f3d\u00f3 jogszab\u00e1ly c\u00edmek!\nA nyomtat\u00e1s m\u00e9g nem lehets\u00e9ges!";
                        break;
                    case 4:
                        message = "A dokumentum eg\u00e9sze m\u00e9g let\u00f6lt\u00e9s alatt van.\nA nyomtat\u00e1s m\u00e1g nem lehets\u00e9ges!";
                        break;
                }
                Strings.showWarning(this, message);
                return;
            }
            // Documents of type 8 in the catalog are refused.
            if (context != null && AppStart.getInstance().getCatalog().getDocType(context.getRecord().getKey()) == 8) {
                Strings.showError(this, "A formanyomtatv\u00e1nyok nem nyomtathat\u00f3k.");
                return;
            }
            // The choice shows only when something is selected. Closing the dialog or choosing the
            // third option cancels; the first option prints the selection and any other option the
            // whole text.
            final boolean showChoice = context != null && this.docManager.getSelection().getItems().size() != 0;
            Object selected = null;
            if (showChoice) {
                selected = Strings.showOptionDialog(this, "A kijel\u00f6lt vagy az eg\u00e9sz sz\u00f6veget nyomtatja?", Prompts.PRINT_TITLE, 3, null, LicenseManager.getPrintOptions(), LicenseManager.getPrintOptions()[0]);
                LicenseManager.getPrintOptions();
                if (selected == null || selected == LicenseManager.getPrintOptions()[2])
                    return;
            }
            // The answer decides what is printed: the selected paragraphs, or the whole text.
            final List printed = selected == LicenseManager.getPrintOptions()[0] ? this.docManager.getSelection().getItems()
                : this.docModel.getDocument().getItems();
            final PrintDialog printer = new PrintDialog(new Vector(printed), this, this.getTitle());
            printer.setVisible(true);
            return;
        }
        // HTML and template frames get here, and they cannot print through this method.
        Strings.showError(this, "Ez az iratminta nem nyomtathat\u00f3 ki.");
    }

    void openInBrowser(final boolean useProxy) {
        // The web page opens at the page number of the current anchor (0 without a position), in
        // the state whose from-date the combo shows.
        final int pageNum = (this.currentPosition() == null) ? 0 : this.currentPosition().getAnchor().getPageNumber();
        final DateRange dates = this.history.getSelectedState();
        AppStart.getInstance().openDocument(this.controller.getDocumentId(), pageNum, useProxy ? PopupAction.WEB_TEST : PopupAction.WEB, (dates == null) ? null : Short.valueOf(dates.getFrom()));
    }

    public final void checkAndReload() {
        // The home-on-reload setting shows the home view instead. Otherwise every document except
        // the default product flips its expanded state and reloads without recording the position.
        if (AppStart.getInstance().getConfig().getViewOptions().isHomeOnReload()) {
            this.showHomeViewLater(false);
            return;
        }
        if (AppSettings.getDefaultProductId() != this.controller.getDocumentId()) {
            this.controller.setExpanded(!this.controller.isExpanded());
            this.reloadViewWithPosition(false, true, false);
        }
    }

    void reloadTask() {
        // The previous docModel is cancelled before it is replaced. The navigator receives the new
        // context before start, so the loader and the navigator share one context from the first
        // page on.
        if (this.docModel != null)
            this.docModel.cancel();
        final Context context = new Context(this.controller.getRecord(), this);
        this.docModel = new Owner(context);
        // The current entry reads its document (the table of contents) through its loader.
        this.controller.setOwner(this.docModel);
        this.docModel.setInteractive(false);
        this.docManager.setContext(context);
        this.docModel.start();
    }

    public final void showHomeViewLater(final boolean isShown) {
        // A disabled home item makes this do nothing. The view is hidden except for the default
        // product, and HomeViewTask runs later on the event thread.
        if (!this.homeItem.isEnabled())
            return;
        if (!this.isHidden() && AppSettings.getDefaultProductId() != this.controller.getDocumentId()) {
            this.setHidden(true);
        }
        SwingUtilities.invokeLater(new HomeViewTask(this, isShown));
    }

    public final void refreshMonitoringToggle() {
        if (this.controller != null) {
            final boolean state = AppStart.getInstance().getConfig().getMonitoredDocs().contains(Integer.valueOf(this.controller.getDocumentId()));
            this.monitorToggle.setSelected(state);
            this.updateMonitoringTooltip();
        }
    }

    final void updateMonitoringTooltip() {
        if (this.monitorToggle.isSelected()) {
            this.monitorToggle.setToolTipText("Elt\u00e1vol\u00edt\u00e1s a V\u00e1ltoz\u00e1sfigyel\u00e9sb\u0151l");
        } else {
            this.monitorToggle.setToolTipText("Hozz\u00e1ad\u00e1s a V\u00e1ltoz\u00e1sfigyel\u00e9shez");
        }
    }

    public final void refreshFavoriteState() {
        if (this.controller != null) {
            AppStart.getInstance().getCatalog();
            final boolean state = store.FavoriteTimes.isFavorite(this.controller.getDocumentId());
            this.favoriteToggle.setSelected(state);
            if (state) {
                this.favoriteToggle.setToolTipText("Elt\u00e1vol\u00edt\u00e1s a Kedvencek k\u00f6z\u00fcl");
            } else {
                this.favoriteToggle.setToolTipText("Hozz\u00e1ad\u00e1s a Kedvencekhez");
            }
        }
    }

    public final void setHighlightSelected(final boolean selected) {
        this.compareButton.setSelected(selected);
    }

    public final void onCompareToggled(final DateRange dateRange) {
        // The button is flipped first; compareVersions may switch it off again when no comparison
        // results.
        this.setHighlightSelected(!this.compareButton.isSelected());
        this.compareVersions(dateRange);
    }

    /**
     * Comparison requires a standard record outside product group A and at least two time states. It
     * toggles: an active comparison is closed, otherwise a new one is attempted.
     */
    public final void compareVersions(final DateRange dateRange) {
        boolean comparisonDone = false;
        if (this.docManager != null && this.docManager.getContext() != null && this.controller != null && this.controller.getRecord().isStandard() && !this.isInProductGroupA()) {
            if (this.history.getStates().size() < 2) {
                Strings.showError(this, "A dokumentumnak nincs el\u00e9g id\u0151\u00e1llapota az \u00f6sszehasonl\u00edt\u00e1shoz.");
            } else {
                // An active comparison is closed across the application, the windows are
                // refreshed, the comparer pane is cleared and change stepping is disabled.
                if (this.docManager.getContext().isCompared()) {
                    AppStart.getInstance().closeComparison();
                    WindowManager.refreshAll();
                    this.comparerPane.clearComparison();
                    this.setPrevEnabled(false);
                    this.setNextEnabled(false);
                } else {
                    final CompareHelper compareHelper = new CompareHelper(this.history, this.docManager.getContext());
                    // A successful comparison becomes a COMPARE entry in the chain and enables
                    // change stepping; a failed one unpresses the button.
                    if (compareHelper.compare(this, dateRange)) {
                        this.navigateByType(NavType.COMPARE);
                        this.setPrevEnabled(true);
                        this.setNextEnabled(true);
                    } else {
                        this.setHighlightSelected(false);
                    }
                }
                comparisonDone = true;
            }
        }
        if (!comparisonDone) {
            this.setHighlightSelected(false);
        }
    }

    final void resizeLabels() {
        final Insets insets = this.hintsPanel.getBorder().getBorderInsets(this.hintsPanel);
        // Each visible hint gets half the width left after the border insets and the layout gap.
        // Example: a 640-pixel panel with a right inset of 20 and a gap of 20 leaves 600, so 300
        // each.
        final int width = this.hintsPanel.getWidth() - insets.left - insets.right - ((BorderLayout) this.hintsPanel.getLayout()).getHgap();
        if (width <= 0)
            return;
        if (this.forwardHintLabel.isVisible()) {
            Strings.fitLabelWidth(this.forwardHintLabel, width / 2);
        }
        if (this.backHintLabel.isVisible()) {
            Strings.fitLabelWidth(this.backHintLabel, width / 2);
        }
    }

    public final void linkToDocument(final ContentItem currentContentItem) {
        if (this.docManager != null) {
            final Position currentPos = this.currentPosition();
            // Follows a normal link from the current block to the item, passing the anchor's top
            // plus the position's top as the caller's offset.
            navigateToLink(new Hyperlink(this.pageOf(currentContentItem), LinkType.NORMAL_LINK, 0, this.docManager.getContext().getRecord().getKey(), currentContentItem.getId()), currentPos.getAnchor().getTop() + currentPos.getTop());
        }
    }

    public final void navigateToLink(final Hyperlink navigationHyperlink, int scrollAdjustment) {
        final boolean contentVisible = this.linkPanel.isVisible();
        // When the entry already points at a different item, an INNER_LINK entry is pushed first.
        // The new current entry then gets the target's label and item, and a second INNER_LINK
        // entry is pushed from it.
        if (this.controller.getItem() != null && this.controller.getItem() != navigationHyperlink.getTarget()) {
            this.navigateByType(NavType.INNER_LINK);
        }
        final ViewModel addedLink = this.controller;
        addedLink.setLabel(this.buildLinkLabel(navigationHyperlink.getTarget()));
        addedLink.setItem(navigationHyperlink.getTarget());
        this.navigateByType(NavType.INNER_LINK);
        this.updateNavButtons();
        // When layerVisible, the scroll offset is reset to 0. Otherwise it is the current scroll minus
        // the caller's offset, which is negative while the view is above that offset.
        scrollAdjustment = this.layerVisible ? 0 : this.scrollBar.getValue() - scrollAdjustment;
        // When the link panel appears with this jump and no layer shows, its height is added, and
        // any positive result becomes 0. Example: value 1200 and a caller offset of 1300 give
        // −100; a 40-pixel panel makes it −60, which is kept.
        if (!this.layerVisible && !contentVisible && this.linkPanel.isVisible() && (scrollAdjustment += this.linkPanel.getPreferredSize().height) > 0)
            scrollAdjustment = 0;
        addedLink.setScrollOffset(scrollAdjustment);
        this.controller.setScrollOffset(scrollAdjustment);
        // The view moves to the target block with that offset, and scrollToPage raises negative
        // offsets to 0.
        this.scrollToPage(navigationHyperlink.getTargetIndex(), scrollAdjustment);
        final ContentItem item = this.docManager.getItem(navigationHyperlink.getTargetIndex());
        // Afterwards the current entry names the item actually found at the target index.
        this.controller.setLabel(this.buildLinkLabel(item));
        this.controller.setItem(item);
    }

    String buildLinkLabel(final ContentItem item) {
        // Headings use their title, cut to 18 characters plus "..." when longer, so a 25-character
        // title keeps its first 18. Other items use their citation designators joined with spaces,
        // followed by the title when LicenseManager says to show it; the result may be empty.
        if (LicenseManager.isHeading(item.getKind(), true)) {
            String label = item.getTitle();
            if (label.length() > 18)
                label = label.substring(0, 18) + "...";
            return label;
        } else {
            final Context context = this.docManager.getContext();
            final List citationDesignators = context.getCitations(item);
            String citationsLabel = citationDesignators.isEmpty() ? "" : Strings.join(citationDesignators.toArray(), " ");
            if (LicenseManager.showsTitle(item)) {
                if (Strings.isNotEmpty(citationsLabel))
                    citationsLabel += " ";
                citationsLabel += item.getTitle();
            }
            return citationsLabel;
        }
    }

    public final void navigateByType(final NavType type) {
        this.showLinkPanel(ViewModel.derive(this.controller, type));
        this.updateNavButtons();
    }

    void showLinkPanel(final ViewModel controller) {
        if (this.controller != controller) {
            this.saveHistoryEntry();
            // A target that is neither the previous nor the next entry starts a new branch: every
            // entry after the current one is unlinked pair by pair, and the target is chained
            // after the current entry. Stepping to an adjacent entry keeps the chain as it is.
            if ((this.controller.getPrevious() == null || this.controller.getPrevious() != controller) && (this.controller.getNext() == null || this.controller.getNext() != controller)) {
                for (ViewModel laterEntry = this.controller.getNext(); laterEntry != null; laterEntry = laterEntry.getNext()) {
                    laterEntry.getPrevious().setNext(null);
                    laterEntry.setPrevious(null);
                }
                this.controller.setNext(controller);
                controller.setPrevious(this.controller);
            }
            // In debug mode the hint labels and link panel are left untouched.
            if (!DocumentFrame.debugMode) {
                final boolean oldVisible = this.linkPanel.isVisible();
                // Hints show only for neighbours in the same document.
                final boolean prevVisible = controller.getPrevious() != null && controller.getDocumentId() == controller.getPrevious().getDocumentId();
                final boolean nextVisible = controller.getNext() != null && controller.getDocumentId() == controller.getNext().getDocumentId();
                // An inner link with a label names that label, in the parenthesised form for
                // headings and the dash form for other items. A comparison names both states, a
                // time state names that state, and anything else gets the bare text.
                if (prevVisible) {
                    if (controller.getNavType() == NavType.INNER_LINK && !Strings.isEmpty(controller.getPrevious().getLabel())) {
                        if (LicenseManager.isHeading(controller.getPrevious().getItem().getKind(), true))
                            this.backHintLabel.setText(String.format("<html><p>Visszaugr\u00e1s: %s (ide kattint\u00e1s vagy BAL ny\u00edl)</p></html>", controller.getPrevious().getLabel()));
                        else
                            this.backHintLabel.setText(String.format("<html><p>Visszaugr\u00e1s: %s - ide kattint\u00e1s vagy BAL ny\u00edl</p></html>", controller.getPrevious().getLabel()));
                    } else if (controller.getPrevious().getStates() != null)
                        if (controller.getPrevious().getStates().length == 2)
                            this.backHintLabel.setText(String.format("<html><p>Visszaugr\u00e1s erre az \u00f6sszehasonl\u00edt\u00e1sra: [%s] \u00e9s [%s] (ide kattint\u00e1s vagy BAL ny\u00edl)</p></html>", controller.getPrevious().getStates()[0], controller.getPrevious().getStates()[1]));
                        else
                            this.backHintLabel.setText(String.format("<html><p>Visszaugr\u00e1s erre az id\u0151\u00e1llapotra: %s (ide kattint\u00e1s vagy BAL ny\u00edl)</p></html>", controller.getPrevious().getStates()[0]));
                    else
                        this.backHintLabel.setText("<html><p>Visszaugr\u00e1s (ide kattint\u00e1s vagy BAL ny\u00edl)</p></html>");
                }
                this.backHintLabel.setVisible(prevVisible);
                if (nextVisible) {
                    if (controller.getNext().getNavType() == NavType.INNER_LINK && !Strings.isEmpty(controller.getNext().getLabel())) {
                        if (LicenseManager.isHeading(controller.getNext().getItem().getKind(), true))
                            this.forwardHintLabel.setText(String.format("<html><p align=\"right\">El\u0151re ugr\u00e1s: %s (ide kattint\u00e1s vagy JOBB ny\u00edl)</p></html>", controller.getNext().getLabel()));
                        else
                            this.forwardHintLabel.setText(String.format("<html><p align=\"right\">El\u0151re ugr\u00e1s: %s - ide kattint\u00e1s vagy JOBB ny\u00edl</p></html>", controller.getNext().getLabel()));
                    } else if (controller.getNext().getStates() != null)
                        if (controller.getNext().getStates().length == 2)
                            this.forwardHintLabel.setText(String.format("<html><p align=\"right\">El\u0151re ugr\u00e1s erre az \u00f6sszehasonl\u00edt\u00e1sra: [%s] \u00e9s [%s] (ide kattint\u00e1s vagy JOBB ny\u00edl)</p></html>", controller.getNext().getStates()[0], controller.getNext().getStates()[1]));
                        else
                            this.forwardHintLabel.setText(String.format("<html><p align=\"right\">El\u0151re ugr\u00e1s erre az id\u0151\u00e1llapotra: %s (ide kattint\u00e1s vagy JOBB ny\u00edl)</p></html>", controller.getNext().getStates()[0]));
                    else
                        this.forwardHintLabel.setText("<html><p align=\"right\">El\u0151re ugr\u00e1s (ide kattint\u00e1s vagy JOBB ny\u00edl)</p></html>");
                }
                this.forwardHintLabel.setVisible(nextVisible);
                if (prevVisible || nextVisible)
                    this.resizeLabels();
                // The top block is read before the panel's visibility changes and is shown again
                // afterwards.
                final Comparison comparison = this.currentPageAtScroll();
                this.linkPanel.setVisible(prevVisible || nextVisible);
                if (this.linkPanel.isVisible()) {
                    this.showPage(comparison);
                    // A saved position is moved down by the panel's height when the panel has just
                    // appeared.
                    if (this.savedPosition != null && !oldVisible && this.linkPanel.isVisible())
                        this.savedPosition = new Position(this.savedPosition.getItem(), this.savedPosition.getAnchor(), this.savedPosition.getOffset(), this.savedPosition.getTop() + this.linkPanel.getPreferredSize().height);
                }
            }
            // The entry switches only now, after the one being left has been saved by
            // saveHistoryEntry.
            this.controller = controller;
            this.updateSearchField();
        }
    }

    public final ViewModel getCurrentLink() {
        return this.controller;
    }

    public final void onLinkRemoved(final ViewModel controller) {
        this.controller = null;
    }
    
    void toggleLinkMarker() {
        if (AppSettings.getDefaultProductId() != this.controller.getDocumentId()) {
            // Documents other than the default product flip the panel-shown flag and set the side
            // panel's visibility to the opposite of it; the default product is collapsed instead.
            // Either way the view is shown.
            final boolean panelShown = !this.controller.isPanelShown();
            if (this.controller != null) {
                this.controller.setPanelShown(Boolean.valueOf(panelShown));
            }
            if (this.splitPane != null) {
                this.splitPane.setSideVisible(!panelShown);
            }
        } else if (this.controller != null) {
            this.controller.setExpanded(false);
        }
        this.setHidden(false);
    }


	@Override
	protected final void onOpen() {
		if (this.closed) {
			return;
		}
		// The position is recorded and the pages rebuilt before OpenTask is scheduled.
		recordCurrentPosition();
		reloadCurrentChange(true);
		SwingTasks.schedule(new OpenTask(this));
	}

	@Override
	protected final void onLoad() {

		if (this.closed) {
			return;
		}

		Context context = this.docManager.getContext();
		this.docModel.setVersions(this.docModel.getVersions());
		// Two selected ranges restore a comparison: the ranges, compare mode, the ranges matched
		// by the combo, and the marks on the items.
		if ((this.controller.getSelectedRanges() != null) && (this.controller.getSelectedRanges().length == 2)) {
			context.setSelectedRanges(this.controller.getSelectedRanges());
			context.setCompareMode(true);
			TimeStateMatcher selector;
			(selector = new TimeStateMatcher(this.history, context)).setRanges(context.getComparedRanges());
			context.setResolvedRanges(selector.getResult());
			Vector items = context.getItems();
			LicenseManager.markItems(items, null, null, this.controller.getScope());
		}
		context.setHighlight(this.controller.getHighlight());
		// Without a saved position the pages are rebuilt before LoadTask is scheduled and the
		// footer links refreshed.
		if (!context.hasSavedPosition()) {
			reloadCurrentChange(true);
		}
		SwingTasks.schedule(new LoadTask(this));
		updateLinks(null);
	}

	@Override
	protected final void refreshView() {

		if (this.closed) {
			return;
		}

		Context context;
		ContentSlot slot;
		// What to show is the context's comparison, else the item of its slot, and when both are
		// missing the block at the top.
		ContentItem item = (slot = (context = this.docManager.getContext()).getSlot()) == null ? null : slot.getItem();
		Comparison comparison = context.getComparison();

		this.htmlPane.setVisible(false);

		if ((comparison == null) && (item == null)) {
			comparison = currentPageAtScroll();
		}
		updateSelectionPanel();
		updateNoticeLabel();
		updateUserState();
		boolean hadMatches = populateComparisonTable();
		updateLinksPanel();

		// When populateComparisonTable reports a last query opened without a target, the block is
		// not shown here.
		if (!hadMatches) {
			if (comparison != null) {
				showPage(comparison);
			} else {
				showDocumentPage(item);
			}
		}

		// A saved position is scrolled to through ViewScroller and loading finishes; otherwise the
		// view reloads keeping its pages.
		if (context.hasSavedPosition()) {
			ViewScroller.scroll(this.docModel, 0, false);
			this.docManager.finishLoading();
		} else {
			reloadView(true, false);
		}
		setHidden(false);
	}

	public final void selectMatchingChange() {
		DateRange range;
		// Only without a target: the first change of the link info that overlaps the current range
		// sets the target position to its section.
		if (this.controller.getTargetId() == 0) {
			if ((this.controller.getLinkInfo() != null) && !this.controller.getLinkInfo().getChanges().isEmpty() && ((range = this.docManager.getContext().getCurrentRange()) != null)) {
				for (LineInfo line : (List<LineInfo>) this.controller.getLinkInfo().getChanges()) {
					if (range.overlaps(line.getStartDay(), line.getEndDay())) {
						this.controller.setTargetPosition(line.getSectionId());
						return;
					}
				}
			}
		}
	}

	public final void applySelectedState() {
		ContentItem item;
		if ((this.controller.getTargetId() != 0) && ((item = this.docManager.findItem(this.controller.getTargetId())) != null)) {
			this.docManager.getContext().select(item, this.controller.getTargetOffset());
		}
	}

	public final void chooseDisplayState() {
		// A pending anchor becomes the target id first, so the checks below see it.
		restoreTarget();
		Context context = this.docManager.getContext();
		int dateChanged = 0;
		DateRange range;
		// The always-latest setting for these versions overrides every other rule.
		if (AppStart.getInstance().getConfig().isAlwaysLatest(context.getVersions().getId())) {
			range = context.getVersions().getLatest();
		} else {
			// Otherwise: the range already in the context; else, on first open, the single
			// selected range when it belongs to these versions; else the state at the requested
			// date; else today's state.
			if (context.getCurrentRange() != null) {
				range = context.getCurrentRange();
			} else {
				if (this.controller.isFirstOpen() && (this.controller.getSelectedRanges() != null) && (this.controller.getSelectedRanges().length == 1) && (this.controller.getSelectedRanges()[0] != null) && (this.controller.getSelectedRanges()[0].getVersions() != null)
						&& (this.controller.getSelectedRanges()[0].getVersions().getId() == context.getVersions().getId())) {
					range = this.controller.getSelectedRanges()[0];
				} else {
					if (this.controller.getRequestedDate() != null) {
						range = context.getVersions().getRangeAt(this.controller.getRequestedDate().shortValue());
					} else {
						range = context.getVersions().getRangeAt(RangeMath.today());
					}
				}
			}
			DateRange fallback = range;
			DocumentFrame frame = this;
			ContentItem item;
			Comparison comparison;

			// useDefault 1 means the range suits: there is no target, or the target item has an
			// unrelocated block in it; 0 means the target needs another state.
			int useDefault = this.controller.getTargetId() == 0
					? 1
					: (((item = frame.docManager.findItem(frame.controller.getTargetId())) != null)
							&& ((comparison = frame.comparisonFor(item, fallback)) != null) && !comparison.isRelocated()) ? 1 : 0;

			Vector items = context.getVersions().getRanges();
			DateRange matched;

			// A single selected range is replaced by its match among the versions when the target
			// does not suit, or when that range is not fixed.
			if ((this.controller.getSelectedRanges() != null) && (this.controller.getSelectedRanges().length == 1)
					&& ((useDefault == 0) || (((this.controller.getSelectedRanges()[0] != null) && !this.controller.getSelectedRanges()[0].isFixed())))) {
				if ((matched = DateRange.match(this.controller.getSelectedRanges()[0], items, true)) != null) {
					range = matched;
				}
			}
			// Without any match the newest version is used.
			if (range == null) {
				range = (DateRange) items.get(items.size() - 1);
			}

			// Only the first open may move the range further, by the target or by the link dates;
			// dateChanged is set when the target did not suit.
			if (this.controller.isFirstOpen()) {
				this.controller.setFirstOpen(false);
				// A nonzero dateChanged shows the date-change status after the new state is set.
				dateChanged = useDefault == 0 ? 1 : 0;

				// The same rule as adjustedState, written out here: the result replaces the range
				// when it is not null and differs from it.
				if (this.controller.getTargetId() != 0) {
					if ((useDefault == 0) || !range.isFixed()) {
						DateRange candidate = range;
						DocumentFrame frame1 = this;
						Context context2 = this.docManager.getContext();
						ContentItem item2;
						DateRange result;

						if ((frame1.controller.getTargetId() != 0) && (context2.getComparedRanges() == null) && ((item2 = frame1.docManager.findItem(frame1.controller.getTargetId())) != null)) {

							if (item2.getValidFrom() > item2.getValidTo()) {
								result = item2.isInForce() ? context2.getVersions().getLatest() : null;
							} else {
								short pos = RangeMath.today();

								if (item2.getValidFrom() > pos) {
									pos = item2.getValidFrom();
								} else if (item2.getValidTo() < pos) {
									pos = item2.getValidTo();
								}

								boolean sameRange = LicenseManager.isInRange(item2, candidate, frame1.controller.getScope());

								if (!LicenseManager.hasStates(item2) && (!item2.isAmended() || (item2.getKind() != 39))) {
									result = sameRange ? null : context2.getVersions().getRangeAt(pos);
								} else {

									Comparison comparison2;

									if ((comparison2 = frame1.comparisonFor(item2, sameRange ? candidate : new DateRange(pos, pos))) != null) {
										if (comparison2.isRelocated()) {
											pos = comparison2.getRelocationDate();
											frame1.controller.setTargetPosition(comparison2.getParts()[0].getPosition());

											if (pos < comparison2.getParts()[0].getValidFrom()) {
												result = context2.getVersions().getLatest();
											} else {
												result = context2.getVersions().getRangeAt(pos);
											}
										} else {
											result = sameRange ? null : context2.getVersions().getRangeAt(pos);
										}
									} else {
										result = context2.getVersions().getRangeAt(pos);
									}
								}
							}
						} else {
							result = null;
						}
						DateRange target = result;

						if ((result != null) && !range.equals(target)) {
							range = target;
						}
					}
				} else if (this.controller.getLinkInfo() != null) {
					// The same rule as pickDefaultState; a different result also sets dateChanged.
					DocumentFrame frame1 = this;
					DateRange candidate;
					if ((this.controller.getLinkInfo() != null) && (frame1.controller.getLinkInfo().getDates() != null)) {
						Vector items1 = frame1.docModel.getVersions().getRanges();
						List list = frame1.controller.getLinkInfo().getDates();
						short pos = RangeMath.today();
						int hit = 0;
						int last = items1.size() - 1;

						for (int j = 0; j < items1.size(); ++j) {
							if ((((DateRange) items1.get(j)).getStart() <= pos) && (((DateRange) items1.get(j)).getEnd() >= pos)) {
								hit = 1;
							}
							if (list.contains(((DateRange) items1.get(j)).getStart())
									|| (frame1.controller.getLinkInfo().isMarkedIncluded() && ((DateRange) items1.get(j)).isMarked())) {
								last = j;
								if (hit != 0) {
									break;
								}
							}
						}
						candidate = (DateRange) items1.get(last);
					} else {
						candidate = null;
					}
					DateRange result = candidate;

					if ((result != null) && !range.equals(result)) {
						range = result;
						dateChanged = 1;
					}
				}
			}
		}
		// The chosen state is applied, and a date change shows a status message afterwards.
		setDisplayState(range);
		if (dateChanged != 0) {
			showStatus("Figyelem, dátumváltozás történt!");
		}
	}

	public final void setDisplayState(DateRange range) {

		Context context;
		(context = this.docManager.getContext()).setRange(range);

		SwingTasks.execute(new DisplayStateTask(this, context));
	}

	boolean canShowState(DateRange range) {
		if (this.controller.getTargetId() == 0) {
			return true;
		}
		ContentItem item;
		Comparison comparison;
		return ((((item = this.docManager.findItem(this.controller.getTargetId())) != null) && ((comparison = comparisonFor(item, range)) != null)) && !comparison.isRelocated());
	}

	DateRange pickDefaultState() {
		// Walks the versions in order. hit turns on at the version that contains today and stays
		// on. Each version whose start is in the link dates, or that is marked when marked
		// versions are included, becomes last, and the first such version at or after today's one
		// ends the walk. Example: versions V0 to V3 with today in V1 and dates matching V0 and V2
		// give V2; with only V0 matching, V0. Without link dates the result is null.
		if ((this.controller.getLinkInfo() != null) && (this.controller.getLinkInfo().getDates() != null)) {

			Vector items = this.docModel.getVersions().getRanges();
			List list = this.controller.getLinkInfo().getDates();
			short pos = RangeMath.today();
			int hit = 0;
			int last = items.size() - 1;

			for (int j = 0; j < items.size(); ++j) {
				if ((((DateRange) items.get(j)).getStart() <= pos) && (((DateRange) items.get(j)).getEnd() >= pos)) {
					hit = 1;
				}
				if (list.contains(((DateRange) items.get(j)).getStart()) || (this.controller.getLinkInfo().isMarkedIncluded() && ((DateRange) items.get(j)).isMarked())) {
					last = j;
					if (hit != 0) {
						break;
					}
				}
			}
			return (DateRange) items.get(last);
		}
		return null;
	}

	DateRange adjustedState(DateRange range) {
		Context context = this.docManager.getContext();
		ContentItem item;
		if ((this.controller.getTargetId() != 0) && (context.getComparedRanges() == null) && ((item = this.docManager.findItem(this.controller.getTargetId())) != null)) {
			// Only for a target outside comparison mode. An item whose validFrom is after its
			// validTo goes to the latest state when in force, otherwise null, which keeps the
			// range.
			if (item.getValidFrom() > item.getValidTo()) {

				if (item.isInForce()) {
					return context.getVersions().getLatest();
				}
				return null;
			} else {

				// pos is today clamped into the item's validity: a later validFrom raises it, an
				// earlier validTo lowers it.
				short pos = RangeMath.today();

				if (item.getValidFrom() > pos) {
					pos = item.getValidFrom();
				} else if (item.getValidTo() < pos) {
					pos = item.getValidTo();
				}

				boolean sameRange = LicenseManager.isInRange(item, range, this.controller.getScope());
				// An item without states (other than an amended kind-39 item) keeps the range when
				// the range already covers it, and otherwise gets the state at pos.
				if (!LicenseManager.hasStates(item) && (!item.isAmended() || (item.getKind() != 39))) {
					if (sameRange) {
						return null;
					}
				} else {

					Comparison comparison;

					// Items with states look up their block in the range, or at pos. A relocated
					// block moves pos to the relocation date and sets the target position, and a
					// date before the part's validity gives the latest state. An unrelocated block
					// in the range keeps it (null).
					if ((comparison = comparisonFor(item, sameRange ? range : new DateRange(pos, pos))) != null) {
						if (comparison.isRelocated()) {
							pos = comparison.getRelocationDate();
							this.controller.setTargetPosition(comparison.getParts()[0].getPosition());
							if (pos < comparison.getParts()[0].getValidFrom()) {
								return context.getVersions().getLatest();
							}
						} else if (sameRange) {
							return null;
						}
					}
				}
				return context.getVersions().getRangeAt(pos);
			}
		}
		return null;
	}

	void updateSelectionPanel() {
		// Comparison mode shows the comparer pane at the stored height, collapsed when the entry
		// says so; otherwise it is hidden and reset.
		if (this.docManager.getContext().isCompareMode()) {
			this.comparerPane.setVisible(true);
			if (this.controller.isComparerCollapsed()) {
				this.comparerPane.collapse();
			}
			this.comparerPane.setExpandedHeight(this.controller.getComparerHeight());
			this.history.refresh();
			updateComparerLabel();
		} else {
			this.comparerPane.setVisible(false);
			this.comparerPane.reset();
		}
	}

	void updateNoticeLabel() {
		// When the notice is on for this document, the notice template is filled with the close
		// image URL and shown in the side panel with its stored state.
		if (AppStart.getInstance().getConfig().isNoticeShown(this.controller.getDocumentId())) {

			ClassLoader classLoader;
			String text = Strings.readResource(this, "/" + ThemeColors.getResourceDir() + "/COVIDLabel.html").replace(
					"-*IMAGE_CLOSE*-",
					(classLoader = getClass().getClassLoader()).getResource(ThemeColors.getResourceDir() + "/images/panelclose.gif").toString());
			this.sidePanel.setHtml(text);
			this.sidePanel.setText(text);
			this.sidePanel.setNoticeState(this.controller.getNoticeState());
			this.sidePanel.setVisible(true);
			this.sidePanel.invalidate();
		} else {
			this.sidePanel.setVisible(false);
		}
	}

	void updateUserState() {
		// The access level read here makes the notes read-only in updateLinksPanel when it is
		// below 1.
		accessLevel = AppStart.getInstance().getConfig().getAccessLevel(this.controller.getDocumentId());
		applyPermissions(this.controller.getPermissions());
	}

	public final void updateComparerLabel() {

		Context context;
		if ((context = this.docManager.getContext()).getComparedRanges() != null) {

			// Fill the comparer template with both compared time states and the icon locations
			// An empty formatted end date means the state is open-ended, and it is shown as "...
			// ". Both compared ranges, index 0 and 1, must be present.
			String labelHtml = Strings.readResource(this, "/" + ThemeColors.getResourceDir() + "/DocumentComparerLabel.html")
					.replace("-*FROMTS_START*-", RangeMath.format(context.getComparedRanges()[0].getStart()))
							.replace("-*FROMTS_END*-", RangeMath.format(context.getComparedRanges()[0].getEnd()).equals("") ? "... " : RangeMath.format(context.getComparedRanges()[0].getEnd()))
									.replace("-*LASTTS_START*-", RangeMath.format(context.getComparedRanges()[1].getStart()))
											.replace("-*LASTTS_END*-", RangeMath.format(context.getComparedRanges()[1].getEnd()).equals("") ? "... " : RangeMath.format(context.getComparedRanges()[1].getEnd()));

			ClassLoader classLoader;
			String up = (classLoader = getClass().getClassLoader()).getResource(ThemeColors.getResourceDir() + "/images/chup.png").toString();
			String down = classLoader.getResource(ThemeColors.getResourceDir() + "/images/chDown.png").toString();
			String close = classLoader.getResource(ThemeColors.getResourceDir() + "/images/panelclose.gif").toString();
			String html = labelHtml.replace("-*IMAGE_UP*-", up).replace("-*IMAGE_DOWN*-", down).replace("-*IMAGE_CLOSE*-", close);
			// A collapsed pane only receives the HTML through setHtml; an expanded one shows it,
			// scrolled to the start.
			if (this.controller.isComparerCollapsed()) {
				this.comparerPane.setHtml(html);
			} else {
				this.comparerPane.setText(html);
				this.comparerPane.setCaretPosition(0);
				this.comparerPane.setVisible(true);
			}
		} else {
			this.comparerPane.setText("");
			this.comparerPane.setVisible(false);
		}
	}

	final void syncComparisonFlag() {
		boolean hasLinks = this.controller.getLinkInfo() != null;
		this.controller.setHasLinks(hasLinks);
		if (this.comparisonView != null) {
			this.comparisonView.setContext(this.docManager.getContext());
		}
	}

	boolean populateComparisonTable() {
		boolean anyNew = false;
		Context context;
		// With link info, stored results rebuild the rows as they were saved. Otherwise every
		// record runs its search, and without link info the panel is hidden.
		if (this.controller.getLinkInfo() != null) {

			this.comparisonView.setVisible(true);
			List list = this.controller.getLinkInfo().getRecords();
			(context = this.docManager.getContext()).setRecords(list);
			this.comparisonView.setContext(context);
			this.comparisonView.clearRows();
			Map storedResults;
			if ((storedResults = this.controller.getResults()) != null) {
				Map previousResults = this.controller.getPreviousResults();
				context.setResults(storedResults);
				context.setPreviousResults(previousResults);
				Map titles = this.controller.getResultTitles();
				Map counts = this.controller.getResultCounts();
				Iterator entries = storedResults.entrySet().iterator();

				// Rows with a null record key are skipped. Previous results are restored only when
				// a previous storedResults exists.
				while (entries.hasNext()) {

					Map.Entry entry;

					SearchQuery key;
					if ((key = (SearchQuery) (entry = (Map.Entry) entries.next()).getKey()) != null) {

						this.comparisonView.addRow(key, titles != null ? (String) titles.get(key) : null, counts != null ? (Integer) counts.get(key) : null, (Map) entry.getValue());

						if (previousResults != null) {
							context.restoreResults(key, (Map) entry.getValue(), (Map) previousResults.get(key));
						}
					}
				}
			} else if (list != null) {

				int size = list.size();

				// Without a target (id 0 or less) the last record is run with its hits marked, and
				// that is what the method reports.
				int lastFlag = this.controller.getTargetId() <= 0 ? 1 : 0;

				for (int i = 0; i < size; ++i) {

					SearchQuery record = (SearchQuery) list.get(i);

					Map resultMap = context.getResultMap();

					Map results = new LinkedHashMap();

					// A record's result map is reused when the context already has one, otherwise
					// created and registered.
					if (resultMap.containsKey(record)) {
						results = (Map) resultMap.get(record);
					} else {
						resultMap.put(record, results);
					}
					RowPanel rowPanel = this.comparisonView.addRow(record, results);

					boolean isLast = (lastFlag != 0) && ((i + 1) == size);
					anyNew |= isLast;

					boolean opened = showMatches(record, MatchScope.SEARCH_RESULT, results, true, false, isLast);
					// A selected query with no hits is unselected and run again, and its checkbox
					// is cleared.
					if (results.isEmpty() && record.isSelected() && (rowPanel != null)) {

						record.setSelected(false);
						opened = showMatches(record, MatchScope.SEARCH_RESULT, results, true, false, isLast);
						rowPanel.getCheckBox().setSelected(false);
					}
					rowPanel.setCount(results.size());
					// A search that finds nothing reloads the view without keeping its pages.
					if (!opened) {
						reloadView(false, false);
					}
					context.storeResults(record, MatchScope.SEARCH_RESULT, results);
				}
			}
		} else if (this.comparisonView != null) {
			this.comparisonView.setVisible(false);
		}
		return anyNew;
	}

	final void refreshMarkerPanel() {
		this.annotations.setContext(this.docManager.getContext());

		this.annotations.setMarkersShown(this.controller.areMarkersShown());
		this.annotations.setVisible(this.controller.isAnnotationsVisible());
		this.annotations.setReadOnly(this.controller.isReadOnly());
	}

	void updateLinksPanel() {

		if (this.notesPanel != null) {
			// Notes are read-only when the entry is read-only or the access level is below 1.
			this.notesPanel.fill(this.controller, this.controller.isReadOnly() || this.accessLevel < 1);
		}
		this.annotations.loadMarkers(this.controller.getMarkers());
		Context context = this.docManager.getContext();
		this.annotations.setContext(context);

		this.annotations.setMarkingEnabled(markersEnabled());
		this.annotations.setMarkers(this.controller.getMarkers());
		// An entry without markers gets the defaults: all markers shown, own and shared off, and
		// an empty filter.
		if (this.controller.getMarkers() == null) {

			this.annotations.setAllShown(true);
			this.annotations.setOwnShown(false);
			this.annotations.setSharedShown(false);
			this.annotations.setFilterText("");
			this.annotations.setReadOnly(this.controller.isReadOnly());
		} else {

			this.annotations.setAllShown(this.controller.getMarkers().isAllShown());
			this.annotations.setOwnShown(this.controller.getMarkers().isOwnShown());
			this.annotations.setSharedShown(this.controller.getMarkers().isSharedShown());
			this.annotations.setReadOnly(this.controller.isReadOnly());

			this.annotations.setNotesShown(this.controller.getMarkers().isNotesShown());
			this.annotations.setFilterText(this.controller.getFilterText());
			this.annotations.setMarkerTypes(this.controller.getMarkerTypes());
			context.setHiddenMarkers(this.controller.getHiddenMarkers());
			context.setMarkerOrder(this.controller.getMarkerOrder());
			context.setMarkers(this.controller.getMarkers());

		}
	}

	public final void repaintAndReload() {
		repaint();
		updateScrollState(true);
		// When the frame is not visible, the matches of every scope are invalidated.
		if (!isVisible()) {
			this.docManager.getContext().invalidate(MatchScope.ALL, true);
		}
	}

	public final void toggleView() {
		// Blocked for the locked source or while the glass pane shows. Opening sets the context
		// and border, and makes the bar read-only unless the tree is enabled and has children.
		if ((AppSettings.getLockedSourceId() == this.controller.getSource().getId()) || this.getGlassPane().isVisible()) {
			return;
		}
		if (!this.annotations.isVisible()) {
			if (this.docManager != null) {
				this.annotations.setContext(this.docManager.getContext());
			}
			this.updateLeftBorder();
			this.annotations.open();
			if (this.contentsTree != null) {
				this.annotations.setReadOnly(!(this.contentsTree.isEnabled()
						&& this.contentsTree.getTreeModel().getChildCount(this.contentsTree.getTreeModel().getRoot()) > 0));
			}
			this.repaintAndReload();
		} else {
			this.annotations.close();
		}
	}

	public final void focusSearchField() {
		// Frames with an editor ignore the call, as do the locked source and a frame under its
		// glass pane.
		if (this.editor != null) {
			return;
		}
		if ((AppSettings.getLockedSourceId() == this.controller.getSource().getId()) || this.getGlassPane().isVisible()) {
			return;
		}
		this.searchField.setEnabled(true);
		this.searchField.selectAll();
		this.searchField.requestFocus();
	}


    /**
     * Choose file for saving content
     *
     * @param scope
     *            the file types offered (html, pdf, doc, or all)
     *
     * @return the chosen file, or null if the dialog was cancelled
     */
    public static File chooseSaveFile( SaveScope scope ) {
        JFileChooser chooser = new SaveFileChooser(
            AppStart.getInstance().getPreferences().getLastSaveDir()
        );
        chooser.setDialogTitle( "Dokumentum mentése..." );
        chooser.setApproveButtonText( "Mentés" );
        chooser.setDialogType( JFileChooser.SAVE_DIALOG );
        // When the Word filter is offered, it is the preselected one.
        ExtensionFilter selected = null;
        if ( scope == SaveScope.ALL || scope == SaveScope.DOC ) {
            selected = new ExtensionFilter( "doc", "Word dokumentum" );
            chooser.addChoosableFileFilter( selected );
        }
        if ( scope == SaveScope.ALL || scope == SaveScope.PDF ) {
            chooser.addChoosableFileFilter( new ExtensionFilter( "pdf", "PDF dokumentum" ) );
        }
        if ( scope == SaveScope.ALL || scope == SaveScope.HTML ) {
            ExtensionFilter fileFilter = new ExtensionFilter( "html", "Weblap" );
            fileFilter.addExtension( "htm" );
            chooser.addChoosableFileFilter( fileFilter );
        }
        if ( selected != null ) chooser.setFileFilter( selected );
        File chosen = null;
        int result = 0;
        // Cancel returns null; any other result that is not approval shows the dialog again. A
        // missing parent folder or a declined overwrite also reopens it. A writable target (the
        // file if it exists, else its folder) is remembered and returned; otherwise an error shows
        // and the dialog reopens.
        while ( ( result = chooser.showSaveDialog( AppStart.getInstance().getMainWindow() ) ) != JFileChooser.CANCEL_OPTION ) {
            if ( result != JFileChooser.APPROVE_OPTION ) continue;
            String path = chooser.getSelectedFile().getAbsolutePath();
            // The extension follows the scope or the chosen filter's description (checked for
            // ".htm" and ".doc"); a name that already ends correctly is kept, and everything else
            // ends in .pdf.
            if ( scope == SaveScope.HTML || chooser.getFileFilter().getDescription().contains( ".htm" ) ) {
                if ( !path.endsWith( ".htm" ) && !path.endsWith( ".html" ) ) {
                    path += ".html";
                }
            } else if ( scope == SaveScope.DOC || chooser.getFileFilter().getDescription().contains( ".doc" ) ) {
                if ( !path.endsWith( ".doc" ) ) {
                    path += ".doc";
                }
            } else if ( !path.endsWith( ".pdf" ) ) path += ".pdf";
            chosen = new File( path );
            File parentDir = chosen.getParentFile();
            if ( !parentDir.exists() ) {
                Strings.showError( null, "A megadott útvonal nem található: " + parentDir.getPath() );
                continue;
            }
            if ( chosen.exists() && Strings.confirm( ThemeColors.getMainFrame(), "A kiválasztott fájl már létezik.\n" + "Szeretné felülírni?", JOptionPane.YES_NO_OPTION ) != 0 )
                continue;
            if ( ( chosen.exists() ? chosen : parentDir ).canWrite() ) {
                AppStart.getInstance().getPreferences().setLastSaveDir( chosen.getParent() );
                return chosen;
            }
            Strings.showError( null, "A megadott fájl nem hozható létre. A fájlt egy másik "
                + "alkalmazás már használja vagy nem rendelkezik a fájl "
                + "létrehozásához szükséges jogusultságokkal." );
        }
        return null;
    }

    /**
     * Get document annotation panel
     *
     * @return the note panel
     */
    public final jComponents.AnnotationPanel getAnnotations() {
        return annotations;
    }

    /**
     * Get the comparison toolbar
     *
     * @return the toolbar
     */
    public final jComponents.SearchRowsPanel getToolbar() {
        return comparisonView;
    }

    /**
     * Get metadata of the current document
     *
     * @return the metadata
     */
    public final Metadata getDocumentSettings() {
        return controller.getMetadata();
    }

    @Override
    public final void setHidden( boolean status ) {
        super.setHidden( status );
        hidden = status;
    }

    /**
     * Return quota of remaining pages
     *
     * @return the number of pages that can be printed now
     */
    public final int getRemainingPrints() {
        return printLimiter.getRemaining( System.currentTimeMillis() );
    }

    /**
     * Use limiter descriptive text
     * <p>
     * Display different text depending on the document type.
     * </p>
     *
     * @return the description of the print limit
     *
     * @see #checkPrintLimit()
     */
    public final String describePrintLimit() {
        // A print-limited document gets the quota status with book or document wording. Otherwise,
        // without flagged pages the older-state text is returned with no quota status, and with
        // flagged pages the embedding text is returned with the quota status.
        final String limitIs = "2 percenként 5 oldal nyomtatható.";
        if ( Strings.isPrintLimited( this ) ) return buildPrintMessage( ( Strings.isBook( docModel == null ? null : docModel.getSource() ) ? "Könyvből " : "A dokumentumból " ) + limitIs );
        if ( !hasFlaggedPage() ) return "1990. év előtti időállapotban a dokumentumból\n" + limitIs;
        return buildPrintMessage( "Könyvek szövegsorának beágyazása eset" + "én a jogszabályból\n" + limitIs );
    }

    /**
     * Build print limit status message
     *
     * @param intro
     *            intro line of the message
     *
     * @return the text of the message
     */
    String buildPrintMessage( String intro ) {
        // Without any record, the whole window's allowance is described. When the allowance is
        // used up, the text gives the seconds until the oldest record leaves and how many pages it
        // frees; otherwise the seconds until then and the pages still allowed. Example: a 120000
        // ms window, now 500000 and oldest 430000 give (430000 − 380000) / 1000 = 50 seconds.
        long current = System.currentTimeMillis();
        int countAllowed = printLimiter.getRemaining( current );
        long elapsed = current - printLimiter.getWindowMillis();
        IdOption peek = printLimiter.getOldest();
        if ( peek == null ) return intro + "\nA következő " + ( printLimiter.getWindowMillis() / 1000 )
            + " másodpercben " + printLimiter.getLimit() + " oldal nyomtatható.";
        else if ( countAllowed == 0 ) return intro + "\nLegközelebb " + ( ( (Long) peek.getFirst() - elapsed ) / 1000 )
            + " másodperc múlva nyomtatható " + ( ( (Integer) peek.getSecond() ).intValue() )
            + " darab oldal.";
        return intro + "\nA következő " + ( ( (Long) peek.getFirst() - elapsed ) / 1000 ) + " másodpercben "
            + "még " + countAllowed + " oldal nyomtatható.";
    }

    /**
     * Check if the displayed books contains at least one flagged page
     *
     * @return the check result
     */
    boolean hasFlaggedPage() {
        // True when any block is flagged; false whenever the view, its context or its pages are
        // missing.
        if ( docManager == null ) return false;
        Context lstConts = docManager.getContext();
        if ( lstConts == null ) return false;
        List contents = lstConts.getPages();
        if ( contents == null ) return false;
        for ( final Iterator cont = contents.iterator(); cont.hasNext(); ) {
            if ( ( (Comparison) cont.next() ).isFlagged() ) return true;
        }
        return false;
    }

    /**
     * Check if any of the print limit conditions applies
     *
     * @return the check result
     *
     * @see #hasFlaggedPage()
     */
    public final boolean canPrint() {
        if ( Strings.isPrintQuotaActive() ) return true;
        if ( hasFlaggedPage() ) return true;
        if ( hasOlderState() ) return true;
        return false;
    }

    /**
     * Determine whether this file means an older situation.
     *
     * @return the result of this check
     */
    boolean hasOlderState() {
        // True only when the owner's type code plus 128 is in seenSet, the time state starts at a
        // real date (not -32768) before 1990 and ends before 32766, and, walking the owner's links
        // from the newest, a link ending before 32766 comes before a null or the current state.
        if ( docManager == null ) return false;
        Context lstConts = docManager.getContext();
        if ( lstConts == null ) return false;
        Owner firstVar;
        if ( ( firstVar = docManager.getContext().getOwner() ) == null
            || !seenSet.contains( firstVar.getTypeCode() + 128 ) ) return false;
        DateRange thisVer = lstConts.getDateRange();
        if ( thisVer == null ) return false;
        short from = thisVer.getFrom();
        if ( from == -32768 || EARLIEST_DATE <= from ) return false;
        if ( 32766 <= thisVer.getTo() ) return false;
        List dateRanges = new ArrayList( firstVar.getLinks() );
        Collections.reverse( dateRanges );
        for ( final Iterator i = dateRanges.iterator(); i.hasNext(); ) {
            DateRange comparedDates = (DateRange) i.next();
            if ( comparedDates == null ) break;
            if ( thisVer.equals( comparedDates ) ) break;
            if ( 32766 > comparedDates.getTo() ) return true;
        }
        return false;
    }

    /**
     * Check print limit and report
     * <p>
     * Shows the print limit notice and decides whether the print may go on.
     * </p>
     *
     * @return the allowance check result
     */
    boolean checkPrintLimit() {
        // The notice shows first; as in print, a true answer while no prints are left refuses. A
        // flagged page shows the error and allows, and an older state shows it and allows only
        // while prints remain.
        boolean fullCache = getRemainingPrints() == 0;
        String message = describePrintLimit();
        if ( Strings.showQuotaNotice( this, message ) && fullCache ) return false;
        if ( hasFlaggedPage() ) Strings.showError( this, message );
        else if ( hasOlderState() ) {
            Strings.showError( this, message );
            if ( fullCache ) return false;
        }
        return true;
    }

    /**
     * Record print event
     *
     * @param current
     *            the current time
     * @param pagesToPrint
     *            the print size (pages)
     */
    public final void recordPrint( long current, int pagesToPrint ) {
        printLimiter.record( current, pagesToPrint );
    }


    /**
     * Force page display.
     */
    public final void refreshPages() {
        if ( docManager != null ) docManager.refresh();
    }

    /**
     * HTML text for narrow display
     *
     * @return the text
     */
    static String narrowButtonLabel() {
        // The two-line label is wrapped in a body with the theme's colour only when the theme
        // defines that colour.
        String bodyTag = ( ThemeColors.getColor( "documentToolBarNarrowForeground" ) == null ? ""
            : "<body color=\"" + ThemeColors.getColorHex( "documentToolBarNarrowForeground" ) + "\">" );
        return "<html>" + bodyTag + "Keskeny<br>tördelés</html>";
    }

    /**
     * Re-send the current pointer position to the page view as a mouse move
     */
    public final void replayPointerMove() {
        // Only while the scroll bar has focus and the pointer is over the page view: a synthetic
        // MOUSE_MOVED without modifiers or clicks lets the page view react to the content now
        // under the unmoved pointer.
        if ( docManager == null || !scrollBar.hasFocus() ) return;
        PointerInfo ptr = MouseInfo.getPointerInfo();
        Point position = ptr.getLocation();
        SwingUtilities.convertPointFromScreen( position, docManager );
        if ( position.x < 0 || position.y < 0 || position.x >= docManager.getWidth()
            || position.y >= docManager.getHeight() ) return;
        docManager.processPointer( new MouseEvent(
            docManager, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(),
            0, position.x, position.y, 0, false
        ) );
    }

    @Override
    public void setBounds( Rectangle bound ) {
        // With narrowLayoutBox selected, only x, y and the height follow bound and the current
        // width is kept; fitToBounds uses the four-int overload to change the width.
        Rectangle frameBounds = getBounds();
        super.setBounds( narrowLayoutBox.isSelected() ? new Rectangle( bound.x, bound.y, frameBounds.width, bound.height )
            : bound );
    }

    @Override
    public void setSize( int w, int h ) {
        // The same rule as setBounds: in the narrow layout only the height changes.
        Rectangle bounds = getBounds();
        int width = ( narrowLayoutBox.isSelected() ? bounds.width : w );
        super.setSize( width, h );
    }

    @Override
    public final String getListTitle() {
        // The title comes from the owner's first label part; without an owner, the inherited title
        // is used.
        Owner owner = ( controller == null ? null : controller.getOwner() );
        if ( owner != null ) {
            return owner.getLabelParts( true )[0];
        }
        return super.getListTitle();
    }

    /**
     * Create separator component for the toolbar
     *
     * @return the compiled UI component
     */
    static JToolBar.Separator createSeparator() {
        JToolBar.Separator sep = new JToolBar.Separator();
        sep.setOrientation( SwingConstants.VERTICAL );
        sep.setSeparatorSize( new Dimension( 4, 23 ) );
        return sep;
    }

    /**
     * Determine whether preserve comments on selections
     *
     * @return the selected check
     */
    public final boolean isKeepNotes() {
        return includeNotesBox.isSelected();
    }

    /**
     * Allow/disable selection with a single mouse click
     *
     * @param mode
     *            select on a single left click
     */
    public final void setClickSelect( boolean mode ) {
        leftClickSelectBox.setSelected( mode );
        LeftClickSelectBoxes.refresh( leftClickSelectBox );
    }

    /**
     * Apply match results of a previous selection
     * <p>
     * This method adds the positions to the selection.
     * </p>
     *
     * @param items
     *            the list of previous positions
     *
     * @return true if at least one range was added
     */
    boolean applyMatches( List items ) {
        // Each stored highlight is found by the first locator of its start and end sections. It is
        // added only when both blocks exist and hold the same locators as stored, so highlights
        // from a changed text are dropped.
        boolean hasMarks = false;
        if ( items != null && items.size() > 0 ) {
            for ( final Iterator i = items.iterator(); i.hasNext(); ) {
                Highlight hit = (Highlight) i.next();
                Comparison first = docModel.getSections().find( hit.getStartSection().getLocators()[0] );
                Comparison second = docModel.getSections().find( hit.getEndSection().getLocators()[0] );
                if ( first == null || second == null ) continue;
                if ( !sameSections( first, hit.getStartSection() ) ) continue;
                if ( !sameSections( second, hit.getEndSection() ) ) continue;
                int start = hit.getStartOffset();
                int end = hit.getEndOffset();
                docManager.getSelectionModel().addRange( first, second, start, end );
                hasMarks = true;
            }
        }
        return hasMarks;
    }

    /**
     * Check if two sections contain the same list of locators
     *
     * @param section
     *            the first selection
     * @param stored
     *            the second selection
     *
     * @return true, if both have the same locators
     */
    static boolean sameSections( Comparison section, Comparison stored ) {
        // Same number of locators, and every stored locator is in the section, in any order.
        // Example: [a, b] against stored [b, a] is true; [a, b] against [a, c] is false.
        if ( section == null || stored == null ) return false;
        if ( section.getLocators().length != stored.getLocators().length ) return false;
        for ( int i = 0; i < stored.getLocators().length; i++ ) {
            if ( !section.contains( stored.getLocators()[i] ) ) return false;
        }
        return true;
    }

    @Override
    protected final void updateHighlights( boolean darker ) {
        // A block joins the list when it is not right after the last end page seen. Example: hits
        // on pages 3–4, 5–6 and 9 add 3, skip 5 (5 ≤ 4 + 1) and add 9 (9 > 6 + 1).
        List ranges = null;
        if ( ( ranges = collectItems( docManager ) ) == null || ranges.isEmpty() ) return;
        List pagesToHighlight = new LinkedList(); // List of Page
        Integer lastPage = null;
        for ( final Iterator i = ranges.iterator(); i.hasNext(); ) {
            Highlight hit = (Highlight) i.next();
            Comparison start = null;
            if ( ( start = docModel.getSections().find( hit.getFirstSection()
                .getLocators()[0] ) ) == null ) continue;
            if ( lastPage == null || start.getPageNumber() > lastPage.intValue() + 1 )
                pagesToHighlight.add( start );
            Comparison end = docModel.getSections().find( hit.getLastSection()
                .getLocators()[0] );
            if ( end != null ) lastPage = Integer.valueOf( end.getPageNumber() );
            else lastPage = Integer.valueOf( start.getPageNumber() );
        }
        docModel.highlightPages( pagesToHighlight, darker );
    }

    /**
     * Refresh the click selection checkbox
     */
    void refreshToolBar() {
        LeftClickSelectBoxes.refresh( leftClickSelectBox );
    }

    /**
     * Copy document name to clipboard
     */
    public final void copyDocumentText() {
        // Without an entry or owner, nothing is copied.
        if ( controller == null || controller.getOwner() == null ) return;
        Toolkit.getDefaultToolkit().getSystemClipboard()
            .setContents(
                new StringSelection(
                    controller.getOwner().getDisplayLabel()
                ), null
            );
    }

    /**
     * Handle a panel that was shown again
     *
     * @param panel
     *            the unhidden panel component
     */
    public final void onPanelUnhidden( JComponent panel ) {
        // Only the side panel is handled, by clearing its hidden setting; any other panel is only
        // logged.
        if ( sidePanel == panel ) {
            AppStart.getInstance().getPreferences().getViewOptions().setSidePanelHidden( false );
        } else Strings.log(
            "WARNING: Unhandled unhidden panel[ " + panel.getClass()
                .getName() + "]=" + panel
        );
    }

    /**
     * Close displayed document
     */
    void closeDocument() {
        if ( controller == null ) return;
        controller.close();
    }

    static String buildHtmlPreview( String meta, String template ) {
        // Builds the same preview page as the template branch of loadDocument, from a title and
        // the template text.
        String header = Strings.escapeHtml(
            meta
        );
        String extraInfo = "Ön most az iratminta előnézetét látja, nem a teljes iratmintát. "
            + "<u>A teljes iratminta a Letöltés gombokkal tölthető le szerkesztésre.</u>";

        String fontFamily = AppStart.getInstance().getPreferences().getViewOptions().getFontFamily();
        int fontSize = ThemeColors.getFonts()[0]
            .getSize();
        int bodySize = ThemeColors.getFonts()[14]
            .getSize();
        HtmlBuilder helper = new HtmlBuilder().html().head().title( header );
        String[] rules = {
            String
                .format( "body, p, div, table { font-family: \"%s\"," + " serif; font-size: %dpt; margin: 0; }",
                    fontFamily, Integer.valueOf( bodySize ) ),
            String
                .format( "h1 { font-family: \"%s\", serif; font-size: %dpt;" + " margin: 0 0 1em 0; }",
                    fontFamily, Integer.valueOf( fontSize ) ),
            "p { margin: 0; }",
            "hr { border-top: 1px solid #222222; margin: 1em 0; }",
            "sup { font-size: 75%; }"
        };
        helper.open( "style" ).attr( "type", "text/css" ).endTag().newline();
        for ( String rule : rules ) {
            helper.text( rule ).newline();
        }
        // close style and head, then the body holds the title, the notice table and the template
        return helper.close().close().body()
            .open( "h" + 1 ).text( header ).close()
            .open( "table" ).attr( "border", "0" ).attr( "color", "black" ).attr(
                "bgcolor", "#ffcccc"
            ).attr( "cellpadding", 15 ).attr( "cellspacing", 0 ).attr( "width", "100%" )
            .open( "tr" ).open( "td" ).attr( "valign", "justify" ).attr( "border", 0 )
            .text( extraInfo ).close( 3 ).hr().text( template )
            .close().close().toString().replace(
                "<table ",
                "<table border=1 cellpadding=5 "
            ).replace(
                "<hr",
                "<hr noshade"
            );
    }

    /**
     * Open the current document on the web
     */
    static void openOnWeb( DocumentFrame frame, boolean test ) {
        // The web page opens at the number of the current position's target (0 without a
        // position), in the from-date of the combo's range.
        int position = frame.currentPosition() == null ? 0 : frame.currentPosition().getTarget().getNumber();
        DateRange range = frame.history.getSelectedRange();
        AppStart.getInstance().openOnWeb( frame.controller.getDocumentId(), position, test ? PopupAction.WEB_TEST : PopupAction.WEB,
            range == null ? null : Short.valueOf( range.getFrom() ) );
    }

    static boolean markPendingRefresh( DocumentFrame frame, boolean value ) {
        frame.pendingRefresh = value;
        return value;
    }

    /**
     * Store the narrow layout setting and lay the window out again
     */
    static void applyNarrowLayout( DocumentFrame frame ) {
        // The narrow setting is stored in the view options and saved, and then all windows are
        // laid out again.
        Preferences preferences = AppStart.getInstance().getPreferences();
        ViewOptions options = preferences.getViewOptions();
        options.setNarrowLayout( frame.narrowLayoutBox.isSelected() );
        preferences.save( options, true );
        AppStart.getInstance().getMainWindow();
        WindowManager.relayout();
    }

    static boolean markAutoFit( DocumentFrame frame, boolean value ) {
        frame.autoFit = value;
        return value;
    }

    static void showSectionOf( DocumentFrame frame, Comparison section ) {
        frame.showPage( section );
    }

    /**
     * Scroll the page view to follow the scroll bar value
     */
    static void onScroll( DocumentFrame frame, AdjustmentEvent event ) {
        if ( frame.docManager.getContext() != null ) {
            int value = event.getValue();
            // The view moves only when the bar value differs from lastScrollValue and is nonzero, or
            // when it returns to 0 from a nonzero lastScrollValue.
            if ( value != 0 && frame.lastScrollValue != value || frame.lastScrollValue != 0 && value == 0 ) {
                int delta = value - frame.lastScrollValue;
                // A jump of at least the view height redraws from the new value with no offset.
                // Smaller moves pass the signed delta. With height 600, lastScrollValue 100 and value
                // 150, delta is 50 and the call is scrollTo(700, 50); going back to 50 gives
                // scrollTo(50, -50).
                if ( Math.abs( delta ) >= frame.docManager.getHeight() ) {
                    frame.docManager.scrollTo( value, 0 );
                } else if ( delta > 0 ) {
                    frame.docManager.scrollTo( frame.docManager.getHeight() - Math.abs( delta ) + value, delta );
                } else {
                    frame.docManager.scrollTo( value, delta );
                }
                frame.lastScrollValue = value;
            }
            frame.replayPointerMove();
            AppStart.getInstance().updateStatus();
        }
    }

    static void updateLayoutOf( DocumentFrame frame, boolean value ) {
        frame.updateLayoutWidth( value );
    }

    static boolean enableDebugMode( boolean value ) {
        debugMode = value;
        return value;
    }

    static void refreshClickSelect( DocumentFrame frame ) {
        LeftClickSelectBoxes.refresh( frame.leftClickSelectBox );
    }

    /**
     * Search the notes for the text of the search field
     */
    static void searchNotes( DocumentFrame frame ) {
        String text;
        if ( !Strings.isEmpty( text = frame.searchField.getText() ) ) {
            frame.annotations.search( text );
        }
    }

    static void showPositionOf( DocumentFrame frame, Position position ) {
        frame.showLocation( position );
    }

    /**
     * Toggle the folded state, or restore it for the start document
     */
    static void toggleFolding( DocumentFrame frame, boolean value ) {
        // Any document except the start document flips its folded state and shows the divider only
        // when unfolded; the start document restores its folding instead. Either way the view is
        // shown.
        int startId = Environment.getStartDocumentId();
        if ( frame.controller != null && startId != frame.controller.getDocumentId() ) {
            boolean folded = !frame.controller.isFolded();
            if ( frame.controller != null ) {
                frame.controller.setFolded( Boolean.valueOf( folded ) );
            }
            if ( frame.splitPane != null ) {
                frame.splitPane.setDividerVisible( !folded );
            }
        } else if ( frame.controller != null ) {
            frame.controller.restoreFolding( false );
        }
        frame.setHidden( false );
    }

  //---- Helpers and the listener targets ----

  /** The saved place that a navigation target names: its item, at the top of the view. */
  Position resolvePosition(NavigationTarget target) {
    // The block comes from pageOf and may be null when the item has no block yet.
    if (target == null || target.getItem() == null) {
      return null;
    }
    return new Position(target.getItem(), pageOf(target.getItem()), target.getOffset(), 0);
  }

  /** Law frames: the toolbar, the split view with the outline, the page view and the status line. */
  final void setUpLawView() {
    buildUi();
  }

  /** Wires the page view: the frame's own scroll bar and key bindings drive it. */
  final void setUpNavigator() {
    docManager.setFocusable(true);
    docManager.setOpaque(true);
  }

  /** Rebuilds the back/forward hints from the history entry shown (a null target keeps the place). */
  final void updateNavigation(NavigationTarget target) {
    if (target != null) {
      savedPosition = resolvePosition(target);
    }
    updateNavigation();
  }

  final void updateNavigation() {
    if (controller != null && docManager != null) {
      updateNavButtons();
    }
  }

  /** The time-state combo follows the document shown. */
  final void refreshHistory() {
    if (docManager != null && docManager.getContext() != null && docManager.getContext().getVersions() != null) {
      history.update(docManager.getContext());
    }
  }

  /** Enables the toolbar buttons that the frame type and the document allow. */
  final void updateButtonState() {
    updateExternalButtons();
    boolean law = frameType == ViewKind.LAW_DOCFRAME;
    // Law frames enable navigation, compare and change stepping, and other frames disable them;
    // print stays enabled and the external buttons follow the current item.
    prevDocButton.setEnabled(law);
    nextDocButton.setEnabled(law);
    compareButton.setEnabled(law);
    prevChangeButton.setEnabled(law);
    nextChangeButton.setEnabled(law);
    printButton.setEnabled(true);
  }

  /** The rows of the document grid start hidden until there is something to show in them. */
  final void setupPanels() {
    annotations.setVisible(false);
    comparisonView.setVisible(false);
    linkPanel.setVisible(false);
    bottomBar.setVisible(false);
    layerPanel.setOpaque(false);
    searchHolder.setOpaque(true);
  }

  JLabel getHitCountLabel() {
    return hitCountLabel;
  }

  /** The three HTML panes take the page view's style. */
  final void setupLinkPanes() {
    docManager.applyStyle(comparerPane);
    docManager.applyStyle(footerBar);
    docManager.applyStyle(sidePanel);
  }

  /** The last step of building a law frame: the toolbar background and the view layout. */
  final void finishSetup() {
    updateToolbarBackground();
    updateLeftBorder();
    // pack sizes the frame first. The default bounds then replace that size, except the width when
    // the narrow box is already selected (see setBounds).
    pack();
    setBounds(WindowManager.getDefaultBounds());
  }

  /** Row 1 of the document grid: the notice panel above the search bar. */
  JComponent headerPanel() {
    return sidePanel;
  }

  /** The footer pane keeps the notes of the page; its scroll position goes into the history entry. */
  jComponents.HtmlPanel getNotePane() {
    return footerBar;
  }

  /** Moves the view to the item with this id, offset pixels into it. */
  final void scrollToItem(int itemId, int offset) {
    // A missing item, or an item without a block, leaves the view where it is.
    ContentItem item = docManager.findItem(itemId);
    Comparison page = item == null ? null : pageOf(item);
    if (page != null) {
      showPageAt(page, offset);
    }
  }

  /** Moves the view to the block with this index, offset pixels into it. */
  final void scrollToPage(int index, int offset) {
    Context context = docManager.getContext();
    // An index outside the blocks is ignored, and a negative offset becomes 0.
    if (context != null && index >= 0 && index < context.getPages().size()) {
      showPageAt((Comparison) context.getPages().get(index), Math.max(0, offset));
    }
  }

  /** The scroll range follows the blocks of the view (laid out again first when relayout is true); the outline is rebuilt. */
  final void refreshNavigation(boolean relayout) {
    Context context = docManager.getContext();
    // With no blocks the maximum becomes 0. Otherwise the blocks are laid out again when asked and
    // the range follows the last block; the outline reloads either way.
    if (context == null || context.getPages().isEmpty()) {
      scrollBar.setMaximum(0);
    } else {
      if (relayout && pageLayout() != null) {
        pageLayout().layoutPages(docManager.getLeftMargin(), docManager.getTextWidth(), true);
      }
      setPageRange((Comparison) context.getPages().lastElement());
    }
    if (contentsTree != null) {
      contentsTree.reload(false);
    }
  }

  /** The toolbar follows whether the document's states are loaded and there are two or more to compare. */
  final void updateToolbarState(boolean enabled) {
    // The combo also needs the licence's time states; the compare button needs only the flag.
    history.setEnabled(enabled && LicenseManager.hasTimeStates());
    compareButton.setEnabled(enabled);
  }

  /** The block of the item if the item is valid in the time state, else null. */
  Comparison comparisonFor(ContentItem item, DateRange range) {
    // The item must be valid at some point in the range; when they do not overlap, there is no
    // block.
    if (item == null || range == null || !range.overlaps(item.getValidFrom(), item.getValidTo())) {
      return null;
    }
    return pageOf(item);
  }

  /** The window shows the progress of a search run from it in its status line. */
  @Override
  public void onProgress(int count) {
    // A negative count clears the text.
    statusLabel.setText(count < 0 ? "" : count + " találat");
  }

  /** Enter in the § field, or the § icon: goes to the paragraph typed there. */
  final void goToParagraph() {
    if (docModel == null) {
      return;
    }
    // The current heading is passed so that repeating the same text steps to the next match (see
    // resolveSearchTarget).
    ContentItem current = docManager.getContext() == null ? null : docManager.getContext().getCurrentHeading();
    ContentItem item = resolveSearchTarget(searchField.getText(), docModel, current);
    if (item != null) {
      showDocumentPage(item);
    }
  }

  /** Adds the document to the favourites, or removes it from them (see refreshFavoriteState). */
  final void toggleFavorite(boolean add) {
    // Adding opens the favourite dialog; removing takes effect at once. Both refresh the favourite
    // lists and this toggle.
    if (add) {
      new briteNor.AddFavoriteDialog(controller.getDocumentId()).setVisible(true);
    } else {
      AppStart.getInstance().getFavorites().removeFavorite(controller.getDocumentId());
    }
    app.forms.WindowManager.refreshFavorites();
    refreshFavoriteState();
  }

  /** Adds the document to the change monitoring, or removes it. */
  final void toggleMonitoring(boolean monitored) {
    // The setting is saved straight away, and the toggle is refreshed from the saved list.
    AppStart.getInstance().getConfig().setMonitored(controller.getDocumentId(), monitored);
    AppStart.getInstance().getConfig().save();
    refreshMonitoringToggle();
  }

  /** A link in one of the HTML panes: another document opens (http://documents/<id>), anything else in the browser. */
  final void followLink(javax.swing.event.HyperlinkEvent e) {
    // Only activation counts; hover events are ignored.
    if (e.getEventType() != javax.swing.event.HyperlinkEvent.EventType.ACTIVATED) {
      return;
    }
    String url = e.getURL() != null ? e.getURL().toString() : e.getDescription();
    if (url == null) {
      return;
    }
    // A reverse: link lists the items it names in a menu under the footer.
    if (url.startsWith("reverse:")) {
      ReverseLinkMenu.show(footerBar, docManager.getContext().getItems(), url.substring("reverse:".length()));
      return;
    }
    // the buttons of the notice, comparer and reverse-links panels (their HTML templates)
    if (url.matches("(close|change|page):.*")) {
      if (url.equals("close:notice")) {
        AppStart.getInstance().getConfig().setNoticeShown(controller.getDocumentId(), false);
        updateNoticeLabel();
      } else if (url.equals("close:comparer")) {
        compareVersions(null);
      } else if (url.equals("close:footer")) {
        footerBar.setVisible(false);
      } else if (url.startsWith("change:")) {
        stepChange(url.endsWith("next"));
      } else if (url.startsWith("page:")) {
        stepLinkedPage(url.endsWith("down"));
      }
      return;
    }
    java.util.regex.Matcher matcher = Pattern.compile("https?://documents/(\\d+)").matcher(url);
    if (matcher.find()) {
      DocumentFrame opened = DocumentOpener.open(Integer.parseInt(matcher.group(1)), 0, null, null, PopupAction.NORMAL, null);
      // as a link in a law: the law opens at the section cited right after the link's words
      javax.swing.text.Element element = e.getSourceElement();
      if (opened != null && element != null) {
        try {
          String key = new citations.CitationParser(element.getDocument().getText(element.getEndOffset(), element.getParentElement().getEndOffset() - element.getEndOffset())).nextEntry();
          opened.controller.setTargetAnchor(key == null ? null : key.split("#")[0] + ". §");
        } catch (javax.swing.text.BadLocationException ex) {
          Strings.logError(ex);
        }
      }
    } else if (url.startsWith("#") && contentPane != null) {
      contentPane.scrollToReference(url.substring(1));
    } else {
      Strings.openInBrowser(url);
    }
  }

  private static boolean isChanged(Object page) {
    citations.DiffState change = ((Comparison) page).getItems()[0].getChange();
    return change == citations.DiffState.INSERTED || change == citations.DiffState.DELETED;
  }

  /** The next (down) or previous block that reverse links point at (the footer's arrows). */
  final void stepLinkedPage(boolean down) {
    List pages = docManager.getContext().getPages();
    int step = down ? 1 : -1;
    // The search starts one block past the top in the given direction; when no block has a link
    // type, nothing happens.
    for (int i = docManager.pageIndexAt(scrollBar.getValue()) + step; i >= 0 && i < pages.size(); i += step) {
      if (((Comparison) pages.get(i)).getLinkType() != null) {
        showPage((Comparison) pages.get(i));
        return;
      }
    }
  }

  /** The home view: the top of the document, with the table of contents shown (or not). */
  final void showHomeView(boolean shown) {
    // The split stays visible when shown is true, when there is no split pane, or when the divider
    // is more than 10 pixels out.
    setSplitVisible(shown || splitPane == null ? true : splitPane.getDividerLocation() > 10);
    if (shown && contentsTree != null) {
      contentsTree.setEnabled(true);
      setSidePanelOpen(true);
    }
    setScrollOffset(0);
    setHidden(false);
  }

  /** The previous or next change of the compared states, else the previous or next search hit. */
  final void stepChange(boolean forward) {
    List pages = docManager.getContext().getPages();
    if (docManager.getContext().isCompareMode() && !pages.isEmpty()) {
      // compared states: the first block of the next (or previous) run of changed paragraphs
      int i = docManager.pageIndexAt(scrollBar.getValue());
      if (forward) {
        while (i < pages.size() && isChanged(pages.get(i))) i++;
        while (i < pages.size() && !isChanged(pages.get(i))) i++;
      } else {
        for (i--; i >= 0 && !isChanged(pages.get(i)); i--);
        while (i > 0 && isChanged(pages.get(i - 1))) i--;
      }
      if (i >= 0 && i < pages.size()) {
        showPage((Comparison) pages.get(i));
      }
      return;
    }
    if (forward) {
      searchDown();
    } else {
      searchUp();
    }
  }

  /** Shows an editable template in the template editor. */
  final void showEditableContent(String name, List paragraphs) {
    frameType = ViewKind.EDITABLEVIEWER_DOCFRAME;
    // The editor replaces the whole content pane; a case document also gets the related-documents
    // button on the editor's toolbar.
    editor = new RtfEditor(controller == null ? null : controller.getRecord(), true, this, (javax.swing.JFrame) lookandfeel.MainFrame.getMainFrame(), false);
    try {
      editor.loadDocuments(paragraphs);
    } catch (javax.swing.text.BadLocationException e) {
      Strings.logError(e);
    }
    if (name != null) {
      setTitle(name);
    }
    if (isCaseDocument()) {
      editor.toolBar.addSeparator();
      editor.toolBar.add(relatedDocsButton());
    }
    getContentPane().removeAll();
    getContentPane().add(editor, BorderLayout.CENTER);
    setClosable(true);
    setMaximizable(true);
    setIconifiable(true);
    setResizable(true);
    // A window that is still below 100 pixels high gets the default bounds.
    if (getHeight() < 100) {
      setBounds(WindowManager.getDefaultBounds());
    }
    revalidate();
    setHidden(false);
  }

  /** Moves to the heading whose title is the fragment. */
  final void showFragment(String fragment) {
    ContentItem item = docModel == null ? null : docModel.findByAnchor(fragment);
    if (item != null) {
      showDocumentPage(item);
    }
    setHidden(false);
  }

  /** The chosen time state: reloaded when it is not the one loaded, else the combo follows it. */
  final void applyDisplayState(Context context) {
    // Ignored once the frame is closed, without a model, or for a context that is no longer the
    // view's.
    if (closed || docModel == null || context != docManager.getContext()) {
      return;
    }
    DateRange wanted = context.getDateRange();
    // A state other than the one loaded starts a new Owner on the same context and returns.
    // Otherwise only the combo follows.
    if (wanted != null && docModel.getLoadedRange() != null && !wanted.equals(docModel.getLoadedRange())) {
      docModel.cancel();
      docModel = new Owner(context);
      controller.setOwner(docModel);
      docModel.setInteractive(false);
      docModel.start();
      return;
    }
    refreshHistory();
  }

  /** Moves to the previous or next selected part. */
  final void stepSelection(boolean forward) {
    Vector ranges = getSelectedItems();
    if (ranges.isEmpty()) {
      return;
    }
    // Picks the range whose start is nearest strictly below (forward) or above the top. Example:
    // starts at 200, 900 and 1500 with the top at 900 give 1500 forward and 200 back.
    int top = getScrollValue();
    model.SelectionRange target = null;
    for (Object o : ranges) {
      model.SelectionRange range = (model.SelectionRange) o;
      int y = range.getStart().getTop();
      if (forward ? y > top && (target == null || y < target.getStart().getTop())
          : y < top && (target == null || y > target.getStart().getTop())) {
        target = range;
      }
    }
    if (target != null) {
      showPage(target.getStart());
    }
  }

  /** The window became the active one: the status line names it. */
  final void onFrameActivated() {
    AppStart.getInstance().updateStatusBar();
  }

  /** The window has closed: it leaves the window list. */
  final void onFrameClosed() {
    lookandfeel.MainFrame.removeDocumentWindow(this);
  }

  /** The time state of the history entry reached is shown. */
  final void restoreTimeState() {
    // Only the entry's first time state is applied; the view is shown either way.
    if (controller.getTimeStates() != null && controller.getTimeStates().length > 0 && docManager.getContext() != null) {
      setDisplayState(controller.getTimeStates()[0]);
    }
    setHidden(false);
  }

  /** After the document's structure has arrived: the time state is chosen and the outline built. */
  final void afterOpen() {
    if (closed) {
      return;
    }
    // The window title and the status label come from the owner's labels, then the time state is
    // chosen.
    setTitle(docModel.getLabelParts(false)[0]);
    titleLabel.setText(docModel.getDisplayLabel());
    chooseDisplayState();
    // the target paragraph, once the blocks of the state shown have their places
    SwingUtilities.invokeLater(this::applySelectedState);
    if (contentsTree != null) {
      contentsTree.reload(false);
    }
  }

  final void hideLinkPanel() {
    linkPanel.setVisible(false);
  }

  /** Ctrl+O: the compare toggle is pressed. */
  final void toggleCompareButton() {
    // doClick runs the button's listeners, as a mouse press would.
    compareButton.doClick();
  }

  /** The search bar of the document (Ctrl+F). */
  final void openDocumentSearch() {
    if (annotations != null) {
      annotations.open();
    }
  }

  /** Shows an HTML document (a page, a court decision, a template preview) in a scrolled pane. */
  final void showHtmlContent(Reader reader) {
    try {
      // A new pane is created for every call. If reading fails, the error text is shown instead,
      // and the link listener and UI are added either way.
      contentPane = new JEditorPane();
      contentPane.setContentType("text/html");
      contentPane.setEditable(false);
      contentPane.read(reader, null);
      contentPane.setCaretPosition(0);
    } catch (IOException e) {
      Strings.logError(e);
      contentPane.setText("<html><body><font color=red><p>Ismeretlen hiba miatt a k\u00e9rt joganyag nem el\u00e9rhet\u0151.</p></font></body></html>");
    }
    contentPane.addHyperlinkListener(new DocHyperlinkListener(this));
    buildUi();
    setHidden(false);
    revalidate();
  }

  final void clearFilter() {
    // Clearing the filter also resets the context's search and empties the hit count.
    filterField.setText("");
    if (annotations != null) {
      annotations.setFilterText("");
    }
    // the hits and their marks go with the text, and so does the hit count
    if (docManager != null && docManager.getContext() != null) {
      docManager.getContext().resetSearch();
      hitCountLabel.setText("");
    }
  }

  /** The window changed size: with the narrow layout the width is kept, and the view is laid out again. */
  final void onFrameResized() {
    // Only a law frame with a loaded document lays out again; the range is then taken from the
    // last block.
    if (docManager != null && hasLoadedDocument()) {
      updateLayoutWidth(true);
      Context context = docManager.getContext();
      if (context != null && !context.getPages().isEmpty()) {
        setPageRange((Comparison) context.getPages().lastElement());
      }
      docManager.repaint();
    }
  }

  /** "Info oldal": the data of the document. */
  final void showInfoPage() {
    // The data comes from the entry's source record; without one, nothing shows.
    app.data.DocumentRecord record = controller.getSource();
    if (record == null) {
      return;
    }
    Strings.showInfo(this, record.getFullTitle() + "\n" + record.getTypeName() + "\nAzonosító: " + record.getId()
        + "\nIdőállapotok: " + String.join(", ", record.getStates()));
  }

  /** The text of the document as paragraphs for printing (the selection when there is one). */
  final Vector documentParagraphs() {
    Vector paragraphs = new Vector();
    // The selection's items when there are any, otherwise the whole text; an item with null text
    // becomes a single space.
    List items = docManager.getSelection().getItems().isEmpty() ? docModel.getDocument().getItems()
        : docManager.getSelection().getItems();
    for (Object o : items) {
      paragraphs.add(new java.text.AttributedString(((ContentItem) o).getText() == null ? " " : ((ContentItem) o).getText()));
    }
    return paragraphs;
  }

  /** A heading chosen in the table of contents: the view moves to it and it becomes the current heading. */
  public final void jumpToHeading(ContentItem item) {
    // Without a page view or context nothing happens; otherwise the heading becomes current before
    // the view moves to its block.
    if (item == null || docManager == null || docManager.getContext() == null) {
      return;
    }
    docManager.getContext().setCurrentHeading(item);
    Comparison page = pageOf(item);
    if (page != null) {
      showPage(page);
    }
    docManager.repaint();
  }

  /** Opens (true) or folds (false) the side panel with the table of contents. */
  public final void setSidePanelOpen(boolean open) {
    // Only law frames have a split pane; elsewhere nothing happens.
    if (splitPane != null) {
      splitPane.setSideExpanded(open);
    }
  }

  /** The table of contents beside the text (law frames only). */
  public final jComponents.TableOfContentsTree getOutlinePanel() {
    return contentsTree;
  }
}
