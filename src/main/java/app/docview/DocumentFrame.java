package app.docview;

import enter.AppStart;

import jComponents.ToolTipButton;
import jComponents.ToolTipToggleButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import citations.DateRange;
import citations.Owner;
import core.Registry;
import core.timing.RateLimiter;
import lookandfeel.ThemeColors;
import navigation.NavigationTarget;
import navigation.Navigator;
import app.paragraph.RangeMath;
import textutil.TextUtil;

/**
 * Internal frame that shows one document. The document kind from the registry and the presence of
 * a controller decide the frame type, and the frame type decides which listeners, bindings and
 * toolbar styling are installed.
 */
public class DocumentFrame extends MultiSelect {

  boolean activated = false;


//---- Constants ----------------------------------------------------------------

/** In milliseconds. */
  private static long refreshDelay = 30000;

/** In milliseconds. */
  private static long longTimeout = 2*60*1000;

  private static final int topBarHeight = 80;

  private static final int CHUNK_SIZE = 200;

  private static final int sidePanelWidth = 300;

  private static final int BORDER_GAP  = 8;

  private static int FONT_SIZE = 13;


//---- Variables ------------------------------------------------------------

  private RateLimiter copyLimiter = new RateLimiter(10, refreshDelay);

  private RateLimiter longTimeoutCache = new RateLimiter(5, longTimeout);

  private static final int maxHistorySize = 10;

  base.ViewModel controller;

  Owner docModel = null;

  private DateRange pendingLocation = null;

  jComponents.HtmlPanel contentPane2 = new jComponents.HtmlPanel();

  private JEditorPane htmlPane = new JEditorPane();

  jComponents.HtmlPanel footerBar = new jComponents.HtmlPanel();

  jComponents.HtmlPanel sidePanel = new jComponents.HtmlPanel(this);

  jComponents.SplitPanel splitPane;

  private JPanel topPanel = new JPanel(new BorderLayout());

  private JPanel bottomBar = new JPanel(new BorderLayout());

  private JPanel centerPanel = new JPanel(new GridBagLayout());

  JPanel contentPanel2 = new JPanel(new GridBagLayout());

  private boolean locked = false;

  private jComponents.SelectionInfo currentSelection = null;


//------------------------------------------------------------------------------

  RtfEditor activeSession;

  JScrollBar scrollBar = new DocumentScrollBar(this);
  private JScrollBar horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);

  int pageIndex = 0;

  Navigator docManager = null;

  boolean inFocus = false;

  private int pendingScroll = 0;

  JEditorPane textPane;

  private JScrollPane documentScroll = new JScrollPane();

  private JPanel bottomPanel;

  jComponents.AnnotationBar annotations;

  private jComponents.SearchBar comparisonView;

  JToolBar mainToolBar = new JToolBar();

  JToolBar rightToolBar = new JToolBar();

  jComponents.ToolBarPanel barPanel = new jComponents.ToolBarPanel(rightToolBar, new BorderLayout());

  jComponents.DocumentHistory history = new jComponents.DocumentHistory();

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

  private JButton copyButton = new ToolTipButton(new icons.ImageLoader("bt103.png"));

  JButton copyButton2 = new ToolTipButton(new icons.ImageLoader("bt104.png")); 

  private JButton copyNoteButton = new ToolTipButton(new icons.ImageLoader("bt113.png"));
  
  private JButton saveButton = new ToolTipButton(new icons.ImageLoader("bt105.png"));

  private JButton downloadDocxButton = new ToolTipButton("Letöltés .docx-be");

  private JButton downloadDocxNoNotesButton = new ToolTipButton("Letöltés .docx-be (lábjegyzetek nélkül)");

  private JButton helpButton = new ToolTipButton(new icons.ImageLoader("bt307.png"));

  private JButton printButton = new ToolTipButton(new icons.ImageLoader("bt110.png"));

  private JButton webButton = new ToolTipButton(new icons.ImageLoader("btnJxWeb.png"));


