package app.docview;

import enter.AppStart;

import jComponents.Ruler;
import jComponents.ToolTipButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.awt.geom.AffineTransform;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PushbackInputStream;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.undo.UndoManager;

import org.eclipse.angus.mail.util.UUDecoderStream;

import app.settings.PopupAction;
import app.settings.AppSettings;
import app.settings.Range;
import app.settings.Strings;
import app.forms.WindowManager;
import app.paragraph.ui.text.EditorDocument;
import app.paragraph.ui.text.ToggleButton;
import lookandfeel.ThemeColors;
import ui.DirFileChooser;
import ui.ImageLoader;

/**
 * Styled text editor panel.
 */
public final class RtfEditor extends JPanel {

	private static final long serialVersionUID = 1L;

	private static Dimension defaultSize;

	/**
	 * Preferred size shared by the bold, italic and underline buttons and the four alignment
	 * buttons.
	 */
	private static final Dimension toolButtonSize = new Dimension(38, 28);

	/**
	 * Added to every run's stored font size byte when readDocuments is called with legacy set, so
	 * a stored 6 is read as 12.
	 */
	private static final byte legacyShift = 6;

	/** Pattern to detect URLs in text. */
	static final Pattern urlPattern = Pattern.compile("https?://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");

	// Swing components.
	ToggleButton alignLeftButton, alignCenterButton, alignRightButton;
	/**
	 * Alignment toggles that share one ButtonGroup, so at most one is selected; applyAlignment and
	 * currentAlignment read which one is.
	 */
	ToggleButton alignJustifyButton;
	/**
	 * The pane whose document loadDocuments replaces; every editing, selection and attribute
	 * method works through it.
	 */
	public JTextPane textPane;
	/**
	 * Exists only when the editor is not compact; loadFromModel writes the text of the model's
	 * first alt link into it.
	 */
	private JTextField plainTextField;
	// Needed to pass full path when saving.
	String filePath = null;
	/**
	 * Exists only when the editor is not compact and stays null otherwise, which refreshToolbar
	 * and applyColorSelection check; its selected index is used as an index into palette.
	 */
	private JComboBox colorCombo;
	private JButton colorButton;

	/**
	 * Replaced together with document on every loadDocuments call.
	 */
	private StyleContext styleContext;
	/**
	 * The document currently shown in textPane; its modified flag is what confirmClose checks and
	 * what saving and loading clear.
	 */
	EditorDocument document;
	/**
	 * Its input attributes receive the formatting when the caret has no selection, so the next
	 * typed text gets it.
	 */
	private TemplateEditorKit editorKit;
	private JFileChooser fileChooser;
	private base.ExtensionFilter rtfFilter;
	JToolBar toolBar;
	/**
	 * Static, so it is shared by all editors and holds the parent given to the most recently
	 * constructed one; getFrame returns it.
	 */
	private static JFrame parentFrame;
	private JScrollPane scrollPane;
	FontComboBox fontCombo;
	JComboBox sizeCombo;
	JButton undoButton, redoButton;
	private JButton copyButton, cutButton, pasteButton;

	private JButton selectAllButton = null;
	private JButton searchButton = null;
	JButton wordExportButton = null;

	private JButton printButton = null, openButton, saveButton, saveAsButton;
	ToggleButton boldButton, italicButton, underlineButton;
	JButton webButton = null;

	private Ruler ruler;

	boolean ready = false;
	int markStart = -1;
	int markEnd = -1;
	int markPos = -1;
	/**
	 * Last family written into the font combo; refreshToolbar compares against it so the combo is
	 * only reset when the family changes.
	 */
	private String fontFamilyName = "";
	int counter = 0;

	/**
	 * Last size shown in the size combo; starting at 0 means the first refreshToolbar always sets
	 * the combo.
	 */
	int fontSize = 0;
	int markLine = -1;
	// If true, attribute changes coming from the toolbar are ignored.
	boolean updatingToolbar;
	/**
	 * True while applyStyleRuns or loadDocuments changes attributes; updateUndoRedo returns at
	 * once while it is set.
	 */
	boolean applyingStyle = false;
	private boolean flagUnused = false;
	/**
	 * Set to true by applyStyleRuns when it reaches the last run of the map it is applying.
	 */
	boolean atEnd = false;
	// Style runs belonging to the selection.
	TreeMap styleRuns;
	TreeMap spareRuns;

	String fileName;
	/**
	 * Selection remembered by selectRange; applyAttributesScoped falls back to these when the pane
	 * has no focus. Both start at -1.
	 */
	int selStart = -1, selEnd = -1;
	private base.ExtensionFilter spareFilterA;
	private base.ExtensionFilter spareFilterB;
	private Hashtable spareTable;
	/**
	 * Queried by updateUndoRedo to enable the undo and redo buttons and to name the pending edits.
	 */
	UndoManager undoManager = new UndoManager();

	private Action undoAction;
	private Action redoAction;
	/**
	 * Families offered by the font combo: those of the local graphics environment, with Times New
	 * Roman appended when absent.
	 */
	List fontNames;
	// Usual point sizes.
	String[] fontSizes;
	PopupHelper popupHelper;

	private boolean spareFlag;
	/**
	 * When true the color combo, color button and plain text field are not built and
	 * applyColorSelection does nothing.
	 */
	boolean compact;

	// Current model.
	base.DocumentModel model;

	/**
	 * Internal frame hosting this panel; the constructor adds the panel to it and confirmClose
	 * switches its default close operation.
	 */
	JInternalFrame frame;
	/**
	 * True only while the constructor runs.
	 */
	boolean initializing = false;

	// Attributes of a uniformly styled selection.
	MutableAttributeSet currentAttributes;

	boolean toolBarBuilt = false;

	/**
	 * Indexed by the color byte of a TextRun. Index 2 is a dark green rather than Color.green,
	 * which is why color checks accept both greens; index 4 is the color given to links.
	 */
	private static final Color[] palette = new Color[] { Color.black, Color.red, new Color(0x00, 0x80, 0x00), Color.blue,
			new Color(0, 0, 0x80) };

	/**
	 * Names parallel to palette, index for index.
	 */
	private static final String[] colorNames = new String[] { "black", "red", "green", "blue", "link" };

