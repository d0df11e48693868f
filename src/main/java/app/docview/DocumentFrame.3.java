package app.docview;

import enter.AppStart;

import hu.skawa.hvgorac.kodex.KodexLookAndFeel;

import jComponents.ToolTipButton;
import jComponents.ToolTipToggleButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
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

import app.settings.AppSettings;
import app.settings.Strings;
import lookandfeel.LicenseManager;
import lookandfeel.ThemeColors;

/**
 * Document view frame. frameType decides which toolbar is built, and layoutComponents stacks the
 * document parts in a grid with a vertical scroll bar beside them.
 */
public class DocumentFrame extends AbstractPageView {
   /**
    * 30000 ms is 30 seconds. The field is static and not final, so every frame shares one value.
    */
   private static long refreshDelay = 30000L;
   private static final int CHUNK_SIZE = 200;
   base.ViewModel controller;
   jComponents.HtmlPanel contentPane2 = new jComponents.HtmlPanel();
   jComponents.HtmlPanel footerBar = new jComponents.HtmlPanel();
   jComponents.HtmlPanel sidePanel = new jComponents.HtmlPanel(this);
   jComponents.SplitPanel splitPane;
   private JPanel bottomBar = new JPanel(new BorderLayout());
   private JPanel centerPanel = new JPanel(new GridBagLayout());
   JPanel contentPanel2 = new JPanel(new GridBagLayout());
   private jComponents.SelectionPanel currentSelection = null;
   JScrollBar scrollBar = new DocumentScrollBar(this);
   /**
    * 0 is JScrollBar.HORIZONTAL.
    */
   private JScrollBar horizontalScrollBar = new JScrollBar(0);
   int pageIndex = 0;
   docmodel.Navigator docManager = null;
   private int pendingScroll = 0;
   JEditorPane contentPane;
   private JScrollPane documentScroll = new JScrollPane();
   jComponents.Annotations annotations;
   private jComponents.ComparisonView comparisonView;
   JToolBar mainToolBar = new JToolBar();
   JToolBar rightToolBar = new JToolBar();
   jComponents.BarPanel barPanel = new jComponents.BarPanel(rightToolBar, new BorderLayout());
   jComponents.DocumentHistory history = new jComponents.DocumentHistory();
   JToggleButton favoriteToggle = new ToolTipToggleButton(new icons.IconResource("add_favorite.png"), new icons.IconResource("remove_favorite.png"));
   JToggleButton monitorToggle = new ToolTipToggleButton(new icons.IconResource("add_change_monitoring.png"),
           new icons.IconResource("remove_change_monitoring.png"));
   JButton prevDocButton = new ToolTipButton(new icons.IconResource("bt101.png"));
   JButton nextDocButton = new ToolTipButton(new icons.IconResource("bt102.png"));
   private JButton prevChangeButton = new ToolTipButton(new icons.IconResource("bt206.png"));
   private JButton nextChangeButton = new ToolTipButton(new icons.IconResource("bt207.png"));
   private JButton copyButton = new ToolTipButton(new icons.IconResource("bt103.png"));
   JButton copyButton2 = new ToolTipButton(new icons.IconResource("bt104.png"));
   private JButton copyNoteButton = new ToolTipButton(new icons.IconResource("bt113.png"));
   private JButton saveButton = new ToolTipButton(new icons.IconResource("bt105.png"));
   private JButton downloadDocxButton = new ToolTipButton("Letöltés .docx-be");
   private JButton downloadDocxNoNotesButton = new ToolTipButton("Letöltés .docx-be (lábjegyzetek nélkül)");
   private JButton helpButton = new ToolTipButton(new icons.IconResource("bt307.png"));
   private JButton printButton = new ToolTipButton(new icons.IconResource("bt110.png"));
   private JButton webButton = new ToolTipButton(new icons.IconResource("btnJxWeb.png"));
   JTextField searchField = new JTextField();
   JTextField filterField = new JTextField();
   private jComponents.IconLabel backButton = new jComponents.IconLabel(new icons.IconResource("bt302.png"));
   private jComponents.IconLabel paragraphButton = new jComponents.IconLabel(new icons.IconResource("paragraph.png"));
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
   private AbstractAction defaultAction = new OpenInBrowserAction(this);
   private JPanel searchHolder = new JPanel(new BorderLayout());
   private JLabel statusLabel2 = new JLabel();
   JPanel contentPanel = new JPanel(new BorderLayout());
   ViewKind frameType;
   private final Object lock = new Object();
   private base.DocumentRef currentDocument;
   private boolean closed = false;
   private boolean initialized = false;
   boolean dirty = false;
   boolean autoFit = true;
   boolean pendingRefresh = false;
   private static final int TOOLBAR_GAP = 18;
   private static final String UP_ICON = "chup.png";