//------------------------------------------------------------------------------

  JTextField searchField = new JTextField();

  JTextField filterField = new JTextField();

  private jComponents.IconLabel removeButton = new jComponents.IconLabel(new icons.ImageLoader("remove3.png"));

  private jComponents.IconLabel backButton = new jComponents.IconLabel(new icons.ImageLoader("bt302.png"));

  private jComponents.IconLabel paragraphButton = new jComponents.IconLabel(new icons.ImageLoader("paragraph.png"));

  private jComponents.IconLabel closeButton = new jComponents.IconLabel(new icons.ImageLoader("windowClose.png"));

  private jComponents.IconLabel upButton = new jComponents.IconLabel(new icons.ImageLoader("chup_inactive.png"));

  private jComponents.IconLabel downButton = new jComponents.IconLabel(new icons.ImageLoader("chDown_inactive.png"));

  JLabel hintLabel = new JLabel("A kijelölések másolásához kattintson IDE, vagy CTRL+C!");

  private JToggleButton bookmarkButton = new ToolTipToggleButton(new icons.ImageLoader("bt208.png"));


//------------------------------------------------------------------------------

  JCheckBox compareCheckBox = new JCheckBox(narrowButtonLabel());

  JCheckBox includeNotesBox = new JCheckBox("Kijelölt részek megjegyzése");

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

  private AbstractAction defaultAction = new DefaultFrameAction(this);


//------------------------------------------------------------------------------

  private jComponents.FindPanel searchPanel;

  private JPanel searchHolder = new JPanel(new BorderLayout());

  private JLabel titleLabel = new JLabel();

  private JLabel totalLabel = new JLabel();

  private JLabel statusLabel = new JLabel();

  private JLabel infoLabel = new JLabel();

  private JLabel statusLabel2 = new JLabel();

  JPanel contentPanel = new JPanel(new BorderLayout());

  JPanel forwardNavPanel = null;

  JLabel backHintLabel = new JLabel("<html><p>Visszaugrás (ide kattintás vagy BAL nyíl)</p></html>");

  JLabel forwardHintLabel = new JLabel("<html><p align=\"right\">Előre ugrás (ide kattintás vagy JOBB nyíl)</p></html>",
                                       SwingConstants.RIGHT );

  private JLabel closeIconLabel = new jComponents.IconLabel(new icons.ImageLoader("windowClose.png"));


//------------------------------------------------------------------------------

  static boolean debugMode = false;

  ViewKind frameType;

  private final Object lock = new Object();

  private base.DocumentInfo currentDocument;

  private boolean closed = false;

/** Set once the constructor has finished. */
  private boolean initialized = false;

  boolean dirty = false;

  boolean autoFit = true;

  boolean suspended = false;

  private static final int TOOLBAR_GAP = 18;

  private static final String BACK_LINK_TEXT =
    "<html><p>Visszaugrás (ide kattintás vagy BAL nyíl)</p></html>";
  private static final String FORWARD_LINK_TEXT =
    "<html><p align=\"right\">Előre ugrás (ide kattintás vagy JOBB nyíl)</p></html>";

  /**
   * Each %s takes one name. The compare formats below take two, the two states being compared, in
   * order.
   */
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

  private static final String MODE_KEY = "k";

  private static final String PRE_1990_NOTE = "1990. év előtti időállapotban";

  private static final String UP_ICON = "chup.png";
  private static final String UP_INACTIVE_ICON = "chup_inactive.png";
  private static final String DOWN_ICON = "chDown.png";
  private static final String DOWN_INACTIVE_ICON = "chDown_inactive.png";

  /**
   * Packed short date for 1 January 1990. It goes with PRE_1990_NOTE, which marks time states
   * before that date.
   */
  private static final short EARLIEST_DATE = RangeMath.toShortDate(1990, (byte) 1, (byte) 1);

  private static final int LABEL_GAP = 9;