	/**
	 * Builds the toolbar and the text pane inside the given frame.
	 */
	public RtfEditor(base.DocumentModel documentModel, boolean isDefaultView, JInternalFrame internalFrame, JFrame parent, boolean compact) {
		// Cleared again as the constructor's last but one step, once every component and listener
		// exists.
		initializing = true;
		// Overwrites the shared static parent for every editor.
		parentFrame = parent;
		JPanel panel;
		this.compact = compact;

		this.frame = internalFrame;
		// The listener is attached to the hosting frame, not to this panel, so it follows the
		// frame's resizing and moving.
		this.frame.addComponentListener(new FrameComponentListener(this));

		final RtfEditor editor = this;
		final OpenAction openAction = new OpenAction(editor);
		final SaveAction saveAction = new SaveAction(editor);
		final SaveAsAction saveAsAction = new SaveAsAction(editor);

		// The toolbar is created before any button, since each button is added to it as soon as it
		// is configured.
		toolBar = new EditorToolBar(editor);
		toolBar.setFloatable(false);
		// Leading strut for the layout.
		toolBar.add(Box.createHorizontalStrut(1));

		// Text button rather than icon button; configureButtons later keeps its border painted and
		// its background opaque.
		wordExportButton = new ToolTipButton("Let\u00f6lt\u00e9s .doc-ba");
		wordExportButton.setFocusable(false);
		wordExportButton.setToolTipText("Iratminta export\u00e1l\u00e1sa WORD dokumentumba (.doc)");
		wordExportButton.setBackground(ThemeColors.getColor("searchFrameButtonBackground")); 
		wordExportButton.addActionListener(new WordExportAction(editor));
		toolBar.add(wordExportButton);
		toolBar.addSeparator();

		// Every icon button follows the same steps: image, transparent, not focusable so the pane
		// keeps focus, tooltip, added to the toolbar, action attached.
		openButton = new ToolTipButton(new ImageLoader("btnOpen.png"));
		openButton.setOpaque(false);
		openButton.setFocusable(false);
		openButton.setToolTipText("Kit\u00f6lt\u00f6tt iratmint\u00e1k list\u00e1ja");
		toolBar.add(openButton);
		// Attach open action.
		openButton.addActionListener(openAction);

		saveButton = new ToolTipButton(new ImageLoader("btnSave.png"));
		saveButton.setOpaque(false);
		saveButton.setFocusable(false);
		saveButton.setToolTipText("Iratminta ment\u00e9se");
		saveButton.addActionListener(saveAction);
		toolBar.add(saveButton);

		saveAsButton = new ToolTipButton(new ImageLoader("btnSaveAs.png"));
		saveAsButton.setOpaque(false);
		saveAsButton.setFocusable(false);
		saveAsButton.setToolTipText("Iratminta ment\u00e9se m\u00e1sk\u00e9nt");
		saveAsButton.addActionListener(saveAsAction);
		toolBar.add(saveAsButton);

		searchButton = new ToolTipButton(new ImageLoader("btSearch.png"));
		searchButton.setOpaque(false);
		searchButton.setFocusable(false);
		searchButton.setToolTipText("Dokumentumban keres\u00e9s");
		
		searchButton.addActionListener(new SearchAction(editor));
		toolBar.add(searchButton);

		printButton = new ToolTipButton(new ImageLoader("nyomtat.png"));
		printButton.setOpaque(false);
		printButton.setFocusable(false);
		printButton.setToolTipText("Nyomtat\u00e1s");
		
		printButton.addActionListener(new PrintAction(editor));
		
		toolBar.add(printButton);

		// Separator.
		toolBar.addSeparator();

		// Add copy, cut, paste and selectAll actions.
		CopyAction copyAction = new CopyAction(editor);
		
		selectAllButton = new ToolTipButton(new ImageLoader("btSelectAll.png"));
		selectAllButton.setOpaque(false);
		selectAllButton.setFocusable(false);
		selectAllButton.setToolTipText("Mindent kijel\u00f6l");
		
		toolBar.add(selectAllButton);
		
		selectAllButton.addActionListener(new SelectAllAction(editor));

		copyButton = new ToolTipButton(new ImageLoader("btnCopy.png"));
		copyButton.setOpaque(false);
		copyButton.setFocusable(false);
		copyButton.setToolTipText("M\u00e1sol\u00e1s");
		toolBar.add(copyButton);
		copyButton.addActionListener(copyAction);

		CutAction cutAction = new CutAction(editor);

		cutButton = new ToolTipButton(new ImageLoader("btnCut.png"));
		cutButton.setOpaque(false);
		cutButton.setFocusable(false);
		cutButton.setToolTipText("Kiv\u00e1g\u00e1s");
		toolBar.add(cutButton);
		cutButton.addActionListener(cutAction);

		PasteAction pasteAction = new PasteAction(editor);

		pasteButton = new ToolTipButton(new ImageLoader("btnPaste.png"));
		pasteButton.setOpaque(false);
		pasteButton.setFocusable(false);
		pasteButton.setToolTipText("Beilleszt\u00e9s");
		toolBar.add(pasteButton);
		pasteButton.addActionListener(pasteAction);

		// Separator.
		toolBar.addSeparator();

		// Add undo and redo buttons.
		undoAction = new UndoAction(editor);
		redoAction = new RedoAction(editor);

		undoButton = new ToolTipButton(new ImageLoader("btnUndo.png"));
		undoButton.setOpaque(false);
		undoButton.setFocusable(false);
		undoButton.setToolTipText("Visszavon\u00e1s");
		toolBar.add(undoButton);
		undoButton.addActionListener(undoAction);

		redoButton = new ToolTipButton(new ImageLoader("btnRedo.png"));
		redoButton.setOpaque(false);
		redoButton.setFocusable(false);
		redoButton.setToolTipText("Ism\u00e9tl\u00e9s");
		toolBar.add(redoButton);
		redoButton.addActionListener(redoAction);

		// Add font combo listing all available fonts.
		new ParagraphAction(editor);

		new FormatAction(editor);
		// The copy into an ArrayList makes the list growable, which the append of Times New Roman
		// below needs.
		fontNames = new ArrayList(Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
		if (!fontNames.contains("Times New Roman")) {
			fontNames.add("Times New Roman");
		}
		toolBar.addSeparator();
		// Built from the family list as it stands after the append.
		fontCombo = new FontComboBox(editor, fontNames.toArray());
		fontCombo.setMaximumSize(fontCombo.getPreferredSize());
		((JComponent) fontCombo.getEditor().getEditorComponent()).setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
		fontCombo.setEditable(true);
		fontCombo.setFocusable(true);
		toolBar.add(fontCombo);
		toolBar.addSeparator();

		// Add size combo.
		fontSizes = new String[] { "8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72" };
		// Entries are strings, so refreshToolbar selects sizes by their decimal text, for example
		// "12".
		sizeCombo = new JComboBox(fontSizes);
		// Widened by 15 pixels over its natural width; the maximum size is then pinned to this so
		// the toolbar layout does not stretch it.
		sizeCombo.setPreferredSize(new Dimension(sizeCombo.getPreferredSize().width + 15, sizeCombo.getPreferredSize().height));
		((JComponent) sizeCombo.getEditor().getEditorComponent()).setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
		sizeCombo.setMaximumSize(sizeCombo.getPreferredSize());
		sizeCombo.setEditable(true);
		SizeAction sizeAction = new SizeAction(editor);
		sizeCombo.addActionListener(sizeAction);
		// The first accessible child of the combo is taken as its popup and cast to
		// BasicComboPopup to reach the JList inside; a look and feel whose popup is not a
		// BasicComboPopup would make this cast throw ClassCastException.
		BasicComboPopup popup = (BasicComboPopup) sizeCombo.getAccessibleContext().getAccessibleChild(
				0);
		final JList list = popup.getList();
		list.addListSelectionListener(new SizeListSelectionListener(editor, list));
		// The editable size field gets its own key, mouse and mouse motion listeners in addition
		// to the combo's action listener.
		final JTextComponent sizeEditor = (JTextComponent) sizeCombo.getEditor().getEditorComponent();
		sizeEditor.addKeyListener(new SizeKeyListener(editor));
		sizeCombo.addPopupMenuListener(new SizePopupListener(editor, list));

		((JTextField) sizeCombo.getEditor().getEditorComponent())
		.addMouseMotionListener(new SizeMouseMotionListener(editor));

		((JTextField) sizeCombo.getEditor().getEditorComponent()).addMouseListener(new SizeMouseListener(editor));
		toolBar.add(sizeCombo);
		toolBar.addSeparator();

		// Buttons for style.
		boldButton = new ToggleButton(new ImageLoader("btnBold.png"));
		boldButton.setFocusable(false);
		boldButton.setToolTipText("F\u00e9lk\u00f6v\u00e9r");
		final BoldAction boldAction = new BoldAction(editor);
		boldButton.addActionListener(boldAction);
		toolBar.add(boldButton);

		italicButton = new ToggleButton(new ImageLoader("btnItalic.png"));
		italicButton.setFocusable(false);
		italicButton.setToolTipText("D\u0151lt");
		final ItalicAction italicAction = new ItalicAction(editor);
		italicButton.addActionListener(italicAction);
		toolBar.add(italicButton);

		underlineButton = new ToggleButton(new ImageLoader("btnUnderlined.png"));
		underlineButton.setFocusable(false);
		underlineButton.setToolTipText("Al\u00e1h\u00fazott");
		final UnderlineAction underlineAction = new UnderlineAction(editor);
		underlineButton.addActionListener(underlineAction);
		toolBar.add(underlineButton);

		// Separator.
		toolBar.addSeparator();

		// Buttons for paragraph alignment.
		ButtonGroup paraGroup = new ButtonGroup();
		// The group makes the four alignment toggles mutually exclusive.
		alignLeftButton = new ToggleButton(new ImageLoader("btnLeft.png"));
		alignLeftButton.setFocusable(false);
		alignLeftButton.setToolTipText("Balra igaz\u00edt");
		paraGroup.add(alignLeftButton);
		final AlignAction alignAction = new AlignAction(editor);
		alignLeftButton.addActionListener(alignAction);
		toolBar.add(alignLeftButton);

		alignCenterButton = new ToggleButton(new ImageLoader("btnCenter.png"));
		alignCenterButton.setFocusable(false);
		alignCenterButton.setToolTipText("K\u00f6z\u00e9pre igaz\u00edt");
		paraGroup.add(alignCenterButton);
		alignCenterButton.addActionListener(alignAction);
		toolBar.add(alignCenterButton);

		alignRightButton = new ToggleButton(new ImageLoader("btnRight.png"));
		alignRightButton.setFocusable(false);
		alignRightButton.setToolTipText("Jobbra igaz\u00edt");
		paraGroup.add(alignRightButton);
		alignRightButton.addActionListener(alignAction);
		toolBar.add(alignRightButton);

		alignJustifyButton = new ToggleButton(new ImageLoader("btnJustify.png"));
		alignJustifyButton.setFocusable(false);
		alignJustifyButton.setToolTipText("Sorkiz\u00e1r\u00e1s");
		paraGroup.add(alignJustifyButton);
		alignJustifyButton.addActionListener(alignAction);
		toolBar.add(alignJustifyButton);

		// Establish default sizes for these buttons for the layout.
		boldButton.setPreferredSize(toolButtonSize);
		italicButton.setPreferredSize(toolButtonSize);
		underlineButton.setPreferredSize(toolButtonSize);
		alignLeftButton.setPreferredSize(toolButtonSize);
		alignRightButton.setPreferredSize(toolButtonSize);
		alignCenterButton.setPreferredSize(toolButtonSize);
		alignJustifyButton.setPreferredSize(toolButtonSize);

		// The color combo, color button and plain text field exist only in the full editor; in
		// compact mode those fields stay null.
		if (!this.compact) {
			toolBar.addSeparator();
			// Add color combo and color button.
			String[] colorStyles = { "fekete", "v\u00f6r\u00f6s", "z\u00f6ld", "k\u00e9k" };
			colorCombo = new JComboBox(colorStyles);
			colorCombo.setMaximumSize(colorCombo.getPreferredSize());
			colorButton = new JButton();
			colorButton.setText("Sz");

			final ColorItemListener colorAction = new ColorItemListener(editor);
			final ColorChooseAction colorChooseAction = new ColorChooseAction(editor);
			colorButton.addActionListener(colorChooseAction);
			colorCombo.addItemListener(colorAction);

			toolBar.add(colorCombo);
			toolBar.add(colorButton);

			toolBar.addSeparator();
			plainTextField = new JTextField();
			toolBar.add(plainTextField);
		}

		toolBar.addSeparator();

		webButton = new ToolTipButton(new ImageLoader("btnJxWeb.png"));

		webButton.setOpaque(false);
		webButton.setFocusable(false);
		webButton.setToolTipText("Megnyit\u00e1s b\u00f6ng\u00e9sz\u0151ben");

		webButton.addActionListener(new WebAction(editor));
		toolBar.add(webButton);

		// Decorate all buttons (except aligns and style).
		configureButtons();
		
		// This panel holds the toolbar at the top and the pane with its ruler in the center.
		setLayout(new BorderLayout());
		add(toolBar, BorderLayout.NORTH);
		toolBarBuilt = true;

		// Create text pane and start with empty text.
		textPane = new EditorTextPane(this);

		// Thirty pixels of empty space on every side of the text.
		textPane.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
		textPane.setCaret(new EditorCaret());
		// Create editor kit to be able to write into the pane.
		editorKit = new TemplateEditorKit();
		// Setting an editor kit on a JEditorPane installs that kit's default document, so the
		// EditorDocument must be set after this line or it would be replaced.
		textPane.setEditorKit(editorKit);

		styleContext = new StyleContext();
		// A fresh StyleContext backs the document; loadDocuments later replaces both.
		document = new EditorDocument(styleContext);
		textPane.setDocument(document);

		// Create a layout for pane and ruler.
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		// Attach pane to layout.
		scrollPane = new JScrollPane(textPane);
		panel.add(scrollPane, BorderLayout.CENTER);
		// Add ruler.
		ruler = new Ruler(null, textPane, scrollPane.getVerticalScrollBar());
		panel.add(ruler, BorderLayout.NORTH);
		add(panel, BorderLayout.CENTER);
		// The panel puts itself into the center of its own hosting frame.
		this.frame.add(this, BorderLayout.CENTER);
		// Create a file chooser and a file filter.
		fileChooser = new DirFileChooser(AppStart.getApplication().getSettings().getLastDirectory());
		rtfFilter = new base.ExtensionFilter("rtf", "RTF Documents");
		fileChooser.setFileFilter(rtfFilter);
		new base.ExtensionFilter("gif", "GIF images");
		new base.ExtensionFilter("jpg", "JPG images");

		// Get caret notified.
		final EditorCaretListener caretEvent = new EditorCaretListener(this);
		// Caret, focus, mouse and mouse motion listeners all take this editor, so they can read
		// and update its fields.
		textPane.addCaretListener(caretEvent);
		final EditorFocusListener focusListener = new EditorFocusListener(this);
		textPane.addFocusListener(focusListener);
		textPane.addMouseListener(new EditorMouseListener(this));
		textPane.addMouseMotionListener(new EditorMouseMotionListener(this));

		// Called with 0 so the controls show the formatting the empty document starts with.
		refreshToolbar(0);

		// Get notified about got/lost edits.
		document.addUndoableEditListener(new EditorUndoListener(this));

		// Without a model the frame keeps whatever title it already had.
		if (documentModel != null)
			this.frame.setTitle(documentModel.getQualifiedTitle());

		model = documentModel;
		setSize(600, 400);

		// Binds the shortcut keys after textPane exists, since the bindings are stored in its
		// maps.
		bindKeyboardShortcuts();
		textPane.addKeyListener(new EditorKeyListener(editor));
		frame.addInternalFrameListener(new EditorFrameListener(editor));
		frame.setClosable(true);
		frame.setMaximizable(true);
		frame.setIconifiable(true);
		frame.setResizable(true);
		frame.setFrameIcon(null);
		this.setVisible(true);
		this.addKeyListener(new PanelKeyListener(this));

		// Style runs and attributes come from the application-wide style clipboard, so a format
		// captured in one editor is available in a newly opened one.
		styleRuns = AppStart.getApplication().getStyleClipboard().getStyleRuns();
		currentAttributes = AppStart.getApplication().getStyleClipboard().getAttributes();

		this.initializing = false;
		// The browser button works only for an editor tied to a model and not to a file path;
		// filePath is still null here, so only the model decides.
		webButton.setEnabled(model != null && filePath == null);
	}

	/**
	 * Checks if offset points to the URL. Returns url string or null if it
	 * isn't inside URL.
	 */
	String urlAt(int offset) {
		final String text = textPane.getText();
		final Matcher matcher = urlPattern.matcher(text);
		while (matcher.find()) {
			if (matcher.start() <= offset && offset < matcher.end()) {
				return matcher.group();
			}
		}
		return null;
	}

	static Color[] getPalette() {
		return palette;
	}

	static String[] getColorNames() {
		return colorNames;
	}

	public final String getFileName() {
		return this.fileName;
	}

	// Called, when trying to close the window. Warn user, if changes are not saved.
	void confirmClose() {

		// Disposal is set first so that only the two refusing answers below change it to keep the
		// frame open.
		this.frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// Warn user, if not saved.
		if (document.isModified()) {
			int answer = Strings.showConfirm(this,
					"A be\u00e1ll\u00edt\u00e1sok m\u00f3dosultak, de nem lettek elmentve.\nBiztos kil\u00e9p ment\u00e9s n\u00e9lk\u00fcl?",
					JOptionPane.YES_NO_OPTION);
			// User clicked 'no' or closed dialog.
			if (answer == 1 || answer == -1) {
				this.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				return;
			}
		}
		// Let it close.
		this.frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// After the close is accepted the model's alt link list is emptied, when the model has
		// one.
		if (this.model != null && this.model.getAltLinks() != null) {
			this.model.getAltLinks().clear();
		}
	}

	/** Refreshes the ruler. */
	public final void refreshRuler() {
		ruler.refresh();
	}

	private void bindKeyboardShortcuts() {
		// These names are the keys linking each input map entry to the action map entry.
		final String undoAction = "Undo";
		final String redoAction = "Redo";
		final String copyAction = "Copy";
		final String cutAction = "Cut";
		final String pasteAction = "Paste";

		// Register editing actions and their key bindings.
		final Action myUndoAction = new UndoKeyAction(this);
		final Action myRedoAction = new RedoKeyAction(this);
		final Action myCopyAction = new CopyKeyAction(this);
		final Action myCutAction = new CutKeyAction(this);
		final Action myPasteAction = new PasteKeyAction(this);

		textPane.getActionMap().put(undoAction, myUndoAction);
		textPane.getActionMap().put(redoAction, myRedoAction);
		textPane.getActionMap().put(copyAction, myCopyAction);
		textPane.getActionMap().put(cutAction, myCutAction);
		textPane.getActionMap().put(pasteAction, myPasteAction);
		// Registering in all three input maps makes the shortcuts fire when the pane is focused,
		// when a component inside it is focused and when any component in its window is focused.
		final InputMap[] maps = { textPane.getInputMap(JComponent.WHEN_FOCUSED),
				textPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT),
				textPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW) };
		for (InputMap map : maps) {
			// On Mac the command key is used, elsewhere control.
			map.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, AppSettings.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), undoAction);
			map.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, AppSettings.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), redoAction);
			map.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, AppSettings.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), copyAction);
			map.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, AppSettings.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), cutAction);
			map.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, AppSettings.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), pasteAction);
		}

	}

	void captureSelectionStyle() {
		// An empty selection gives from equal to to, so the loop below does not run and the
		// selection counts as uniformly styled.
		int from = textPane.getSelectionStart();
		int to = textPane.getSelectionEnd();
		// The reference is the attribute set of the character at from; every later position in the
		// selection is compared with it. For a selection from 10 to 13 positions 11 and 12 are
		// compared.
		final AttributeSet first = textPane.getStyledDocument().getCharacterElement(from).getAttributes();
		boolean styleChanges = false;
		// Moving the dot through the selection is how each position's attributes are read (those
		// of the character after the dot). It clears the selection, which is why the selection is
		// restored at the end.
		for (int i = from + 1; i < to; i++) {
			textPane.getCaret().setDot(i);
			if (!first.isEqual(textPane.getCharacterAttributes())) {
				styleChanges = true;
			}
		}

		// Mixed styles are stored as style runs, a uniform style as a
		// single attribute set.
		if (styleChanges) {
			// The mixed case clears currentAttributes, so holders of the clipboard can tell the
			// two forms apart by which one is null.
			styleRuns = buildStyleRuns(from, to);
			currentAttributes = null;
		} else {
			styleRuns = null;
			// A new SimpleAttributeSet is filled from the attributes at from, so it is independent
			// of the set the pane returns.
			currentAttributes = new SimpleAttributeSet();
			textPane.setCaretPosition(from);
			currentAttributes.addAttributes(textPane.getCharacterAttributes());
		}
		// Both forms are written to the clipboard, one of them null, so a stale value from an
		// earlier capture is overwritten.
		AppStart.getApplication().getStyleClipboard().setStyleRuns(styleRuns);
		AppStart.getApplication().getStyleClipboard().setAttributes(currentAttributes);
		// Setting start then end restores the selection that moving the caret cleared.
		textPane.setSelectionStart(from);
		textPane.setSelectionEnd(to);
	}

	/**
	 * Returns a new TreeMap containing style information for all ranges inside
	 * [from, to].
	 */
	private TreeMap buildStyleRuns(int from, int to) {
		// Keys are Range objects, so iteration order follows Range's ordering. Example: from 10,
		// to 15, positions 11–12 bold and 13–15 plain: at 13 the bold run closes as Range(11, 13),
		// the next run starts at 14, and the loop end adds Range(14, 15) with the plain set.
		final TreeMap newRuns = new TreeMap();
		AttributeSet as = textPane.getStyledDocument().getCharacterElement(from + 1).getAttributes();
		int styleStart = from + 1;
		for (int i = from + 1; i <= to; i++) {
			if (!as.isEqual(textPane.getStyledDocument().getCharacterElement(i).getAttributes())) {
				final Range r = new Range(styleStart, i);
				// Closed runs are stored through copyStyle; the final run below is stored as the
				// document's own attribute set.
				final SimpleAttributeSet newAs = copyStyle(as);
				newRuns.put(r, newAs);
				// The next run starts one past the first differing position.
				styleStart = i + 1;
				as = textPane.getStyledDocument().getCharacterElement(i).getAttributes();
			}
		}
		// Closes the run still open when the loop ends; when the last change falls at to itself,
		// styleStart is to + 1 and nothing is added.
		if (styleStart <= to) {
			newRuns.put(new Range(styleStart, to), as);
		}

		return newRuns;
	}

	private static SimpleAttributeSet copyStyle(AttributeSet as) {
		// copyAttributes detaches the values from the document; alignment is then set explicitly,
		// and since getAlignment returns left alignment when none is set, every copy carries an
		// alignment.
		final SimpleAttributeSet newAs = new SimpleAttributeSet(as.copyAttributes());
		StyleConstants.setAlignment(newAs, StyleConstants.getAlignment(as));
		return newAs;
	}

	/**
	 * Applies style information from the styleRuns TreeMap onto the text
	 * starting at start.
	 */
	void applyStyleRuns(int start, int to, TreeMap styleRuns, int offset) {
		// x is one past the position where the next run is written, so each write starts at x - 1.
		int x = start + 1;
		int i = 1;
		// Runs are applied in key order, one after another from start; only their lengths come
		// from the ranges. Example with start 10, to 15 and runs (11,13),(14,15): the first gets
		// length 2 and writes 10–12, x becomes 14; the second is last, gets length 15 - 14 = 1 and
		// writes 13–14.
		for (final Object o : styleRuns.keySet()) {
			final Range r = (Range) o;
			if (i == styleRuns.keySet().size()) {
				atEnd = true;
			}
			i++;
			// The runs cover the selection: none reaches past its end, and the last one reaches it.
			int len = i > styleRuns.size() ? to - x : Math.min(r.getEnd() - r.getStart(), to - x);
			if (len < 0) {
				break;
			}
			// Set around each attribute change so that updateUndoRedo ignores the edits this
			// method causes.
			applyingStyle = true;
			// Apply style from style runs.
			textPane.getStyledDocument()
			.setCharacterAttributes(x - 1, len + 1,
					(AttributeSet) styleRuns.get(r),
					false);

			// Apply alignment attribute as AttributeSet.
			final SimpleAttributeSet newAs = new SimpleAttributeSet();
			StyleConstants
			.setAlignment(newAs, StyleConstants.getAlignment((AttributeSet) styleRuns.get(r)));
			// The run's alignment is applied to the paragraph containing the run's first
			// character.
			textPane.getStyledDocument().setParagraphAttributes(x - 1, 1, newAs, false);

			x = x + len + 1;
			applyingStyle = false;
		}

		// The selection is restored shifted back by offset, for a caller whose text moved by that
		// many positions.
		textPane.setSelectionStart(start - offset);
		textPane.setSelectionEnd(to - offset);

	}

	/**
	 * Puts the same five shortcut bindings as bindKeyboardShortcuts into the same three input
	 * maps, then adds a key listener to the pane, an internal frame listener and the frame's
	 * window flags. Each call adds another key listener and frame listener.
	 */
	private void bindEditorActions() {
		final RtfEditor editor = this;
		final String undoAction = "Undo";
		final String redoAction = "Redo";
		final String copyAction = "Copy";
		final String cutAction = "Cut";
		final String pasteAction = "Paste";

		// Register editing actions and their key bindings.
		final Action myUndoAction = new UndoKeyAction(editor);
		final Action myRedoAction = new RedoKeyAction(editor);
		final Action myCopyAction = new CopyKeyAction(editor);
		final Action myCutAction = new CutKeyAction(editor);
		final Action myPasteAction = new PasteKeyAction(editor);

		editor.textPane.getActionMap().put(undoAction, myUndoAction);
		editor.textPane.getActionMap().put(redoAction, myRedoAction);
		editor.textPane.getActionMap().put(copyAction, myCopyAction);
		editor.textPane.getActionMap().put(cutAction, myCutAction);
		editor.textPane.getActionMap().put(pasteAction, myPasteAction);

		final InputMap[] maps = { editor.textPane.getInputMap(JComponent.WHEN_FOCUSED),
				editor.textPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT),
				editor.textPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW) };
		for (final InputMap map : maps) {
			map.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, AppSettings.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), undoAction);
			map.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, AppSettings.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), redoAction);
			map.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, AppSettings.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), copyAction);
			map.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, AppSettings.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), cutAction);
			map.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, AppSettings.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), pasteAction);
		}

		this.textPane.addKeyListener(new EditorKeyListener(this));

		frame.addInternalFrameListener(new EditorFrameListener(this));
		frame.setClosable(true);
		frame.setMaximizable(true);
		frame.setIconifiable(true);
		frame.setResizable(true);
		frame.setFrameIcon(null);

	}

	private static void doNothing() {
	}

	/**
	 * Loads the uuencoded document stored in the model's items.
	 */
	void loadFromModel() {
		// In the full editor the first alt link must exist, since its text is read without a size
		// check.
		if (!this.compact) {
			this.plainTextField.setText(((base.ContentItem) this.model.getAltLinks().get(0)).getText());
		}

		// The text of the last item of type 100 wins; with no such item the string stays empty,
		// uudecode returns null and nothing is loaded.
		String encoded = "";
		for (int i = 0; i < this.model.getAltLinks().size(); i++) {
			if (((base.ContentItem) this.model.getAltLinks().get(i)).getType() == 100) {
				encoded = ((base.ContentItem) this.model.getAltLinks().get(i)).getText();
			}
		}

		InputStream decoded;
		// Decode the stored data, then read the paragraphs.
		if ((decoded = uudecode(new ByteArrayInputStream(encoded.getBytes()))) != null) {
			try {
				// Stored data is read without the legacy font size shift. A parse failure is
				// logged and the document keeps whatever was shown before.
				loadDocuments(readDocuments(decoded, false));
			} catch (Exception e) {
				Strings.logError(e);
			}
		}

		// Cleared whether or not anything was loaded, so opening never counts as an unsaved
		// change.
		document.setModified(false);
	}

	/**
	 * Decode a stream. Returns null, or a stream.
	 */
	private static InputStream uudecode(InputStream encoded) {
		// Everything the decoder produced before a failure is kept, so a partly decoded stream is
		// still returned.
		ByteArrayOutputStream decoded = new ByteArrayOutputStream();
		try {
			final UUDecoderStream decoder = new UUDecoderStream(encoded);
			decoded = new ByteArrayOutputStream();
			decoder.transferTo(decoded);
			decoded.close();
		} catch (Exception e) {
			// Decoding errors are ignored; an empty result yields null.
		}
		// An empty output is turned into null so callers can skip parsing.
		return decoded.size() == 0 ? null : new ByteArrayInputStream(decoded.toByteArray());
	}

	/**
	 * Parses the format serialize writes. Per paragraph: text as a DataOutput UTF string, an
	 * alignment byte, a run count, then per run a family string, a size byte, a style bit byte, a
	 * color byte and start and end as ints.
	 */
	public static List readDocuments(InputStream stream, boolean legacy) throws IOException {
		final List paragraphs = new ArrayList();
		// The pushback stream lets the loop peek one byte to tell a clean end from the start of
		// another paragraph.
		final PushbackInputStream source = new PushbackInputStream(stream);
		final DataInputStream in = new DataInputStream(source);

		// Read each paragraph until the stream ends.
		while (true) {
			base.Paragraph paragraph = new base.Paragraph();
			// The stream may end only where a paragraph begins. A stream cut off anywhere else, or
			// one that is no paragraph stream, throws IOException from the reads below.
			int next = source.read();
			if (next < 0) {
				break;
			}
			// The peeked byte is pushed back because it is the first byte of the paragraph's text
			// length.
			source.unread(next);
			paragraph.setText(in.readUTF());

			paragraph.setAlignment(in.readByte());
			// The count is an unsigned byte; serialize writes counts from 255 on as 255 and an int.
			int runCount = in.readUnsignedByte();
			// Example: 300 runs are stored as 255 followed by the int 300; 12 runs as the single
			// byte 12.
			base.TextRun[] runs = new base.TextRun[runCount == 255 ? in.readInt() : runCount];
			paragraph.setRuns(runs);

			for (int j = 0, len = runs.length; j < len; j++) {
				base.TextRun run = new base.TextRun();
				runs[j] = run;
				run.setFontFamily(in.readUTF());
				byte value = in.readByte();
				value = legacy ? (byte) (value + legacyShift) : value;
				run.setFontSize(value);
				value = in.readByte();
				// Style bits: bit 0 bold, 1 italic, 2 strike-through, 3 underline, 4 subscript, 5
				// superscript. A value of 9 sets bold and underline.
				run.setBold((value & 1) == 1);
				run.setItalic((value & (1 << 1)) == (1 << 1));
				run.setStrikeThrough((value & (1 << 2)) == (1 << 2));
				run.setUnderline((value & (1 << 3)) == (1 << 3));
				run.setSubscript((value & (1 << 4)) == (1 << 4));
				run.setSuperscript((value & (1 << 5)) == (1 << 5));
				// The color byte is a palette index; loadDocuments uses it to index palette.
				run.setColor(in.readByte());
				run.setStart(in.readInt());
				run.setEnd(in.readInt());
			}
			paragraphs.add(paragraph);
		}

		// Closing the data stream also closes the stream passed in.
		in.close();

		return paragraphs;
	}

	public final void loadDocuments(List paragraphs) throws BadLocationException {
		// The cursor is reset only at the end, so an exception while inserting leaves the wait
		// cursor showing.
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		Matcher matcher;
		int offset = 0;
		// Load paragraphs with styles and links.
		styleContext = new StyleContext();
		document = new EditorDocument(styleContext);

		for (int index = 0, count = paragraphs.size(); index < count; index++) {
			base.Paragraph paragraph = (base.Paragraph) paragraphs.get(index);

			String text = paragraph.getText();

			final SimpleAttributeSet paragraphAttributes = new SimpleAttributeSet();
			StyleConstants.setAlignment(paragraphAttributes, paragraph.getAlignment());
			// Each paragraph is followed by a newline. For "ab" and "cde", "ab\n" goes to 0 and
			// "cde\n" to 3; offset ends at 7.
			document.insertString(offset, text + "\n", null);
			// The length covers the text without its newline.
			document.setParagraphAttributes(offset, text.length(), paragraphAttributes, false);

			base.TextRun[] runs;
			boolean firstMatch = true;

			// Change style runs with hyperlinks.
			if ((matcher = urlPattern.matcher(text)).find()) {
				// find above already consumed the first match; the reset makes the loop start from
				// the beginning again.
				matcher.reset();
				firstMatch = true;
				while (matcher.find()) {
					if (firstMatch) {
						fillRuns(paragraph);
						firstMatch = false;
					}
					runs = paragraph.getRuns();
					for (int i = matcher.start(), end = matcher.end(); i < end; i++) {
						base.TextRun r = runs[i];
						// Links are shown bold, underlined and in the link color.
						r.setBold(true);
						r.setUnderline(true);
						// Index 4 is the link color in palette.
						r.setColor((byte) 4);
					}
				}
			}

			// Apply runs.
			for (base.TextRun r : paragraph.getRuns()) {
				final SimpleAttributeSet runAttributes = new SimpleAttributeSet();

				StyleConstants.setBold(runAttributes, r.isBold());
				StyleConstants.setItalic(runAttributes, r.isItalic());
				StyleConstants.setStrikeThrough(runAttributes, r.isStrikeThrough());
				StyleConstants.setUnderline(runAttributes, r.isUnderline());
				StyleConstants.setSuperscript(runAttributes, r.isSuperscript());
				StyleConstants.setSubscript(runAttributes, r.isSubscript());
				StyleConstants.setFontFamily(runAttributes, r.getFontFamily());
				StyleConstants.setFontSize(runAttributes, r.getFontSize());
				// Color 0 sets no foreground and the document's default is used; other values
				// index palette, so they must be 1 to 4.
				if (r.getColor() > 0) {
					StyleConstants.setForeground(runAttributes, getPalette()[r.getColor()]);
				}

				document.setCharacterAttributes(r.getStart() + offset, r.getEnd()
						- r.getStart(), runAttributes, false);
			}
			offset += (text.length() + 1);
		}

		// The swap replaces the document the old undo listener was attached to, so a new listener
		// is attached to the new one.
		textPane.setDocument(document);
		document.addUndoableEditListener(new EditorUndoListener(this));
		document.setModified(false);

		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// Cleared in case a caller set it before loading.
		applyingStyle = false;
		// Refreshes the controls from the start of the new content.
		refreshToolbar(0);
	}

	// Gives every character its own run, so link formatting can be set per character.
	private static void fillRuns(base.Paragraph paragraph) {

		// One slot per character, holding a copy of the run whose start and end cover it. Slots no
		// run covers are null and are filled below.
		base.TextRun[] runs = new base.TextRun[paragraph.getText().length()];
		for (base.TextRun r : paragraph.getRuns()) {
			// Run bounds are clamped to the text, so runs reaching outside it fill only the slots
			// inside. Example: "abc" with a bold run 0 to 2 fills slots 0 and 1 with copies.
			for (int i = Math.max(r.getStart(), 0); i < Math.min(r.getEnd(), runs.length); i++) {
				runs[i] = new base.TextRun(r);
			}
		}
		paragraph.setRuns(runs);

		base.TextRun lastRun = null;
		for (int i = 0, len = runs.length; i < len; i++) {
			if (runs[i] != null) {
				// Cloning a run shared with the previous character.
				if (runs[i] == lastRun) {
					runs[i] = new base.TextRun(runs[i]);
				}
				lastRun = runs[i];
			} else if (lastRun != null) {
				runs[i] = new base.TextRun(lastRun);
			} else {
				// Slots before the first covered character get a default run.
				lastRun = new base.TextRun();
				runs[i] = lastRun;
			}
			// After this pass every character i has its own run from i to i + 1, so "abc" ends
			// with runs (0,1), (1,2), (2,3).
			runs[i].setStart(i);
			runs[i].setEnd(i + 1);
		}
	}

	/** Write and add endl. */
	private static void writeLine(OutputStreamWriter writer, String s) throws IOException {
		writer.write(s);
		writer.write("\n");
	}

	MutableAttributeSet getCurrentAttributes() {
		return currentAttributes;
	}

	TreeMap getStyleRuns() {
		return styleRuns;
	}

	void setCurrentAttributes(MutableAttributeSet as) {
		currentAttributes = as;
	}

	void setStyleRuns(TreeMap runs) {
		styleRuns = runs;
	}

	// Write style info into the ByteArrayOutputStream.
	private InputStream serialize() throws IOException {
		// The wait cursor is shown while the document is converted; it is reset only when the
		// write completes.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Get current documents.
		final Vector paragraphs = toDocuments((byte) 1);
		final int size = paragraphs.size();

		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(baos);

		// Write each paragraph.
		for (int i = 0; i < size; i++) {
			final base.Paragraph paragraph = (base.Paragraph) paragraphs.get(i);
			out.writeUTF(paragraph.getText());
			out.writeByte(paragraph.getAlignment());
			// The run count as an unsigned byte, or from 255 on as 255 and an int.
			out.writeByte(Math.min(paragraph.getRuns().length, 255));
			if (paragraph.getRuns().length >= 255) {
				out.writeInt(paragraph.getRuns().length);
			}

			for (int j = 0; j < paragraph.getRuns().length; j++) {
				final base.TextRun r = paragraph.getRuns()[j];

				out.writeUTF(r.getFontFamily());
				// Font size.
				out.writeByte(r.getFontSize());
				// Each flag adds a distinct bit at most once, so the sum equals an OR of the bits
				// that readDocuments tests.
				byte styles = 0;
				//bold
				if (r.isBold()) {
					styles = 1;
				}
				//italic
				if (r.isItalic()) {
					styles = (byte) (styles + (1 << 1));
				}
				//strike
				if (r.isStrikeThrough()) {
					styles = (byte) (styles + (1 << 2));
				}
				//underline
				if (r.isUnderline()) {
					styles = (byte) (styles + (1 << 3));
				}
				//subscript
				if (r.isSubscript()) {
					styles = (byte) (styles + (1 << 4));
				}
				//superscript
				if (r.isSuperscript()) {
					styles = (byte) (styles + (1 << 5));
				}
				out.writeByte(styles);
				out.writeByte(r.getColor());
				out.writeInt(r.getStart());
				out.writeInt(r.getEnd());

			}
		}
		out.close();

		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// The whole document is held in memory and handed back as a stream for saveFile to copy.
		return new ByteArrayInputStream(baos.toByteArray());

	}

	void exportToWord() {
		final String windowTitle = "Iratminta export\u00e1l\u00e1sa Word dokumentumba";

		JFileChooser chooser = new DirFileChooser(AppStart.getApplication().getSettings().getLastDirectory());
		// Only the .doc filter is offered; the accept-all filter is removed.
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.resetChoosableFileFilters();
		chooser.addChoosableFileFilter(new base.ExtensionFilter("doc", "Word dokumentum"));

		chooser.setDialogTitle(windowTitle);

		int result = chooser.showSaveDialog(this);
		if (result != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		// The extension test ignores case, so "A.DOC" is kept and "report" becomes "report.doc".
		if (!file.getAbsolutePath().toLowerCase().endsWith(".doc")) {
			file = new File(file.getAbsolutePath() + ".doc");
		}
		if (file.exists()) {
			int answer = Strings.showTitledConfirm(this, "A f\u00e1jl m\u00e1r l\u00e9tezik: " + file.getAbsolutePath() + "\nK\u00edv\u00e1nja fel\u00fcl\u00edrni?",
					windowTitle, JOptionPane.YES_NO_OPTION);
			// Any answer other than the yes option, which is 0, cancels the export.
			if (answer != 0)
				return;
		}
		// Without a model a null descriptor is passed; the paragraphs are taken in mode 1, with
		// text and runs.
		boolean exported = WordExporter.export(this.model == null ? null : this.model.getDescriptor(), this.toDocuments((byte) 1),
				file);
		if (exported) {
			Strings.showInfo(ThemeColors.getMainFrame(), "Az iratminta export\u00e1l\u00e1sa sikeresen befejez\u0151d\u00f6tt!\nMent\u00e9s helye: " + file);
			// The last directory is updated only after a successful export.
			AppStart.getApplication().getSettings().setLastDirectory(file.getParent());
			return;
		}
		Strings.showError(ThemeColors.getMainFrame(), "Hiba t\u00f6rt\u00e9nt az iratminta export\u00e1l\u00e1sa k\u00f6zben!");
	}

	/**
	 * Decorates buttons by removing their borders.
	 */
	final void configureButtons() {
		// Dereferences every button, so it may only run after all of them are built; the word
		// export button keeps a painted border and opaque background instead.
		openButton.setBorder(null);
		saveButton.setBorder(null);
		saveAsButton.setBorder(null);
		searchButton.setBorder(null);
		
		wordExportButton.setOpaque(true);
		wordExportButton.setBorderPainted(true);
		wordExportButton.setBackground(ThemeColors.getColor("searchFrameButtonBackground"));

		printButton.setBorder(null);
		copyButton.setBorder(null);
		cutButton.setBorder(null);
		pasteButton.setBorder(null);
		undoButton.setBorder(null);
		redoButton.setBorder(null);
		webButton.setBorder(null);
	}

	//========================================================== toolbar building ==========================================================

	private void buildToolBar() {
		// Builds the same toolbar as the constructor but adds it to the hosting frame's content
		// pane rather than to this panel, and does not rebind shortcuts.
		final RtfEditor editor = this;
		final OpenAction openAction = new OpenAction(editor);
		final SaveAction saveAction = new SaveAction(editor);
		final SaveAsAction saveAsAction = new SaveAsAction(editor);

		toolBar = new EditorToolBar(editor);
		toolBar.setFloatable(false);
		// Leading strut for the layout.
		toolBar.add(Box.createHorizontalStrut(1));

		wordExportButton = new ToolTipButton("Let\u00f6lt\u00e9s .doc-ba");
		wordExportButton.setFocusable(false);
		wordExportButton.setToolTipText("Iratminta export\u00e1l\u00e1sa WORD dokumentumba (.doc)");
		wordExportButton.setBackground(ThemeColors.getColor("searchFrameButtonBackground")); 
		wordExportButton.addActionListener(new WordExportAction(editor));
		toolBar.add(wordExportButton);
		toolBar.addSeparator();

		openButton = new ToolTipButton(new ImageLoader("btnOpen.png"));
		openButton.setOpaque(false);
		openButton.setFocusable(false);
		openButton.setToolTipText("Kit\u00f6lt\u00f6tt iratmint\u00e1k list\u00e1ja");
		toolBar.add(openButton);
		// Attach open action.
		openButton.addActionListener(openAction);

		saveButton = new ToolTipButton(new ImageLoader("btnSave.png"));
		saveButton.setOpaque(false);
		saveButton.setFocusable(false);
		saveButton.setToolTipText("Iratminta ment\u00e9se");
		saveButton.addActionListener(saveAction);
		toolBar.add(saveButton);

		saveAsButton = new ToolTipButton(new ImageLoader("btnSaveAs.png"));
		saveAsButton.setOpaque(false);
		saveAsButton.setFocusable(false);
		saveAsButton.setToolTipText("Iratminta ment\u00e9se m\u00e1sk\u00e9nt");
		saveAsButton.addActionListener(saveAsAction);
		toolBar.add(saveAsButton);

		searchButton = new ToolTipButton(new ImageLoader("btSearch.png"));
		searchButton.setOpaque(false);
		searchButton.setFocusable(false);
		searchButton.setToolTipText("Dokumentumban keres\u00e9s");
		
		searchButton.addActionListener(new SearchAction(editor));
		toolBar.add(searchButton);

		printButton = new ToolTipButton(new ImageLoader("nyomtat.png"));
		printButton.setOpaque(false);
		printButton.setFocusable(false);
		printButton.setToolTipText("Nyomtat\u00e1s");
		
		printButton.addActionListener(new PrintAction(editor));
		
		toolBar.add(printButton);

		// Separator.
		toolBar.addSeparator();

		// Add copy, cut, paste and selectAll actions.
		CopyAction copyAction = new CopyAction(this);
		
		selectAllButton = new ToolTipButton(new ImageLoader("btSelectAll.png"));
		selectAllButton.setOpaque(false);
		selectAllButton.setFocusable(false);
		selectAllButton.setToolTipText("Mindent kijel\u00f6l");
		
		toolBar.add(selectAllButton);
		
		selectAllButton.addActionListener(new SelectAllAction(this));

		copyButton = new ToolTipButton(new ImageLoader("btnCopy.png"));
		copyButton.setOpaque(false);
		copyButton.setFocusable(false);
		copyButton.setToolTipText("M\u00e1sol\u00e1s");
		toolBar.add(copyButton);
		
		copyButton.addActionListener(copyAction);

		CutAction cutAction = new CutAction(this);

		cutButton = new ToolTipButton(new ImageLoader("btnCut.png"));
		cutButton.setOpaque(false);
		cutButton.setFocusable(false);
		cutButton.setToolTipText("Kiv\u00e1g\u00e1s");
		toolBar.add(cutButton);
		
		cutButton.addActionListener(cutAction);

		PasteAction pasteAction = new PasteAction(this);

		pasteButton = new ToolTipButton(new ImageLoader("btnPaste.png"));
		pasteButton.setOpaque(false);
		pasteButton.setFocusable(false);
		pasteButton.setToolTipText("Beilleszt\u00e9s");
		toolBar.add(pasteButton);
		
		pasteButton.addActionListener(pasteAction);

		// Separator.
		toolBar.addSeparator();

		// Add undo and redo buttons.
		undoAction = new UndoAction(this);
		redoAction = new RedoAction(this);

		undoButton = new ToolTipButton(new ImageLoader("btnUndo.png"));
		undoButton.setOpaque(false);
		undoButton.setFocusable(false);
		undoButton.setToolTipText("Visszavon\u00e1s");
		toolBar.add(undoButton);
		undoButton.addActionListener(undoAction);

		redoButton = new ToolTipButton(new ImageLoader("btnRedo.png"));
		redoButton.setOpaque(false);
		redoButton.setFocusable(false);
		redoButton.setToolTipText("Ism\u00e9tl\u00e9s");
		toolBar.add(redoButton);
		redoButton.addActionListener(redoAction);

		// Add font combo listing all available fonts.
		new ParagraphAction(this);

		new FormatAction(this);
		fontNames = new ArrayList(Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
		if (!fontNames.contains("Times New Roman")) {
			fontNames.add("Times New Roman");
		}
		toolBar.addSeparator();
		fontCombo = new FontComboBox(this, fontNames.toArray());
		fontCombo.setMaximumSize(fontCombo.getPreferredSize());
		((JComponent) fontCombo.getEditor().getEditorComponent()).setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
		fontCombo.setEditable(true);
		fontCombo.setFocusable(true);
		toolBar.add(fontCombo);
		toolBar.addSeparator();

		// Add size combo.
		fontSizes = new String[] { "8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72" };
		sizeCombo = new JComboBox(fontSizes);
		sizeCombo.setPreferredSize(new Dimension(sizeCombo.getPreferredSize().width + 15, sizeCombo.getPreferredSize().height));
		((JComponent) sizeCombo.getEditor().getEditorComponent()).setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
		sizeCombo.setMaximumSize(sizeCombo.getPreferredSize());
		sizeCombo.setEditable(true);
		SizeAction sizeAction = new SizeAction(this);
		sizeCombo.addActionListener(sizeAction);
		BasicComboPopup popup = (BasicComboPopup) sizeCombo.getAccessibleContext().getAccessibleChild(
				0);
		final JList list = popup.getList();
		list.addListSelectionListener(new SizeListSelectionListener(this, list));
		final JTextComponent sizeEditor = (JTextComponent) sizeCombo.getEditor().getEditorComponent();
		sizeEditor.addKeyListener(new SizeKeyListener(this));
		sizeCombo.addPopupMenuListener(new SizePopupListener(this, list));
		((JTextField) sizeCombo.getEditor().getEditorComponent())
		.addMouseMotionListener(new SizeMouseMotionListener(this));
		((JTextField) sizeCombo.getEditor().getEditorComponent()).addMouseListener(new SizeMouseListener(this));
		toolBar.add(sizeCombo);
		toolBar.addSeparator();

		// Buttons for style.
		boldButton = new ToggleButton(new ImageLoader("btnBold.png"));
		boldButton.setFocusable(false);
		boldButton.setToolTipText("F\u00e9lk\u00f6v\u00e9r");
		final BoldAction boldAction = new BoldAction(this);
		boldButton.addActionListener(boldAction);
		toolBar.add(boldButton);

		italicButton = new ToggleButton(new ImageLoader("btnItalic.png"));
		italicButton.setFocusable(false);
		italicButton.setToolTipText("D\u0151lt");
		final ItalicAction italicAction = new ItalicAction(this);
		italicButton.addActionListener(italicAction);
		toolBar.add(italicButton);

		underlineButton = new ToggleButton(new ImageLoader("btnUnderlined.png"));
		underlineButton.setFocusable(false);
		underlineButton.setToolTipText("Al\u00e1h\u00fazott");
		final UnderlineAction underlineAction = new UnderlineAction(this);
		underlineButton.addActionListener(underlineAction);
		toolBar.add(underlineButton);

		// Separator.
		toolBar.addSeparator();

		// Buttons for paragraph alignment.
		ButtonGroup paraGroup = new ButtonGroup();
		alignLeftButton = new ToggleButton(new ImageLoader("btnLeft.png"));
		alignLeftButton.setFocusable(false);
		alignLeftButton.setToolTipText("Balra igaz\u00edt");
		paraGroup.add(alignLeftButton);
		final AlignAction alignAction = new AlignAction(this);
		alignLeftButton.addActionListener(alignAction);
		toolBar.add(alignLeftButton);

		alignCenterButton = new ToggleButton(new ImageLoader("btnCenter.png"));
		alignCenterButton.setFocusable(false);
		alignCenterButton.setToolTipText("K\u00f6z\u00e9pre igaz\u00edt");
		paraGroup.add(alignCenterButton);
		alignCenterButton.addActionListener(alignAction);
		toolBar.add(alignCenterButton);

		alignRightButton = new ToggleButton(new ImageLoader("btnRight.png"));
		alignRightButton.setFocusable(false);
		alignRightButton.setToolTipText("Jobbra igaz\u00edt");
		paraGroup.add(alignRightButton);
		alignRightButton.addActionListener(alignAction);
		toolBar.add(alignRightButton);

		alignJustifyButton = new ToggleButton(new ImageLoader("btnJustify.png"));
		alignJustifyButton.setFocusable(false);
		alignJustifyButton.setToolTipText("Sorkiz\u00e1r\u00e1s");
		paraGroup.add(alignJustifyButton);
		alignJustifyButton.addActionListener(alignAction);
		toolBar.add(alignJustifyButton);

		// Establish default sizes for these buttons for the layout.
		boldButton.setPreferredSize(toolButtonSize);
		italicButton.setPreferredSize(toolButtonSize);
		underlineButton.setPreferredSize(toolButtonSize);
		alignLeftButton.setPreferredSize(toolButtonSize);
		alignRightButton.setPreferredSize(toolButtonSize);
		alignCenterButton.setPreferredSize(toolButtonSize);
		alignJustifyButton.setPreferredSize(toolButtonSize);

		if (!this.compact) {
			toolBar.addSeparator();
			// Add color combo and color button.
			String[] colorStyles = { "fekete", "v\u00f6r\u00f6s", "z\u00f6ld", "k\u00e9k" };
			colorCombo = new JComboBox(colorStyles);
			colorCombo.setMaximumSize(colorCombo.getPreferredSize());
			colorButton = new JButton();
			colorButton.setText("Sz");

			final ColorItemListener colorAction = new ColorItemListener(this);
			final ColorChooseAction colorChooseAction = new ColorChooseAction(this);
			colorButton.addActionListener(colorChooseAction);
			colorCombo.addItemListener(colorAction);

			toolBar.add(colorCombo);
			toolBar.add(colorButton);

			toolBar.addSeparator();
			plainTextField = new JTextField();
			toolBar.add(plainTextField);
		}

		toolBar.addSeparator();

		webButton = new ToolTipButton(new ImageLoader("btnJxWeb.png"));

		webButton.setOpaque(false);
		webButton.setFocusable(false);
		webButton.setToolTipText("Megnyit\u00e1s b\u00f6ng\u00e9sz\u0151ben");

		webButton.addActionListener(new WebAction(this));
		toolBar.add(webButton);

		// Decorate all buttons (except aligns and style).
		configureButtons();
		
		// The toolbar goes to the north of the frame's content pane.
		frame.getContentPane().add(toolBar, BorderLayout.NORTH);
		toolBarBuilt = true;
	}

	final void applyColorSelection() {
		// Compact editors have no color combo, so this returns before reading it.
		if (this.compact) {
			return;
		}

		// Foreground color from the color combo.
		final MutableAttributeSet mas = new SimpleAttributeSet();
		// The selected index picks the palette color; without a combo black is used.
		if (colorCombo != null) {
			StyleConstants.setForeground(mas, getPalette()[colorCombo.getSelectedIndex()]);
		} else {
			StyleConstants.setForeground(mas, getPalette()[0]);
		}

		// Applied at character level: to the selection, or to the input attributes when the
		// selection is empty.
		applyAttributesScoped(mas, false);
		// Restore focus to typing field.
		textPane.grabFocus();
	}

	/**
	 * If filePath has not been set or forceNew is true, ask user to select a
	 * file and save there. Otherwise just save document to filePath.
	 */
	protected final void saveFile(boolean forceNew) {
		// file and chooser stay null when the known path is reused without a dialog.
		File file = null;
		JFileChooser chooser = null;
		// Ask, if file was never saved.

		if ((filePath == null && !forceNew) || forceNew) {
			// From here forceNew also means that the chooser was created and must be shown.
			forceNew = true;

			chooser = new DirFileChooser(AppStart.getApplication().getSettings().getLastDirectory());
			base.ExtensionFilter filter = new base.ExtensionFilter();
			filter.setExtension("fsd");
			filter.setDescription("Iratmint\u00e1k");
			chooser.addChoosableFileFilter(filter);
			chooser.setDialogTitle("a f\u00e1jl meghat\u00e1roz\u00e1sa");
		}
		String path = null;
		while (true) {
			// 0 equals APPROVE_OPTION, so when no dialog is shown the loop goes on with the stored
			// path.
			int result = 0;
			if (forceNew) {
				result = chooser.showSaveDialog(this);
			}
			if (result != JFileChooser.APPROVE_OPTION) {
				return;
			}
			if (forceNew) {
				file = chooser.getSelectedFile();
			} else {
				file = new File(filePath);
			}
			path = file.getPath();
			// The extension test ignores case; "tpl" becomes "tpl.fsd" while "tpl.FSD" is kept.
			if (!path.toLowerCase().endsWith(".fsd")) {
				path = path + ".fsd";
			}
			file = new File(path);

			// Only paths picked in the chooser are checked for an existing file; saving to the
			// stored path overwrites without asking.
			if (!forceNew || !file.exists()) {
				break;
			}
			result = Strings.showConfirm(this.frame, "A f\u00e1jl m\u00e1r l\u00e9tezik.\nFel\u00fcl k\u00edv\u00e1nja \u00edrni?",
					JOptionPane.YES_NO_CANCEL_OPTION);
			// Yes overwrites, cancel gives up, and any other answer loops back to the chooser.
			if (result == JOptionPane.YES_OPTION) {
				break;
			}
			if (result == JOptionPane.CANCEL_OPTION) {
				return;
			}
		}

		// Write to file.
		try {
			// The parent directory is taken before writing; it feeds the settings update below.
			String oldDirectory = file.getParent();
			final FileOutputStream outputStream = new FileOutputStream(file);
			final InputStream in = serialize();
			int c;
			// The serialized document is copied one byte at a time into the file.
			while ((c = in.read()) != -1) {
				outputStream.write(c);
			}
			outputStream.close();
			in.close();
			// Set model to 'non-modified' state.
			document.setModified(false);

			// From now on saveFile(false) writes to this path without a dialog.
			filePath = file.getPath();

			frame.setTitle(filePath);

			// Settings, recent files and the window list are updated only when the file has a
			// parent directory.
			if (!Strings.isBlank(oldDirectory)) {
				AppStart.getApplication().getSettings().setLastDirectory(oldDirectory);
				AppStart.getApplication().getSettings().getRecentFiles().add(oldDirectory, filePath);
				AppStart.getApplication().getSettings().save();
				AppStart.getApplication().getStyleClipboard();
				WindowManager.refresh();
			}

		} catch (Exception e) {
			if (e instanceof FileNotFoundException) {
				String message = ((FileNotFoundException) e).toString();
				// This one error, matched on the OS message text, gets its own message.
				if (message.indexOf("volume label syntax is incorrect") > 0) {
					Strings.showError(this.frame,
							"A f\u00e1jln\u00e9vben nem megengedett karaktereket is megadott.\nA ment\u00e9s nem siker\u00fclt.");
					return;
				}
			}
			Strings.logError(e);
			Strings.showError(this.frame, "A ment\u00e9s nem siker\u00fclt:\n" + file + "\n" + e.getMessage());
		}

	}

	void applyAlignment() {
		// Alignment toggles changed by refreshToolbar must not be written back to the document.
		if (updatingToolbar) {
			return;
		}

		// Set up paragraph for alignment attribute.
		MutableAttributeSet mas = new SimpleAttributeSet();
		// Checked in order left, center, right; if none of those is selected, justified is used.
		StyleConstants.setAlignment(mas, alignLeftButton.isSelected() ? StyleConstants.ALIGN_LEFT
				: alignCenterButton.isSelected() ? StyleConstants.ALIGN_CENTER : alignRightButton
						.isSelected() ? StyleConstants.ALIGN_RIGHT : StyleConstants.ALIGN_JUSTIFIED);
		// Applied at paragraph level, so every paragraph touched by the selection gets the
		// alignment.
		applyAttributesScoped(mas, true);
		// Restore focus to typing field.
		textPane.grabFocus();
	}

	// Update toolbar based on the current caret position.
	protected final void refreshToolbar(int offset) {
		// Reads the character before the caret, whose format the next typed text continues; caret
		// 5 reads character 4.
		--offset;
		// While set, applyAlignment and applyAttributesScoped ignore the control changes made
		// below.
		updatingToolbar = true;
		final AttributeSet as = document.getCharacterElement(offset).getAttributes();
		final Object family = StyleConstants.getFontFamily(as);
		final JTextComponent familyEditor = (JTextComponent) fontCombo.getEditor().getEditorComponent();
		// Update the font combo when the family changed or its editor is empty.
		if (!fontFamilyName.equals(family) || familyEditor.getText().equals("")) {
			fontFamilyName = (String) family;
			fontCombo.setSelectedItem(family);
			familyEditor.setText((String) family);
		}
		// Show the font size.
		final int size = StyleConstants.getFontSize(as);
		// The combo is updated only when the size changed since the last refresh.
		if (fontSize != size) {
			fontSize = size;
			sizeCombo.setSelectedItem(Integer.toString(fontSize));
		}

		// Update color combo, if it exists.
		if (colorCombo != null) {
			// Colors other than black, red, either green or blue leave the combo's selection as it
			// is.
			final Color col = StyleConstants.getForeground(as);
			if (col.equals(Color.black)) {
				colorCombo.setSelectedIndex(0);
			}

			if (col.equals(Color.red)) {
				colorCombo.setSelectedIndex(1);
			}

			if (col.equals(Color.green) || col.equals(getPalette()[2])) {
				colorCombo.setSelectedIndex(2);
			}

			if (col.equals(Color.blue)) {
				colorCombo.setSelectedIndex(3);
			}
		}

		// Update the style buttons.
		final boolean bold = StyleConstants.isBold(as);

		if (bold != boldButton.isSelected()) {
			boldButton.setSelected(bold);
		}

		final boolean italic = StyleConstants.isItalic(as);

		if (italic != italicButton.isSelected()) {
			italicButton.setSelected(italic);

		}

		final boolean underline = StyleConstants.isUnderline(as);
		if (underline != underlineButton.isSelected()) {
			underlineButton.setSelected(underline);
		}

		// Alignment comes from the paragraph around the same character; any value other than left,
		// right or center shows as justified.
		final AttributeSet paragraphAttributes = document.getParagraphElement(offset).getAttributes();
		final byte align = (byte) StyleConstants.getAlignment(paragraphAttributes);
		if (align == StyleConstants.ALIGN_LEFT) {
			alignLeftButton.setSelected(true);
		} else if (align == StyleConstants.ALIGN_RIGHT) {
			alignRightButton.setSelected(true);
		} else if (align == StyleConstants.ALIGN_CENTER) {
			alignCenterButton.setSelected(true);
		} else {
			alignJustifyButton.setSelected(true);
		}
		// Cleared before the compact branch so later user actions take effect again.
		updatingToolbar = false;
		if (this.compact) {
			applyColorSelection();
		}

	}

	/**
	 * Applies attributes using combination of selected text and caret
	 * position.
	 */
	protected final void applyAttributes(AttributeSet as) {
		applyAttributesScoped(as, false);
	}

	/**
	 * Applies attributes to the paragraphs or characters of the selection,
	 * or to the input attributes when nothing is selected.
	 */
	private void applyAttributesScoped(AttributeSet as, boolean applyPara) {
		// Control changes made by refreshToolbar come back here and are dropped.
		if (updatingToolbar) {
			return;
		}
		// Marked modified before applying, even when the change turns out to alter nothing.
		document.setModified(true);
		int oldStart = textPane.getSelectionStart();
		int oldEnd = textPane.getSelectionEnd();

		// Without focus, use the last remembered selection.
		if (!textPane.hasFocus()) {
			oldStart = selStart;
			oldEnd = selEnd;
		}

		if (applyPara) {
			document.setParagraphAttributes(oldStart, oldEnd - oldStart, as, false);
		} else if (oldStart != oldEnd) {
			document.setCharacterAttributes(oldStart, oldEnd - oldStart, as, false);
		} else {
			// With no selection the attributes go to the kit's input attributes, so they apply to
			// text typed at the caret next.
			final MutableAttributeSet mas = editorKit.getInputAttributes();
			mas.addAttributes(as);
		}
	}

	protected final void updateUndoRedo() {
		// While style runs are applied, skip all this.
		if (applyingStyle) {
			return;
		}

		// Update the state of undo/redo buttons.
		if (undoManager.canUndo()) {
			undoButton.setEnabled(true);
			// Update the name for edit.
			undoAction.putValue(Action.NAME, undoManager.getUndoPresentationName());
			undoButton.setToolTipText("Visszavon\u00e1s: "
					+ undoManager.getPresentationName());
		} else {
			undoButton.setEnabled(false);
			undoAction.putValue(Action.NAME, "Undo");
			undoButton.setToolTipText("Nem visszavonhat\u00f3");
		}

		if (undoManager.canRedo()) {
			redoButton.setEnabled(true);
			redoAction.putValue(Action.NAME, undoManager.getRedoPresentationName());
			redoButton.setToolTipText("Ism\u00e9tl\u00e9s: "
					+ undoManager.getPresentationName());
		} else {
			redoButton.setEnabled(false);
			redoAction.putValue(Action.NAME, "Redo");
			redoButton.setToolTipText("Nem ism\u00e9telhet\u0151");
		}
	}

	public final Document getDocument() {
		return document;
	}

	/**
	 * Splits the text pane content into paragraphs with their style runs.
	 * Mode 1 fills in text and runs, mode 2 builds an AttributedString.
	 */
	public final Vector toDocuments(byte action) {
		// Paragraph text and run offsets are indices into each paragraph's own buffer, not
		// document offsets. Example "ab\ncd": a run starts at 0 for "ab", the newline closes it at
		// 2, and "cd" becomes a second paragraph with one run from 0 to 2.
		final Vector paragraphs = new Vector();
		final StyledDocument styledDocument = textPane.getStyledDocument();
		final int length = textPane.getDocument().getLength();

		String text = "";
		try {
			text = textPane.getDocument().getText(0, length);
		} catch (Exception e) {
		}

		final StringBuffer buffer = new StringBuffer();
		final Vector runs = new Vector();
		base.TextRun lastRun = null;
		AttributeSet as = null;
		Color col = null;

		for (int i = 0; i < length; i++) {
			boolean newline = false;
			// A carriage return is not appended to the paragraph text, but it still goes through
			// the run logic below.
			if (text.charAt(i) == '\r') {
				newline = true;
			}

			// A paragraph closes at each newline and at the last character; a last character that
			// is not a line break is appended first, and the open run is stretched over it.
			if (text.charAt(i) == '\n' || length == i + 1) {
				if ((length == i + 1) && (text.charAt(i) != '\n') && (text.charAt(i) != '\r')) {
					buffer.append(text.charAt(i));
				}

				as = styledDocument.getParagraphElement(i).getAttributes();

				// Save existing run.
				if (lastRun != null) {
					lastRun.setEnd(buffer.length());
				}

				// An empty paragraph is given a single space as its text, keeping its run list
				// empty.
				if (buffer.length() == 0) {
					buffer.append(" ");
				}

				AttributedString attributedText = null;
				final base.Paragraph paragraph = new base.Paragraph();

				// Mode 2 builds an AttributedString from the finished buffer and its runs, for
				// printing.
				if (action == 2) {
					attributedText = new AttributedString(buffer.toString());
					addRunAttributes(attributedText, runs);
				}

				// Mode 1 copies the runs into the paragraph; other modes leave the paragraph
				// without text or runs and set only the alignment.
				if (action == 1) {
					paragraph.setText(buffer.toString());
					paragraph.setRuns(new base.TextRun[runs.size()]);
					for (int x = 0; x < runs.size(); x++) {
						paragraph.getRuns()[x] = (base.TextRun) runs.get(x);
					}
				}

				// Alignment is that of the paragraph element at the closing position.
				paragraph.setAlignment((byte) StyleConstants.getAlignment(as));
				paragraph.setAttributedText(attributedText);
				paragraphs.add(paragraph);

				// Reset for next.
				buffer.setLength(0);
				runs.clear();
				lastRun = null;
			} else {
				as = styledDocument.getCharacterElement(i).getAttributes();
				base.TextRun r = new base.TextRun();
				r.setFontFamily(StyleConstants.getFontFamily(as));
				// The size is cut to a byte, so sizes above 127 do not survive.
				r.setFontSize((byte) StyleConstants.getFontSize(as));
				r.setBold(StyleConstants.isBold(as));
				r.setItalic(StyleConstants.isItalic(as));
				r.setUnderline(StyleConstants.isUnderline(as));
				r.setStrikeThrough(StyleConstants.isStrikeThrough(as));
				r.setSubscript(StyleConstants.isSubscript(as));
				r.setSuperscript(StyleConstants.isSuperscript(as));
				col = StyleConstants.getForeground(as);
				// Black, red, green (the palette's and Color.green), blue and the link color map to
				// indices 0–4. Any other foreground leaves the run's default color.
				if (col.equals(Color.black)) {
					r.setColor((byte) 0);
				}
				if (col.equals(Color.red)) {
					r.setColor((byte) 1);
				}
				if (col.equals(Color.green) || col.equals(getPalette()[2])) {
					r.setColor((byte) 2);
				}
				if (col.equals(Color.blue)) {
					r.setColor((byte) 3);
				}
				if (col.equals(getPalette()[4])) {
					r.setColor((byte) 4);
				}
				// A new run starts when the format differs from the previous character or at the
				// start of a paragraph. Start and end are indices into buffer, not document offsets.
				if (!r.hasSameFormat(lastRun) || buffer.length() == 0) {
					// Save existing run.
					if (lastRun != null) {
						lastRun.setEnd(buffer.length());
					}
					runs.add(lastRun = r);
					r.setStart(buffer.length());
				}
				if (!newline) {
					if (text.charAt(i) == '\t' && action == 2) {
						// For printing, tabs expand to a fixed string of spaces. After a tab, run
						// offsets and paragraph text no longer line up with document offsets.
						buffer.append("                       ");
					} else {
						buffer.append(text.charAt(i));
					}
				}
			}
		}

		return paragraphs;
	}

	private static void addRunAttributes(AttributedString text, Vector runs) {
		// Each run's start and end are buffer indices; AttributedString throws
		// IllegalArgumentException when a range is empty or outside the text.
		for (int x = 0; x < runs.size(); x++) {
			base.TextRun run = (base.TextRun) runs.get(x);
			int style = 0;
			if (run.isBold()) {
				// Font.BOLD and Font.ITALIC are distinct bits, so adding them gives a bold italic
				// style.
				style = Font.BOLD;
			}
			if (run.isItalic()) {
				style = Font.ITALIC + style;
			}
			// Underline is expressed as a one pixel low input method underline over the run.
			if (run.isUnderline()) {
				text.addAttribute(TextAttribute.INPUT_METHOD_UNDERLINE,
						TextAttribute.UNDERLINE_LOW_ONE_PIXEL, run.getStart(),
						run.getEnd());
			}
			if (run.isStrikeThrough()) {
				text.addAttribute(TextAttribute.STRIKETHROUGH,
						TextAttribute.STRIKETHROUGH_ON, run.getStart(),
						run.getEnd());
			}
			// Subscript and superscript share the SUPERSCRIPT key, so a run with both flags ends
			// up with superscript, written second.
			if (run.isSubscript()) {
				text.addAttribute(TextAttribute.SUPERSCRIPT,
						TextAttribute.SUPERSCRIPT_SUB,
						run.getStart(), run.getEnd());
			}
			if (run.isSuperscript()) {
				text.addAttribute(TextAttribute.SUPERSCRIPT,
						TextAttribute.SUPERSCRIPT_SUPER,
						run.getStart(), run.getEnd());
			}
			// Every run gets a font built from its family, combined style and size, covering the
			// same range.
			Font font = new Font(run.getFontFamily(), style, run.getFontSize());
			text.addAttribute(TextAttribute.FONT, font,
					run.getStart(), run.getEnd());
		}
	}

	/**
	 * Returns a subscript transform.
	 */
	private static TransformAttribute subscriptTransform(final int fontSize) {
		final AffineTransform trans = new AffineTransform();

		// Scales to a third, then translates in the scaled space: with font size 12 the shift is
		// -(12 - 3.96) = -8.04, about -2.65 after scaling.
		trans.scale(.33, .33);
		trans.translate(0, -(fontSize - (fontSize * .33)));
		return new TransformAttribute(trans);
	}

	/**
	 * Returns a superscript transform.
	 */
	private static TransformAttribute superscriptTransform(final int fontSize) {
		final AffineTransform trans = new AffineTransform();

		// Same scaling as the subscript form: with font size 12 the shift is 12 - 8.04 = 3.96,
		// about 1.31 after scaling.
		trans.scale(.33, .33);
		trans.translate(0, fontSize - (fontSize * .67));
		return new TransformAttribute(trans);
	}

	private static base.TextRun toRunFormat(AttributeSet as) {
		final base.TextRun r = new base.TextRun();
		r.setFontFamily(StyleConstants.getFontFamily(as));
		r.setFontSize((byte) StyleConstants.getFontSize(as));
		r.setBold(StyleConstants.isBold(as));
		r.setItalic(StyleConstants.isItalic(as));
		r.setUnderline(StyleConstants.isUnderline(as));
		r.setStrikeThrough(StyleConstants.isStrikeThrough(as));
		r.setSubscript(StyleConstants.isSubscript(as));
		r.setSuperscript(StyleConstants.isSuperscript(as));

		final Color c = StyleConstants.getForeground(as);
		if (c.equals(Color.black)) {
			r.setColor((byte) 0);
		}
		if (c.equals(Color.red)) {
			r.setColor((byte) 1);
		}
		if (c.equals(Color.green) || c.equals(getPalette()[2])) {
			r.setColor((byte) 2);
		}
		if (c.equals(Color.blue)) {
			r.setColor((byte) 3);
		}
		if (c.equals(getPalette()[4])) {
			r.setColor((byte) 4);
		}

		return r;
	}

	public final JTextPane getTextPane() {
		return textPane;
	}

	/**
	 * With reverse, the caret ends at start, at the beginning of the selection.
	 */
	public final void selectRange(int start, int end, boolean reverse) {
		// Placing the caret at end and moving it to start leaves the mark at end and the dot at
		// start.
		if (reverse) {
			textPane.setCaretPosition(end);
			textPane.moveCaretPosition(start);

		} else {
			textPane.select(start, end);
		}
		// Remembered for applyAttributesScoped, which uses it when the pane has lost focus to a
		// toolbar control.
		selStart = textPane.getSelectionStart();
		selEnd = textPane.getSelectionEnd();
	}

	public static JFrame getFrame() {
		return parentFrame;
	}

	public final void clearSelection() {
		// Also moves the caret to the start of the document.
		textPane.select(0, 0);
	}

	public final void selectAllText() {
		// Focus is requested so that the selection shows and keyboard commands act on it.
		textPane.selectAll();
		textPane.requestFocus();
	}

	void openInBrowser(boolean isTest) {
		// Needs a model, since its key identifies what is opened; the test flag picks the test
		// mode of the web action.
		AppStart.getApplication().open(this.model.getKey(), 1, isTest ? PopupAction.WEB_TEST : PopupAction.WEB, null);
	}

	// Alignment.
	// 0 - left, 1 - center, 2 - right, 3 - justified.
	int currentAlignment() {
		// The numbers match the StyleConstants alignment constants, which are 0 left, 1 center, 2
		// right and 3 justified.
		return alignLeftButton.isSelected() ? 0 : alignCenterButton.isSelected() ? 1
				: alignRightButton.isSelected() ? 2 : 3;
	}
	
	
	public final void setFilePath(String filePath) {
		// A non-null path makes saveFile(false) write there without showing the chooser.
		this.filePath = filePath;
	}

}
