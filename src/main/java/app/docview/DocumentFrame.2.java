package app.docview;

import enter.AppStart;
import forms.ResultFrame;

import app.forms.WindowManager;
import app.settings.AppSettings;
import app.settings.Strings;
import lookandfeel.LicenseManager;
import lookandfeel.ThemeColors;
import navigation.Navigator;
import images.ImageLoader;
import base.ViewModel;
import prefs.SettingsStore;

import jComponents.ComparisonView;
import jComponents.ContentPane;
import jComponents.DocumentHistory;
import jComponents.DocumentSplitPane;
import jComponents.DocumentView;
import jComponents.HtmlDocumentView;
import jComponents.HtmlPanel;
import jComponents.IconLabel;
import jComponents.OutlinePanel;
import jComponents.SearchField;
import jComponents.ToolBarPanel;
import jComponents.ToolTipButton;
import jComponents.ToolTipToggleButton;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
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
import javax.swing.border.EtchedBorder;

/**
 * An internal document window whose toolbar, menu and content layout depend on frameType.
 */
public class DocumentFrame extends MultiSelect {

	private static long refreshDelay = 30000;
	ViewModel controller;
	HtmlPanel contentPane2 = new HtmlPanel();
	private JEditorPane htmlPane = new JEditorPane();
	HtmlPanel footerBar = new HtmlPanel();
	HtmlPanel sidePanel = new HtmlPanel(this);
	DocumentSplitPane splitPane;
	private JPanel topPanel = new JPanel(new BorderLayout());
	private JPanel bottomBar = new JPanel(new BorderLayout());
	private JPanel centerPanel = new JPanel(new GridBagLayout());
	JPanel contentPanel2 = new JPanel(new GridBagLayout());
	private OutlinePanel currentSelection = null;
	RtfEditor activeSession;

	/**
	 * This bar is shared by the search and comparison views in split frames. HTML and template
	 * frames use the document scroll pane's own bar instead.
	 */
	JScrollBar scrollBar = new PageScrollBar(this);
	private JScrollBar horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
	int pageIndex = 0;

	Navigator docManager = null;
	private int pendingScroll = 0;

	JEditorPane contentPane;

	private JScrollPane documentScroll = new JScrollPane();

	private JPanel bottomPanel;
	DocumentView annotations;
	private ComparisonView comparisonView;

	JToolBar mainToolBar = new JToolBar();

	JToolBar rightToolBar = new JToolBar();

	ToolBarPanel barPanel = new ToolBarPanel(rightToolBar, new BorderLayout());

	DocumentHistory documentHistory = new DocumentHistory();
	JToggleButton favoriteToggle = new ToolTipToggleButton(new ImageLoader("add_favorite.png"),
			new ImageLoader("remove_favorite.png"));
	JToggleButton monitorToggle = new ToolTipToggleButton(new ImageLoader("add_change_monitoring.png"),
			new ImageLoader("remove_change_monitoring.png"));
	JButton prevDocButton = new ToolTipButton(new ImageLoader("bt101.png"));
	JButton nextDocButton = new ToolTipButton(new ImageLoader("bt102.png"));
	private JButton prevChangeButton = new ToolTipButton(new ImageLoader("bt206.png"));
	private JButton nextChangeButton = new ToolTipButton(new ImageLoader("bt207.png"));
	private JButton copyButton = new ToolTipButton(new ImageLoader("bt103.png"));
	JButton copyButton2 = new ToolTipButton(new ImageLoader("bt104.png"));
	private JButton copyNoteButton = new ToolTipButton(new ImageLoader("bt113.png"));
	private JButton saveButton = new ToolTipButton(new ImageLoader("bt105.png"));
	private JButton downloadDocxButton = new ToolTipButton("Letöltés .docx-be");
	private JButton downloadDocxNoNotesButton = new ToolTipButton("Letöltés .docx-be (lábjegyzetek nélkül)");
	private JButton helpButton = new ToolTipButton(new ImageLoader("bt307.png"));
	private JButton printButton = new ToolTipButton(new ImageLoader("bt110.png"));
	private JButton webButton = new ToolTipButton(new ImageLoader("btnJxWeb.png"));
	JTextField searchField = new JTextField();
	JTextField filterField = new JTextField();
	private IconLabel removeButton = new IconLabel(new ImageLoader("remove3.png"));
	private IconLabel backButton = new IconLabel(new ImageLoader("bt302.png"));
	private IconLabel paragraphButton = new IconLabel(new ImageLoader("paragraph.png"));
	private IconLabel closeButton = new IconLabel(new ImageLoader("windowClose.png"));
	private IconLabel upButton = new IconLabel(new ImageLoader("chup_inactive.png"));
	private IconLabel downButton = new IconLabel(new ImageLoader("chDown_inactive.png"));
	JLabel hintLabel = new JLabel("A kijelölések másolásához kattintson IDE, vagy CTRL+C!");
	private JToggleButton bookmarkButton = new ToolTipToggleButton(new ImageLoader("bt208.png"));
	JCheckBox compareCheckBox = new JCheckBox(compareCheckBoxText());
	JCheckBox includeNotesBox = new JCheckBox("Kijelölt részek megjegyzése");
	JCheckBox leftClickSelectBox = new JCheckBox("Kijelölés a BAL egérgomb (mutatóujj) 1 kattintására");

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
	private AbstractAction defaultAction = new OpenInBrowserAction(this);