   private void updateExternalButtons() {
      // Hidden when there is no controller or no current item. Only an uncached item shows the web
      // button and the browser menu item.
      boolean externalDoc = this.controller != null && this.controller.currentItem() != null ?
              this.controller.currentItem().isUncached() : false;
      this.webButton.setVisible(externalDoc);
      this.openInBrowserItem.setVisible(externalDoc);
   }
   
   /**
    * Lays out the document area. toc true fills contentPanel2 from scratch; false keeps its rows
    * and restores the scroll position after centerPanel is rebuilt.
    */
   private void layoutComponents(boolean toc) {
      GridBagConstraints gridConstraints2 = new GridBagConstraints();
      gridConstraints2.anchor = 10;
      gridConstraints2.fill = 1;
      docmodel.Comparison position = null;
      if(toc) {
         // Rows 0 to 7 fix the vertical order: side panel, header, annotations, comparison view,
         // HTML content, footer, content panel, bottom bar.
         this.addToGrid(this.contentPanel2, gridConstraints2, this.sidePanel, 0, 0, 0.1D, 0.1D);
         this.addToGrid(this.contentPanel2, gridConstraints2, this.headerPanel(), 0, 1, 0.1D, 0.1D);
         this.addToGrid(this.contentPanel2, gridConstraints2, this.annotations, 0, 2, 0.1D, 0.1D);
         this.addToGrid(this.contentPanel2, gridConstraints2, this.comparisonView, 0, 3, 0.1D, 0.1D);
         this.addToGrid(this.contentPanel2, gridConstraints2, this.contentPane2, 0, 4, 0.1D, 0.1D);
         this.addToGrid(this.contentPanel2, gridConstraints2, this.footerBar, 0, 5, 0.1D, 0.1D);
         this.addToGrid(this.contentPanel2, gridConstraints2, this.contentPanel, 0, 6, 0.1D, 0.1D);
         this.addToGrid(this.contentPanel2, gridConstraints2, this.bottomBar, 0, 7, 0.1D, 0.1D);
         this.contentPanel2.addComponentListener(new ContentResizeListener(this));
      } else {
         // remember the current position so it can be restored after the relayout
         position = this.currentPageAtScroll();
      }

      // centerPanel is cleared and rebuilt on every call, but contentPanel2 is filled only when
      // toc is true. A call without toc reuses the rows placed earlier.
      this.centerPanel.removeAll();
      // Recomputed on each relayout, so a change of frame type or of the editable setting takes
      // effect at the next call.
      this.dirty = this.frameType == ViewKind.LAW_DOCFRAME && AppStart.current().context().settings().isEditable();
      gridConstraints2.anchor = 11;
      gridConstraints2.fill = 2;
      // Anchor 11 and fill 2 are NORTH and HORIZONTAL. With a vertical weight of 1.0E-6,
      // contentPanel2 stays at its preferred height at the top, and nearly all spare height goes
      // to the cells weighted 0.1.
      this.addToGrid(this.centerPanel, gridConstraints2, this.contentPanel2, 0, 0, 0.1D, 1.0E-6D);
      gridConstraints2.anchor = 10;
      gridConstraints2.fill = 1;
      // When dirty is set, searchHolder and the scroll bar start in row 0, the same row as
      // contentPanel2, and reach down 7 rows. Otherwise they start in row 1, just below it. Anchor
      // 10 and fill 1 are CENTER and BOTH.
      addGridCell(this.centerPanel, gridConstraints2, this.searchHolder, 0, this.dirty?0:1, 0.1D, 0.1D, 1, 7);
      gridConstraints2.anchor = 13;
      gridConstraints2.fill = 3;
      // Anchor 13 and fill 3 are EAST and VERTICAL, so the scroll bar sits on the right edge of
      // column 1 at full height. Its zero horizontal weight leaves all spare width to column 0.
      addGridCell(this.centerPanel, gridConstraints2, this.scrollBar, 1, this.dirty?0:1, 0.0D, 0.1D, 1, 7);
      // position is null when toc is true, since the rows were just placed and no scroll position
      // was read.
      this.showPage(position);
   }