/** Size of the history box. */
  private static final Dimension HISTORY_BOX_SIZE = new Dimension(172, 28);
  
  /**
   * Used as the minimum size of every toolbar button that gets the flat styling.
   */
  static final Dimension BUTTON_SIZE_SMALL = new Dimension(28, 28);
  
  private static final Color HIGHLIGHT_COLOR = new Color(0, 255, 255);

  private static final Set seenSet = new SeenSet();

  private static final Map LINK_IMAGE_MAP = new LinkImageMap();


//------------------------------------------------------------------------------

  public final RtfEditor getActiveSession() {
    return activeSession;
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

  public final void setPendingLocation(DateRange pendingLocation) {
    this.pendingLocation = pendingLocation;
  }

  public final void setCurrentDocument(NavigationTarget target) {
    currentDocument = resolveDocument(target);
  }

  public final boolean isAnnotationsActive() {
    return annotations.isActive();
  }

  private boolean isModelUnloaded() {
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

  /**
   * controller may be null. A frame without one gets no registry lookup and no navigator.
   */
  public DocumentFrame(base.ViewModel controller) {
    this.controller = controller;
    initComponents();
    setName("JDocFrame");
    setFocusable(true);
    addInternalFrameListener(new DocFrameListener(this));
    barPanel.setVisible(false);
    addComponentListener(new DocFrameComponentListener(this));
    Registry registry = AppStart.getInstance().getRegistry();
    // 99 stands for "no controller". It falls to the default branch, which then makes the frame
    // EDITABLEVIEWER_DOCFRAME.
    int kind = 99;
    if (controller != null) {
      kind = registry.getDocumentKind(controller.getId());
    }
    // Kinds 5, 9 and 10 only get SimpleFrameListener. This constructor leaves frameType null for
    // them, so the page-key bindings and the template styling are skipped.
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
          setUpLawView();
          // A failure while wiring listeners is only printed, so the law frame is still built and
          // shown, possibly with some listeners missing.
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
    // This runs after frameType is decided, because the page-key bindings depend on it.
    installScrollKeyBindings();
    initialized = true;
  }

  @Override
  public void updateUI() {
    // updateUI can run from the superclass constructor, before this class's field initializers
    // have run, so these fields may still be null. The initialized flag, set only as the
    // constructor's last step, keeps that early call off them.
    if (initialized) {
      // The two text buttons get a null background before the look and feel is reinstalled. Swing
      // installs its default colors only over null or UIResource values, so the theme can repaint
      // them; for template frames styleToolBars may then recolor them.
      downloadDocxButton.setBackground(null);
      downloadDocxNoNotesButton.setBackground(null);
    }
    super.updateUI();
    if (initialized) {
      // Only law frames have a docManager, so only they carry the panels, history and search
      // border that are restyled here.
      if (docManager != null) {
        contentPane2.setBorder(null);
        htmlPane.setBorder(null);
        footerBar.setBorder(null);
        sidePanel.setBorder(null);
        getMultiSelectPanel().setBorder(null);
        docManager.applyStyle(htmlPane);
        compareCheckBox.setText(narrowButtonLabel());
        // A null target rebuilds the navigation from the current state, so the texts pick up the
        // new look.
        updateNavigation((NavigationTarget) null);
        refreshHistory();
        refreshToolBar();
        updateSearchBorder();
      }
      styleToolBars();
      refreshAppearance();
    }
    // Each updateUI creates a fresh title pane, so the mouse handler is added again every time.
    // Otherwise dragging and clicking on the title bar would stop working after a theme change.
    if (getUI() instanceof BasicInternalFrameUI) {
      TitleBarMouseHandler handler = new TitleBarMouseHandler(this);
      ((BasicInternalFrameUI) getUI()).getNorthPane().addMouseListener(handler);
      ((BasicInternalFrameUI) getUI()).getNorthPane().addMouseMotionListener(handler);
    }
  }

  private void styleToolBars() {
    mainToolBar.setOpaque(false);
    barPanel.setOpaque(false);
    rightToolBar.setOpaque(false);
    // Preferred, minimum and maximum are all the same size, so the layout can neither stretch nor
    // shrink the history box.
    history.setPreferredSize(HISTORY_BOX_SIZE);
    history.setMinimumSize(HISTORY_BOX_SIZE);
    history.setMaximumSize(HISTORY_BOX_SIZE);
    List<Component> components = new ArrayList<>();
    // Template frames leave their main toolbar out of the flat styling; their text buttons are
    // given a visible body below.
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
          // With no theme color, the button keeps the look and feel's default background.
          if (color != null) {
            button.setBackground(color);
          }
        }
      }
    }
    if (statusLabel2 != null) {
      statusLabel2.setForeground(Color.BLACK);
    }
  }

  final void installScrollKeyBindings() {
    if (scrollBar != null) {
      // the arrow keys are left to the back/forward navigation
      InputMap parent = scrollBar.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).getParent();
      parent.remove(KeyStroke.getKeyStroke("LEFT"));
      parent.remove(KeyStroke.getKeyStroke("RIGHT"));
      // Only law frames bind PAGE_DOWN and PAGE_UP to this frame's own page actions; other frame
      // types keep the scroll bar's defaults.
      if (frameType == ViewKind.LAW_DOCFRAME) {
        ActionMap actionMap = scrollBar.getActionMap();
        String pageDownKey = "pageDown";
        String pageUpKey = "pageUp";
        actionMap.put(pageDownKey, new PageDownAction(this));
        actionMap.put(pageUpKey, new PageUpAction(this));
        parent.put(KeyStroke.getKeyStroke("PAGE_DOWN"), pageDownKey);
        parent.put(KeyStroke.getKeyStroke("PAGE_UP"), pageUpKey);
      }
    }
  }

  private void updateSearchBorder() {
    Color color = ThemeColors.getColor("searchPanelBottomLine");
    if (color != null) {
      // A 1-pixel bottom line in the theme color, otherwise a zero-width border. comparisonView
      // must already exist, since this is only reached for frames with a docManager.
      comparisonView.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, color));
    } else {
      comparisonView.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    }
    // The annotation bar is re-synced with the current mode whenever the theme is reapplied.
    annotations.setActive(isAnnotationMode());
  }

  final void installListeners() {
    scrollBar.addFocusListener(new ScrollBarFocusListener(this));
    scrollBar.addAdjustmentListener(new ScrollBarAdjustmentListener(this));
    // Navigator wiring is skipped for frames without a docManager.
    if (docManager != null) {
      setUpNavigator();
      docManager.addMouseListener(new NavigatorMouseListener(this));
    }
    addMouseWheelListener(new FrameMouseWheelListener(this));
    // The vertical bar moves 32 units per arrow step and 1000 per block step.
    scrollBar.setUnitIncrement(32);
    scrollBar.setBlockIncrement(1000);
    addInternalFrameListener(new DocFrameInternalListener(this));
    // The horizontal range starts empty, 0 to 0 with value 0, so nothing scrolls sideways until a
    // maximum is set.
    horizontalScrollBar.setMaximum(0);
    horizontalScrollBar.setPreferredSize(new Dimension(100, 17));
    horizontalScrollBar.setFocusable(false);
    horizontalScrollBar.setMinimum(0);
    horizontalScrollBar.setBlockIncrement(90);
    horizontalScrollBar.setUnitIncrement(10);
    horizontalScrollBar.setValue(0);
    horizontalScrollBar.addAdjustmentListener(new HorizontalScrollListener(this));
    // Only frames whose textPane shows HTML react to hyperlinks; textPane must not be null for
    // these types.
    if (frameType == ViewKind.HTMLVIEWER_DOCFRAME || frameType == ViewKind.DOCXTEMPLATE_DOCFRAME) {
      textPane.addHyperlinkListener(new DocHyperlinkListener(this));
    }
  }

}