	/**
	 * This builds the frame's Swing tree by frame type. Law and template frames get a toolbar, and
	 * every other type hides it. The HTML viewer and template frames get a plain scrolled pane,
	 * while all other types get the split view with outline, status bar and selection bar.
	 */
	final void buildUi() {
		this.setMinimumSize(new Dimension(370, 200));
		AppStart.getInstance().getActions();

		Rectangle defaultRect = WindowManager.getDefaultBounds();

		if (this.isLawOrTemplateFrame()) {

			this.barPanel.setVisible(true);

			// The text fields take their height from the neighbouring icon labels so the toolbar
			// row stays level. Their width is fixed: 80 px for search, 200 px for filter.
			this.searchField
					.setPreferredSize(new Dimension(80, this.paragraphButton.getPreferredSize().height));
			this.searchField.setFont(this.searchField.getFont().deriveFont(13.0f));
			this.filterField.setPreferredSize(new Dimension(200, this.backButton.getPreferredSize().height));
			this.filterField.setFont(this.filterField.getFont().deriveFont(13.0f));
			this.statusLabel2.setPreferredSize(new Dimension(300, this.statusLabel2.getPreferredSize().height));
			this.statusLabel2.setFont(this.statusLabel2.getFont().deriveFont(13.0f));
			// The maximum size is copied from the preferred size only after the preferred size has
			// been set. This stops the toolbar from stretching the fields, and reordering these
			// lines would cap them at their old size.
			this.filterField.setMaximumSize(this.filterField.getPreferredSize());
			this.searchField.setMaximumSize(this.searchField.getPreferredSize());

			// The search field starts disabled, and nothing in this method enables it.
			this.searchField.setEnabled(false);

			this.updateToolbarBackground();

			this.barPanel.add(this.rightToolBar, BorderLayout.EAST);
			this.rightToolBar.setFloatable(false);

			// Template frames get only the two .docx download buttons and help. They get no Kezelő
			// menu, no menu accelerators and no navigation buttons.
			if (this.frameType == ViewKind.DOCXTEMPLATE_DOCFRAME) {
				this.mainToolBar.setFloatable(false);
				this.barPanel.add(this.mainToolBar, BorderLayout.WEST);

				this.mainToolBar.add(Box.createHorizontalStrut(5));
				this.mainToolBar.add(this.downloadDocxButton);

				this.mainToolBar.add(Box.createHorizontalStrut(5));
				this.mainToolBar.add(this.downloadDocxNoNotesButton);

				this.mainToolBar.add(Box.createHorizontalStrut(5));
				this.mainToolBar.addSeparator();
				this.mainToolBar.add(this.helpButton);
				this.mainToolBar.add(Box.createHorizontalStrut(5));

				this.rightToolBar.add(this.compareCheckBox);
				this.rightToolBar.addSeparator();
				this.rightToolBar.add(this.webButton);

			} else {
				this.mainToolBar.setFloatable(false);
				this.barPanel.add(this.mainToolBar, BorderLayout.WEST);

				this.mainToolBar.add(Box.createHorizontalStrut(2));

				final JToolBar mb = this.mainToolBar;
				final DocumentFrame frame = this;

				ContentPane handleMenu = new ContentPane("bt107.png", "Kezelő");
				final ContentPane addMenu = handleMenu;

				// Command on macOS, Control elsewhere
				frame.infoItem.setAccelerator(
						KeyStroke.getKeyStroke(KeyEvent.VK_I, AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));
				frame.homeItem.setAccelerator(
						KeyStroke.getKeyStroke(KeyEvent.VK_T, AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));
				// Plain arrow keys with no modifier step through documents. The prevDocButton and
				// nextDocButton tooltips show the same keystrokes.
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
				// X is used for copy with notes, and the copyNoteButton tooltip below shows the
				// same key. Keep the two in step.
				frame.copyNoteItem.setAccelerator(
						KeyStroke.getKeyStroke(KeyEvent.VK_X, AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));
				frame.saveItem.setAccelerator(
						KeyStroke.getKeyStroke(KeyEvent.VK_S, AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));
				// Print sits on N because P is already taken by gotoParagraphItem. The print
				// button tooltip further down repeats this N binding and must stay in step with
				// it.
				frame.printItem.setAccelerator(
						KeyStroke.getKeyStroke(KeyEvent.VK_N, AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));
				frame.openInBrowserItem.setAccelerator(
						KeyStroke.getKeyStroke(KeyEvent.VK_E, AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));

				frame.copyItem.addActionListener(new CopyItemListener(frame));
				frame.copyNoteItem.addActionListener(new CopyWithNotesItemListener(frame));
				frame.homeItem.addActionListener(new HomeItemListener(frame));
				frame.infoItem.addActionListener(new Ref(frame));
				frame.gotoParagraphItem.addActionListener(new GotoParagraphListener(frame));
				frame.prevDocItem.addActionListener(new PreviousDocumentListener(frame));
				frame.nextDocItem.addActionListener(new OpenInNewWindowListener(frame));
				frame.prevChangeItem.addActionListener(new FocusHandler(frame));
				frame.nextChangeItem.addActionListener(new OperatingState(frame));
				frame.compareItem.addActionListener(new SearchLoader(frame));
				frame.findInDocItem.addActionListener(AppStart.getInstance().getActions().findInDocumentAction());
				frame.selectAllItem.addActionListener(AppStart.getInstance().getActions().selectAllAction());
				frame.clearSelectionItem.addActionListener(AppStart.getInstance().getActions().clearSelectionAction());
				frame.saveItem.addActionListener(AppStart.getInstance().getActions().saveAction());
				frame.printItem.addActionListener(AppStart.getInstance().getActions().printAction());

				frame.addFavoriteItem.addActionListener(new AddFavoriteListener(frame));
				frame.openInBrowserItem.addActionListener(frame.defaultAction);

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
				// This is evaluated once while the UI is built, so a later change of license type
				// does not update the menu item.
				frame.infoItem.setEnabled(LicenseManager.getLicenseType() != 2);

				mb.add(addMenu);

				this.mainToolBar.addSeparator();
				this.mainToolBar.add(this.favoriteToggle);
				this.mainToolBar.add(this.monitorToggle);
				this.mainToolBar.add(Box.createHorizontalStrut(5));
				this.mainToolBar.add(new NavigationButton(frame));
				this.mainToolBar.add(this.prevDocButton);
				this.mainToolBar.add(this.nextDocButton);

				this.mainToolBar.add(this.documentHistory);

				this.mainToolBar.add(Box.createHorizontalStrut(2));
				this.mainToolBar.add(this.bookmarkButton);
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

			this.compareCheckBox.setFocusable(false);
			// The compare check box and, further down, the left-click selection box take their
			// initial state from the stored session settings.
			this.compareCheckBox.setSelected(AppStart.getInstance().getSession().getSettings().isCompareSelected());
			this.favoriteToggle.addActionListener(new FavoriteToggleListener(this));
			this.monitorToggle.addActionListener(new MonitorToggleListener(this));

			this.prevDocButton.addMouseListener(new PreviousDocumentMouseListener(this));

			this.nextDocButton.addMouseListener(new NextDocumentMouseListener(this));
			this.prevDocButton.addActionListener(AppStart.getInstance().getActions().previousDocumentAction());
			this.nextDocButton.addActionListener(AppStart.getInstance().getActions().nextDocumentAction());
			// Ctrl/Cmd+O is bound here and also as the compareItem accelerator in the non-template
			// branch. WHEN_IN_FOCUSED_WINDOW makes this binding fire wherever focus sits in the
			// window, so both bindings must change together.
			this.bookmarkButton.registerKeyboardAction(new CompareKeyAction(this), "compare",
					KeyStroke.getKeyStroke(KeyEvent.VK_O, AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK),
					JComponent.WHEN_IN_FOCUSED_WINDOW);
			this.bookmarkButton.addActionListener(new CompareToggleListener(this));
			this.prevChangeButton.addActionListener(new PreviousChangeListener(this));

			this.nextChangeButton.addActionListener(new NextChangeListener(this));

			this.filterField.addKeyListener(new FilterKeyListener(this));
			this.backButton.addMouseListener(new BackButtonMouseListener(this));
			this.searchField.addKeyListener(new SearchKeyListener(this));

			// Both text fields share one quick-search focus listener and one input focus listener,
			// registered in that order.
			QuickSearchFocusListener quickSearchListener = new QuickSearchFocusListener(this);
			this.searchField.addFocusListener(quickSearchListener);
			this.filterField.addFocusListener(quickSearchListener);
			this.paragraphButton.addMouseListener(new ParagraphMouseListener(this));
			this.removeButton.addMouseListener(new RemoveMouseListener(this));
			InputFocusListener rootController = new InputFocusListener(this);
			this.filterField.addFocusListener(rootController);
			this.searchField.addFocusListener(rootController);

			this.copyButton.addActionListener(new SelectAllListener(this));
			this.copyButton2.addActionListener(new CopyListener(this));
			this.copyNoteButton.addActionListener(new CopyWithNotesListener(this));
			this.saveButton.addActionListener(new SaveListener(this));
			this.downloadDocxButton.addActionListener(new DocxExportListener(this));
			this.downloadDocxNoNotesButton.addActionListener(new DocxExportWithoutNotesListener(this));
			this.helpButton.addActionListener(new TemplateSearchListener(this));
			this.printButton.addActionListener(new PrintListener(this));
			this.webButton.addActionListener(this.defaultAction);
			this.compareCheckBox.addActionListener(new CompareCheckBoxListener(this));

			// The selection bar starts hidden even though its contents are only assembled in the
			// split-view branch.
			this.bottomBar.setVisible(false);

			// Styling and listeners for the hint label and close button depend on docManager being
			// assigned before this method runs. When it is still null, neither gets a border, a
			// hand cursor or a mouse listener.
			if (this.docManager != null) {
				// The hint label's left padding follows docManager's left inset, while the other
				// three sides are a fixed 8 px.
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
			this.bookmarkButton.setToolTipText("Összehasonlítás");
			this.prevChangeButton.setToolTipText("Előző változás");
			this.nextChangeButton.setToolTipText("Következő változás");
			Strings.setToolTip(this.copyButton, "Mindent kijelöl", null,
					KeyStroke.getKeyStroke(KeyEvent.VK_A,
							AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));
			Strings.setToolTip(this.copyButton2, "Másolás", null,
					KeyStroke.getKeyStroke(KeyEvent.VK_C,
							AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));
			Strings.setToolTip(this.copyNoteButton, "Másolás lábjegyzettel", null,
					KeyStroke.getKeyStroke(KeyEvent.VK_X,
							AppSettings.isMac ? Event.META_MASK : Event.CTRL_MASK));
			// Template frames use AppSettings.modifierMask here, while every other shortcut in
			// this method picks META_MASK or CTRL_MASK from isMac.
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
				Strings.setToolTip(this.helpButton, "Keresés az iratmintában", null,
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

			// When monitoring is shown, the frame is fitted into the default bounds. Otherwise
			// auto-fit is switched off and the frame takes those bounds exactly.
			if (this.shouldShowMonitoring()) {

				this.fitToBounds(defaultRect);
			} else {
				this.autoFit = false;
				this.setBounds(defaultRect);
			}
		} else {
			// Frames that are neither law nor template frames show no toolbar at all, only the
			// default bounds.
			this.barPanel.setVisible(false);
			this.setBounds(defaultRect);
		}

		setClosable(true);
		setMaximizable(true);
		setIconifiable(true);
		setResizable(true);
		this.setFrameIcon(null);

		// The wrapper holds the toolbar at NORTH. The split branch later adds htmlPane at its
		// SOUTH, and the HTML branch puts the document view in its CENTER.
		final JPanel toolbarWrapper = new JPanel(new BorderLayout());
		toolbarWrapper.add(this.barPanel, BorderLayout.NORTH);
		this.getContentPane().add(toolbarWrapper, BorderLayout.NORTH);

		// Regular documents get the split view with the outline; HTML viewers and templates a plain scrolled pane
		if ((this.frameType != ViewKind.HTMLVIEWER_DOCFRAME)
				&& (this.frameType != ViewKind.DOCXTEMPLATE_DOCFRAME)) {
			final JPanel section = new JPanel(new BorderLayout());

			topPanel.add(section, BorderLayout.SOUTH);

			this.splitPane = new DocumentSplitPane(this);
			this.getContentPane().add(this.splitPane, BorderLayout.CENTER);

			topPanel.add(this.centerPanel, BorderLayout.CENTER);

			// The search view and the comparison view both drive the shared page scroll bar. The
			// comparison view copies the search view's preferred size once, at this point, so
			// later size changes are not mirrored.
			annotations = new SearchField(this, null, this.scrollBar);
			comparisonView = new ComparisonView(this, null, this.scrollBar);
			comparisonView.setPreferredSize(annotations.getPreferredSize());

			layoutComponents(true);
			this.setupPanels();

			// All three HTML panes start hidden and read-only, and each gets its own hyperlink
			// listener.
			contentPane2.setContentType("text/html");
			contentPane2.setOpaque(true);
			contentPane2.setEditable(false);
			contentPane2.setBorder(null);
			contentPane2.setVisible(false);
			contentPane2.addHyperlinkListener(new TopPaneLinkListener(this));

			footerBar.setContentType("text/html");
			footerBar.setOpaque(true);
			footerBar.setEditable(false);
			footerBar.setBorder(null);
			footerBar.setVisible(false);
			footerBar.addHyperlinkListener(new FooterLinkListener(this));

			// A single resize listener serves the footer, the side panel and the status label, so
			// all three trigger the same relayout.
			final PaneResizeListener panelResizeListener = new PaneResizeListener(this);
			this.footerBar.addComponentListener(panelResizeListener);
			sidePanel.addComponentListener(panelResizeListener);
			getStatusLabel2().addComponentListener(panelResizeListener);

			sidePanel.setContentType("text/html");
			sidePanel.setOpaque(true);
			sidePanel.setEditable(false);
			sidePanel.setBorder(null);
			sidePanel.setVisible(false);
			sidePanel.addHyperlinkListener(new SidePanelLinkListener(this));

			this.setupLinkPanes();

			this.closeIconLabel.setBorder(BorderFactory.createEmptyBorder());
			this.closeIconLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			this.closeIconLabel.addMouseListener(new CloseIconMouseListener(this));

			this.backHintLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			this.backHintLabel.addMouseListener(new BackHintMouseListener(this));

			this.forwardHintLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			this.forwardHintLabel.addMouseListener(new ForwardHintMouseListener(this));

			this.contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 30, 5, 13));

			this.forwardNavPanel = new JPanel(new BorderLayout(20, 0));

			this.forwardNavPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20));
			this.forwardNavPanel.add(this.backHintLabel, BorderLayout.WEST);
			this.forwardNavPanel.add(this.forwardHintLabel, BorderLayout.EAST);

			this.contentPanel.add(this.forwardNavPanel, BorderLayout.CENTER);
			this.contentPanel.add(this.closeIconLabel, BorderLayout.EAST);
			this.contentPanel.setVisible(false);

			this.forwardNavPanel
					.addComponentListener(new ListModelFactory(this));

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

			upButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			upButton.addMouseListener(new UpMouseListener(this));

			downButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			downButton.addMouseListener(new ListEntry(this));

			bottomBarWrapper.add(this.upButton);
			bottomBarWrapper.add(this.downButton);

			bottomBarWrapper.add(Box.createHorizontalStrut(5));
			bottomBarWrapper.add(createSeparator());
			bottomBarWrapper.add(Box.createHorizontalStrut(5));

			final SettingsStore settings = AppStart.getInstance().getSession().getSettings();

			leftClickSelectBox.setSelected(settings.isLeftClickSelection());
			leftClickSelectBox.addActionListener(new ComboListModel(this));

			bottomBarWrapper.add(this.leftClickSelectBox);

			this.bottomBar.setBorder(null);
			this.bottomBar.setFocusable(true);
			this.bottomBar.add(bottomBarWrapper, BorderLayout.WEST);
			this.bottomBar.add(this.closeButton, BorderLayout.EAST);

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

			this.searchHolder
					.add(horizontalScrollBar, BorderLayout.SOUTH);
			// Only the 17 px width matters for the vertical page scroll bar. Its height follows
			// the layout.
			scrollBar.setPreferredSize(new Dimension(17, 100));
			this.searchHolder.add(docManager, BorderLayout.CENTER);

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
				// Under BorderLayout.SOUTH only the 20 px height counts. The 1000 px width is
				// stretched or shrunk to the container.
				this.bottomPanel.setPreferredSize(new Dimension(1000, 20));

				section.add(bottomPanel, BorderLayout.SOUTH);
			}