   // always places the component in column 0 with a horizontal weight of 0.1
   private void addToGrid(JPanel toolbar, GridBagConstraints gbc, JComponent comp, int gridX, int gridY, double weightX, double weightY) {
      addGridCell(toolbar, gbc, comp, 0, gridY, 0.1D, weightY, 1, 1);
   }

   /**
    * GridBagLayout copies the constraints on add, so one object can serve every cell. gridwidth
    * and gridheight go back to 1 afterwards so a span does not carry into the next call.
    */
   private static void addGridCell(JPanel panel, GridBagConstraints gbc, JComponent comp, int gridX, int gridY, double weightX, double weightY, int gridWidth, int gridHeight) {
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

   private void updateToolbarBackground() {
      // Matched by class name from the settings. Only KodexLookAndFeel makes the two labels
      // transparent; any other look and feel paints them opaque white.
      if(AppStart.current().context().settings().lookAndFeelName().equals(KodexLookAndFeel.class.getName())) {
         this.backButton.setOpaque(false);
         this.paragraphButton.setOpaque(false);
         this.backButton.setBackground(null);
         this.paragraphButton.setBackground(null);
      } else {
         this.backButton.setOpaque(true);
         this.paragraphButton.setOpaque(true);
         this.backButton.setBackground(Color.white);
         this.paragraphButton.setBackground(Color.white);
      }

   }

   private void updateSearchField() {
      if(this.controller != null) {
         base.Item data = this.controller.currentItem();
         if(data != null) {
            // A field that already holds text stays enabled for any type code, so a typed query is
            // never locked in place. Nothing changes when there is no controller or no current
            // item.
            boolean enable = DocTypes.TypeCodes.contains(data.getTypeCode())||!this.searchField.getText().isEmpty();
            this.searchField.setEnabled(enable);
            this.searchField.revalidate();
         }
      }

   }

   private void applySearchText() {
      String text;
      // Blank text returns without touching annotations, so the previous filter stays in force.
      // annotations must be set before this runs.
      if(!Strings.isBlank(text = this.searchField.getText())) {
         this.annotations.setFilterText(text);
      }

   }

   private void updateLeftBorder() {
      // Aligns only while the comparison view is visible. Hiding it leaves the last left inset on
      // annotations.
      if(this.annotations != null && this.comparisonView != null && this.comparisonView.isVisible()) {
         int inset = this.comparisonView.getLeftInset();
         this.annotations.setBorder(BorderFactory.createEmptyBorder(0, inset, 0, 0));
      }

   }

   private void initSplitPane() {
      // Created on first use and reused by later calls. splitPane must already be set.
      if(this.currentSelection == null) {
         this.currentSelection = new jComponents.SelectionPanel(this, this.splitPane);
      }

      this.splitPane.setLeftComponent(this.currentSelection);
      if(this.controller != null) {
         // A locked controller hides the divider. With no controller the divider keeps its current
         // state.
         this.splitPane.setDividerVisible(!this.controller.isLocked());
      }

   }

   public final void setSplitVisible(boolean visible) {
      if(this.splitPane != null) {
         this.splitPane.setDividerVisible(visible);
      }

   }

   public final void setLeftPanelVisible(boolean visible) {
      if(this.currentSelection != null) {
         this.currentSelection.setSelectionEnabled(visible);
      }

   }

   private jComponents.ActionMenu createMenu() {
      jComponents.ActionMenu menu = new jComponents.ActionMenu("bt107.png", "Kezelő");
      this.infoItem.setAccelerator(KeyStroke.getKeyStroke(73, AppSettings.isMac?4:2));
      this.homeItem.setAccelerator(KeyStroke.getKeyStroke(84, AppSettings.isMac?4:2));
      this.prevDocItem.setAccelerator(KeyStroke.getKeyStroke(37, 0));
      this.nextDocItem.setAccelerator(KeyStroke.getKeyStroke(39, 0));
      this.gotoParagraphItem.setAccelerator(KeyStroke.getKeyStroke(80, AppSettings.isMac?4:2));
      this.findInDocItem.setAccelerator(KeyStroke.getKeyStroke(70, AppSettings.isMac?4:2));
      this.compareItem.setAccelerator(KeyStroke.getKeyStroke(79, AppSettings.isMac?4:2));
      this.selectAllItem.setAccelerator(KeyStroke.getKeyStroke(65, AppSettings.isMac?4:2));
      this.clearSelectionItem.setAccelerator(KeyStroke.getKeyStroke(68, AppSettings.isMac?4:2));
      this.copyItem.setAccelerator(KeyStroke.getKeyStroke(67, AppSettings.isMac?4:2));
      this.copyNoteItem.setAccelerator(KeyStroke.getKeyStroke(88, AppSettings.isMac?4:2));
      this.saveItem.setAccelerator(KeyStroke.getKeyStroke(83, AppSettings.isMac?4:2));
      this.printItem.setAccelerator(KeyStroke.getKeyStroke(78, AppSettings.isMac?4:2));
      this.openInBrowserItem.setAccelerator(KeyStroke.getKeyStroke(69, AppSettings.isMac?4:2));
      this.copyItem.addActionListener(new CopyItemListener(this));
      this.copyNoteItem.addActionListener(new CopyNoteItemListener(this));
      this.homeItem.addActionListener(new HomeItemListener(this));
      this.infoItem.addActionListener(new InfoItemListener(this));
      this.gotoParagraphItem.addActionListener(new GotoParagraphListener(this));
      this.prevDocItem.addActionListener(new PrevDocItemListener(this));
      this.nextDocItem.addActionListener(new NextDocItemListener(this));
      this.prevChangeItem.addActionListener(new PrevChangeItemListener(this));
      this.nextChangeItem.addActionListener(new NextChangeItemListener(this));
      this.compareItem.addActionListener(new CompareItemListener(this));
      this.findInDocItem.addActionListener(AppStart.current().actions().findInDocAction());
      this.selectAllItem.addActionListener(AppStart.current().actions().selectAllAction());
      this.clearSelectionItem.addActionListener(AppStart.current().actions().clearSelectionAction());
      this.saveItem.addActionListener(AppStart.current().actions().saveAction());
      this.printItem.addActionListener(AppStart.current().actions().printAction());
      this.addFavoriteItem.addActionListener(new AddFavoriteListener(this));
      this.openInBrowserItem.addActionListener(this.defaultAction);
      menu.add(this.addFavoriteItem);
      ThemeColors.addSeparatorTo(menu);
      menu.add(this.infoItem);
      menu.add(this.homeItem);
      ThemeColors.addSeparatorTo(menu);
      menu.add(this.prevDocItem);
      menu.add(this.nextDocItem);
      ThemeColors.addSeparatorTo(menu);
      menu.add(this.gotoParagraphItem);
      menu.add(this.findInDocItem);
      ThemeColors.addSeparatorTo(menu);
      menu.add(this.compareItem);
      menu.add(this.prevChangeItem);
      menu.add(this.nextChangeItem);
      ThemeColors.addSeparatorTo(menu);
      menu.add(this.selectAllItem);
      menu.add(this.clearSelectionItem);
      menu.add(this.copyItem);
      menu.add(this.copyNoteItem);
      ThemeColors.addSeparatorTo(menu);
      menu.add(this.saveItem);
      menu.add(this.printItem);
      menu.add(this.openInBrowserItem);
      this.infoItem.setEnabled(LicenseManager.getLicenseType() != 2);
      return menu;
   }

   private void buildToolbar() {
      this.barPanel.add(this.rightToolBar, "East");
      this.rightToolBar.setFloatable(false);

      // The docx template frame gets only the download buttons, help, the compare check box and
      // the web button. Every other frame type gets the full menu and navigation toolbar.
      if (frameType == ViewKind.DOCXTEMPLATE_DOCFRAME) {

         mainToolBar.setFloatable(false);
         barPanel.add(mainToolBar, "West");

         mainToolBar.add(Box.createHorizontalStrut(5));

         mainToolBar.add(downloadDocxButton);
         mainToolBar.add(Box.createHorizontalStrut(5));
         mainToolBar.add(downloadDocxNoNotesButton);

         mainToolBar.add(Box.createHorizontalStrut(5));

         mainToolBar.addSeparator();

         // keresés az iratmintában
         mainToolBar.add(helpButton);

         mainToolBar.add(Box.createHorizontalStrut(5));

         this.rightToolBar.add(this.compareCheckBox);
         this.rightToolBar.addSeparator();

         this.rightToolBar.add(this.webButton);

      } else {

         this.mainToolBar.setFloatable(false);
         this.barPanel.add(this.mainToolBar, "West");
         this.mainToolBar.add(Box.createHorizontalStrut(2));

         jComponents.ActionMenu menu = new jComponents.ActionMenu("bt107.png", "Kezelő");
         // Key codes are KeyEvent VK values (73 I, 84 T, 80 P, 70 F, 79 O, 65 A, 68 D, 67 C, 88 X,
         // 83 S, 78 N, 69 E). Modifier 4 is META_MASK on a Mac; 2 is CTRL_MASK elsewhere.
         this.infoItem.setAccelerator(KeyStroke.getKeyStroke(73, AppSettings.isMac ? 4 : 2));
         this.homeItem.setAccelerator(KeyStroke.getKeyStroke(84, AppSettings.isMac ? 4 : 2));
         // 37 and 39 are the bare Left and Right arrow keys, with no modifier.
         this.prevDocItem.setAccelerator(KeyStroke.getKeyStroke(37, 0));
         this.nextDocItem.setAccelerator(KeyStroke.getKeyStroke(39, 0));
         this.gotoParagraphItem.setAccelerator(KeyStroke.getKeyStroke(80, AppSettings.isMac ? 4 : 2));
         this.findInDocItem.setAccelerator(KeyStroke.getKeyStroke(70, AppSettings.isMac ? 4 : 2));
         this.compareItem.setAccelerator(KeyStroke.getKeyStroke(79, AppSettings.isMac ? 4 : 2));
         this.selectAllItem.setAccelerator(KeyStroke.getKeyStroke(65, AppSettings.isMac ? 4 : 2));
         this.clearSelectionItem.setAccelerator(KeyStroke.getKeyStroke(68, AppSettings.isMac ? 4 : 2));
         this.copyItem.setAccelerator(KeyStroke.getKeyStroke(67, AppSettings.isMac ? 4 : 2));
         this.copyNoteItem.setAccelerator(KeyStroke.getKeyStroke(88, AppSettings.isMac ? 4 : 2));
         this.saveItem.setAccelerator(KeyStroke.getKeyStroke(83, AppSettings.isMac ? 4 : 2));
         this.printItem.setAccelerator(KeyStroke.getKeyStroke(78, AppSettings.isMac ? 4 : 2));
         this.openInBrowserItem.setAccelerator(KeyStroke.getKeyStroke(69, AppSettings.isMac ? 4 : 2));
         this.copyItem.addActionListener(new CopyItemListener(this));
         this.copyNoteItem.addActionListener(new CopyNoteItemListener(this));
         this.homeItem.addActionListener(new HomeItemListener(this));
         this.infoItem.addActionListener(new InfoItemListener(this));
         this.gotoParagraphItem.addActionListener(new GotoParagraphListener(this));
         this.prevDocItem.addActionListener(new PrevDocItemListener(this));
         this.nextDocItem.addActionListener(new NextDocItemListener(this));
         this.prevChangeItem.addActionListener(new PrevChangeItemListener(this));
         this.nextChangeItem.addActionListener(new NextChangeItemListener(this));
         this.compareItem.addActionListener(new CompareItemListener(this));
         this.findInDocItem.addActionListener(AppStart.current().actions().findInDocAction());
         this.selectAllItem.addActionListener(AppStart.current().actions().selectAllAction());
         this.clearSelectionItem.addActionListener(AppStart.current().actions().clearSelectionAction());
         this.saveItem.addActionListener(AppStart.current().actions().saveAction());
         this.printItem.addActionListener(AppStart.current().actions().printAction());
         this.addFavoriteItem.addActionListener(new AddFavoriteListener(this));
         this.openInBrowserItem.addActionListener(this.defaultAction);
         menu.add(this.addFavoriteItem);
         ThemeColors.addSeparatorTo(menu);
         menu.add(this.infoItem);
         menu.add(this.homeItem);
         ThemeColors.addSeparatorTo(menu);
         menu.add(this.prevDocItem);
         menu.add(this.nextDocItem);
         ThemeColors.addSeparatorTo(menu);
         menu.add(this.gotoParagraphItem);
         menu.add(this.findInDocItem);
         ThemeColors.addSeparatorTo(menu);
         menu.add(this.compareItem);
         menu.add(this.prevChangeItem);
         menu.add(this.nextChangeItem);
         ThemeColors.addSeparatorTo(menu);
         menu.add(this.selectAllItem);
         menu.add(this.clearSelectionItem);
         menu.add(this.copyItem);
         menu.add(this.copyNoteItem);
         ThemeColors.addSeparatorTo(menu);
         menu.add(this.saveItem);
         menu.add(this.printItem);
         menu.add(this.openInBrowserItem);
         // The license check keeps the info item in the menu but may leave it disabled.
         this.infoItem.setEnabled(LicenseManager.getLicenseType() != 2);
         this.mainToolBar.add(menu);
         this.mainToolBar.addSeparator();

         this.mainToolBar.add(this.favoriteToggle);
         this.mainToolBar.add(this.monitorToggle);

         this.mainToolBar.add(Box.createHorizontalStrut(5));
         this.mainToolBar.add(new ExtraToolbarItem(this));
         this.mainToolBar.add(this.prevDocButton);
         this.mainToolBar.add(this.nextDocButton);
         this.mainToolBar.add(this.history);
         this.mainToolBar.add(Box.createHorizontalStrut(2));
         this.mainToolBar.add(this.bookmarkButton); // összehasonlítás
         this.mainToolBar.add(this.prevChangeButton);
         this.mainToolBar.add(this.nextChangeButton);
         this.mainToolBar.addSeparator();
         this.mainToolBar.add(Box.createHorizontalStrut(3));

         this.mainToolBar.add(this.searchField);

         this.mainToolBar.add(this.paragraphButton);
         this.mainToolBar.add(Box.createHorizontalStrut(3));
         this.mainToolBar.addSeparator();
         this.mainToolBar.add(Box.createHorizontalStrut(3));

         this.mainToolBar.add(this.removeButton);

         this.mainToolBar.add(Box.createHorizontalStrut(3));
         this.mainToolBar.add(this.filterField);
         this.mainToolBar.add(this.backButton);

         this.mainToolBar.add(Box.createHorizontalStrut(30));
         this.mainToolBar.add(this.statusLabel2);
         this.rightToolBar.add(this.compareCheckBox);
         this.rightToolBar.addSeparator();

         this.rightToolBar.add(this.saveButton);
         this.rightToolBar.add(this.printButton);
         this.rightToolBar.add(this.webButton);
      }

      // Applies to both branches. The check box starts from the saved compare default, and it is
      // not focusable, so clicking it leaves focus where it was.
      this.compareCheckBox.setFocusable(false);
      this.compareCheckBox.setSelected(AppStart.current().context().settings().isCompareDefault());
      this.favoriteToggle.addActionListener(new FavoriteToggleListener(this));
      this.monitorToggle.addActionListener(new MonitorToggleListener(this));
      this.prevDocButton.addMouseListener(new PrevDocHoverListener(this));
      this.nextDocButton.addMouseListener(new NextDocHoverListener(this));
      this.prevDocButton.addActionListener(AppStart.current().actions().prevDocAction());
      this.nextDocButton.addActionListener(AppStart.current().actions().nextDocAction());
      // Condition 2 is WHEN_IN_FOCUSED_WINDOW, so Ctrl+O (Cmd+O on a Mac) starts a compare from
      // anywhere in the window. This is the same key as the compare menu item.
      this.bookmarkButton.registerKeyboardAction(new CompareKeyAction(this), "compare", KeyStroke.getKeyStroke(79, AppSettings.isMac ? 4 : 2), 2);
      this.bookmarkButton.addActionListener(new CompareButtonListener(this));
      this.prevChangeButton.addActionListener(new PrevChangeButtonListener(this));
      this.nextChangeButton.addActionListener(new NextChangeButtonListener(this));
      this.filterField.addKeyListener(new FilterKeyListener(this));
      this.backButton.addMouseListener(new BackMouseListener(this));
      this.searchField.addKeyListener(new SearchKeyListener(this));
      // One instance of each focus listener serves both the search field and the filter field.
      SearchFocusListener filterFocus = new SearchFocusListener(this);
      this.searchField.addFocusListener(filterFocus);
      this.filterField.addFocusListener(filterFocus);
      this.paragraphButton.addMouseListener(new ParagraphMouseListener(this));
      this.removeButton.addMouseListener(new RemoveMouseListener(this));
      FilterFocusListener listener = new FilterFocusListener(this);
      this.filterField.addFocusListener(listener);
      this.searchField.addFocusListener(listener);
      this.copyButton.addActionListener(new CopyButtonListener(this));
      this.copyButton2.addActionListener(new CopyButton2Listener(this));
      this.copyNoteButton.addActionListener(new CopyNoteButtonListener(this));
      this.saveButton.addActionListener(new SaveButtonListener(this));
      this.downloadDocxButton.addActionListener(new DownloadDocxListener(this));
      this.downloadDocxNoNotesButton.addActionListener(new DownloadDocxNoNotesListener(this));
      this.helpButton.addActionListener(new HelpButtonListener(this));
      this.printButton.addActionListener(new PrintButtonListener(this));
      this.webButton.addActionListener(this.defaultAction);
      this.compareCheckBox.addActionListener(new CompareCheckListener(this));
      this.bottomBar.setVisible(false);
      // Without docManager the hint label and close button get no padding, no cursor and no mouse
      // listeners. Cursor 12 is HAND_CURSOR, and the hint label's left padding follows
      // docManager's left offset.
      if(this.docManager != null) {
         this.hintLabel.setBorder(BorderFactory.createEmptyBorder(8, this.docManager.getLeftOffset(), 8, 8));
         this.closeButton.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 13));
         this.hintLabel.setCursor(Cursor.getPredefinedCursor(12));
         this.closeButton.setCursor(Cursor.getPredefinedCursor(12));
         this.hintLabel.addMouseListener(new HintMouseListener(this));
         this.closeButton.addMouseListener(new CloseMouseListener(this));
      }