			// Neither side of the split can shrink below 300 by 100 px.
			this.splitPane.setMinimumSideSize(new Dimension(300, 100));
			this.splitPane.setRightComponent(topPanel);

			// An existing outline panel is reused, so repeated builds keep one instance instead of
			// creating a new one.
			if (this.currentSelection == null) {
				this.currentSelection = new OutlinePanel(
						this,
						this.splitPane);
			}

			this.splitPane.setLeftComponent(this.currentSelection
			);

			// The side panel's expanded state is restored only when a controller is present.
			// Otherwise the split pane's own default applies.
			if (this.controller != null) {
				this.splitPane.setSideExpanded(!this.controller.isSideCollapsed());
			}

			// The search view is wired to the filter field and the status label, but searching and
			// syncing start switched off.
			annotations.attach(this.filterField
			);
			annotations.attach(this.statusLabel2
			);
			annotations.setSearchEnabled(false);
			annotations.setSyncEnabled(false);

			this.addMouseListener(new FrameMouseListener(this));

			ResultFrame.register(this.leftClickSelectBox);
			this.finishSetup();

		} else {
			// contentPane is never created in this method, so it must already be assigned for HTML
			// viewer and template frames before buildUi is called.
			this.contentPane.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));

			annotations = new HtmlDocumentView(this, this.contentPane,
					this.documentScroll.getVerticalScrollBar());
			toolbarWrapper.add(annotations, BorderLayout.CENTER);

			topPanel.add(this.documentScroll, BorderLayout.CENTER);
			this.documentScroll.getViewport().add(this.contentPane, null);

			// One scroll unit moves the HTML view 32 px per wheel notch or arrow click.
			this.documentScroll.getVerticalScrollBar().setUnitIncrement(32);
			this.getContentPane().add(topPanel, BorderLayout.CENTER);
		}
	}
}