      Strings.configureButton(this.prevDocButton, "Előző dokumentum", (ActionListener) null, KeyStroke.getKeyStroke(37, 0));
      Strings.configureButton(this.nextDocButton, "Következő dokumentum", (ActionListener) null, KeyStroke.getKeyStroke(39, 0));
      this.bookmarkButton.setToolTipText("Összehasonlítás");
      this.prevChangeButton.setToolTipText("Előző változás");
      this.nextChangeButton.setToolTipText("Következő változás");
      Strings.configureButton(this.copyButton, "Mindent kijelöl", (ActionListener) null, KeyStroke.getKeyStroke(65, AppSettings.isMac ? 4 : 2));
      Strings.configureButton(this.copyButton2, "Másolás", (ActionListener) null, KeyStroke.getKeyStroke(67, AppSettings.isMac ? 4 : 2));
      Strings.configureButton(this.copyNoteButton, "Másolás lábjegyzettel", (ActionListener) null, KeyStroke.getKeyStroke(88, AppSettings.isMac ? 4 : 2));

      // Both download buttons use S, the second with Shift added. They take
      // AppSettings.modifierMask instead of the isMac choice used elsewhere, and only these two
      // get painted borders.
      if (frameType == ViewKind.DOCXTEMPLATE_DOCFRAME) {
         Strings.configureButton (this.downloadDocxButton
                 , "Iratminta exportálása WORD dokumentumba (.docx), a kitöltést segítő-magyarázó lábjegyzetekkel EGYÜTT"
                 ,null
                 , KeyStroke.getKeyStroke(83, AppSettings.modifierMask));
          downloadDocxButton.setBorderPainted(true);

          Strings.configureButton (this.downloadDocxNoNotesButton
                 , "Iratminta exportálása WORD dokumentumba (.docx), a kitöltést segítő-magyarázó lábjegyzetek NÉLKÜL"
                 ,null
                 , KeyStroke.getKeyStroke(83, AppSettings.modifierMask+InputEvent.SHIFT_MASK));
          downloadDocxNoNotesButton.setBorderPainted(true);

          Strings.configureButton (this.helpButton
                 , "Keresés az iratmintában"
                 ,null
                 , KeyStroke.getKeyStroke(70, AppSettings.modifierMask));
      } else {
          // saveButton is placed and labelled only outside the docx template frame, though its
          // listener is attached in both cases.
          Strings.configureButton(this.saveButton, "Mentés", (ActionListener) null, KeyStroke.getKeyStroke(83, AppSettings.isMac ? 4 : 2));
      }

      Strings.configureButton(this.printButton, "Nyomtatás", (ActionListener) null, KeyStroke.getKeyStroke(78, AppSettings.isMac ? 4 : 2));
      Strings.configureButton(this.webButton, "Megnyitás böngészőben", (ActionListener) null, KeyStroke.getKeyStroke(69, AppSettings.isMac ? 4 : 2));
   }

}
