/*
 * Builds and drives the start page, an internal frame with a search field, a strip of tab labels,
 * a side column of buttons and one page component per tab. Clicking a label calls selectTab, which
 * hands the switch to a background TabSelectTask. Each tab's content is loaded either as a
 * document (news and empty tabs) or as HTML built from a theme template whose placeholders get the
 * font size, font family and generated rows. The template and the laws page are cached in fields:
 * a look-and-feel change clears the template, and refreshTab then rebuilds the selected tab. The
 * frame also serves as the link handler and filter listener for its panes and search field.
 */
package app.forms;

import app.settings.AppSettings;
import app.settings.DocumentLinkHandler;
import app.settings.PopupAction;
import app.settings.Strings;

import enter.AppStart;

import jComponents.ToolTipButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import lookandfeel.LicenseManager;
import lookandfeel.ThemeColors;

/**
 * Kezdőlap dialógus.
 */
public final class WelcomeFrame extends BaseInternalFrame implements DocumentLinkHandler, jComponents.ActionTarget, jComponents.ResultListener, jComponents.FilterListener {
   /**
    * Indexes into tabLabels and TAB_TITLES. Each must match its title's position: index 3, for
    * example, gives the label "Kedvencek", which initComponents maps to favoritesPane.
    */
   private static int TAB_HOME = 0;
	private static int TAB_LAWS = 1;
	private static int TAB_PRECEDENTS = 2;
	private static int TAB_FAVORITES = 3;
	private static int TAB_FREQUENT = 4;
	private static int TAB_EMPTY = 5;
	/** A fülek eltérő cimezésének tömbje */
	public static final String[] TAB_TITLES = new String[] { "Jogi hírek", "Törvények", "Előzmények", "Kedvencek", "Gyakran nézett", "Üres" };

	/**
	 * Root panel placed at the frame's center. Its GridBagLayout holds the search panel at (0,0),
	 * the tab strip at (0,1) and the side button column at (1,0), which spans three rows.
	 */
	JPanel contentPanel = new JPanel();
	private JPanel tabPanel;
	private JPanel tabWrapperPanel;
	private JPanel searchPanel;
	/**
	 * Sits to the left of the search field. Its preferred width is also used as the left inset of
	 * the tab strip, so the tabs start level with the field.
	 */
	jComponents.IconLabel clearButton = new jComponents.IconLabel(new icons.ImageLoader("remove2.png"));
	/**
	 * Built with this frame as its FilterListener, so hit counts from the field arrive in
	 * onProgress.
	 */
	jComponents.SearchPanel searchField =new jComponents.SearchPanel(true, true, this);
	/**
	 * The same scroll pane is handed to frequentPane, favoritesPane and precedentsPane in
	 * initComponents. lawsPane does not get it.
	 */
	JScrollPane scrollPane = new JScrollPane(); // az oldal megjelenitésének tartalmát takaró görgetési felület
	/**
	 * All four HTML panes get this frame as both handlers. The laws page HTML is kept in
	 * cachedPageHtml, while the other three are rebuilt on each load.
	 */
	HtmlPagePane lawsPane = new HtmlPagePane(this, this);
	HtmlPagePane precedentsPane = new HtmlPagePane(this, this);
	HtmlPagePane favoritesPane = new HtmlPagePane(this, this);
	HtmlPagePane frequentPane = new HtmlPagePane(this, this);
      /**
       * Both are created in initComponents. emptyPane stays null when the special document is not
       * in the store, and in that case the empty tab's label is not put into tabsByLabel.
       */
      jComponents.DocumentPane emptyPane = null;
      jComponents.DocumentPane newsPane = null;
	/**
	 * One label per entry of TAB_TITLES, filled in initComponents. createTabPanel lays out only
	 * the first five: with six titles, index 0 and then the loop indices 1 to 4, so the "Üres"
	 * label is mapped to a pane but never shown in the strip.
	 */
	JLabel[] tabLabels = new JLabel[TAB_TITLES.length];
	/**
	 * Null until the first TabSelectTask sets it. Every is...Selected method returns false while
	 * it is null.
	 */
	JLabel selectedTabLabel = null;
	/**
	 * Read-only bold text under the search field that shows SEARCH_EXAMPLES. validate refits its
	 * font size to fall between 10 and 14.
	 */
	private JTextPane infoText = new JTextPane();
	
	private TabButton productOneButton = null;
	private TabButton product188Button = null;
	private TabButton openFormButton = null;
	private TabButton openSzdbButton = null;
	/** The side column of buttons, kept for RefreshUiTask. */
	JPanel sidePanel = null;
	private JLabel feedbackButton = null;
	private jComponents.IconLabel logoButton = null;
   ToolTipButton favoritesSearchButton = new ToolTipButton("Keresés Kedvencekben");
   JPanel bodyPanel = new JPanel(new BorderLayout());
   JPanel pagesPanel = new JPanel(new BorderLayout());
   JPanel tabsBorderPanel = new JPanel(new BorderLayout());
   /**
    * Maps each tab label to its page component. updateUI walks its values so that every tab pane,
    * shown or not, follows a look-and-feel change.
    */
   Map<JLabel, JComponent> tabsByLabel = new HashMap<>();
   private JLabel sortLabel = new JLabel("Rendezés:");
   /**
    * Filled with the labels of store.SortOptions.ALL. The saved option is selected before
    * ComboSelectListener is attached, so that initial selection does not reach the listener.
    */
   JComboBox sortCombo = new JComboBox();
   ToolTipButton createFolderButton = new ToolTipButton("Mappa létrehozása");
   
   /**
    * Loaded lazily by ensurePageTemplate from the current theme directory. updateUI sets it back
    * to null so that the next page build reads the new theme's file.
    */
   private String pageTemplate = null;
   /**
    * The laws page HTML, built once the tree path is found and reused on later loads of the laws
    * tab.
    */
   private String cachedPageHtml = null;
   /**
    * JInternalFrame's constructor already calls updateUI, before fields such as tabPanel and
    * logoButton exist. This flag keeps updateUI from restyling until the constructor has finished.
    */
   private boolean initialized = false;

	String pendingTarget = null;

	/**
    * @param p_targetName Cél azonosító.
    */
	@Override
	public final void setPendingTarget(String p_targetName) {
		pendingTarget = p_targetName;
	}

	/**
	 * Padding used as the empty border of the tab panes. The search row's top inset is
	 * PADDING_TOP+2, which is 25 px.
	 */
	private static String FRAME_NAME = "WelcomeFrame";
	private static int PADDING_TOP = 23;
	private static int PADDING_LEFT = 23;
	private static int PADDING_BOTTOM = 23;
	private static int PADDING_RIGHT = 23;
	/**
    * Objektum inicializáló.
    */
	public WelcomeFrame() {
            // Configures the frame, registers it under "Kezdőlap", builds the components, binds
            // the find key, shows the frame, restores saved state and selects the start tab, in
            // that order.
            setName(FRAME_NAME);
		setClosable(false);
		setFrameIcon( null );
		setResizable(true);
		setFocusable(true);
		setMaximizable(true);
		setTitle("Kezdőlap");
		// Together with setClosable(false), this means the start page cannot be closed from its
		// own frame controls.
		setDefaultCloseOperation(javax.swing.JInternalFrame.DO_NOTHING_ON_CLOSE);
		WindowManager windowManager = AppStart.getApplication().getWindowManager();
		
		// contentPanel is added empty here and filled by initComponents.
		add(contentPanel, java.awt.BorderLayout.CENTER);
		windowManager.getFrameRegistry().register("Kezdőlap", this);
		
     	// initComponents catches and prints its own exceptions, so construction goes on even if
     	// part of the build fails.
     	initComponents();
		// Ctrl+F (Cmd+F) opens the find bar on the tab shown.
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
			javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F, AppSettings.modifierMask), "findOnPage");
		// The bound action only calls refreshLater, which queues a ShowPanelTask to run later on
		// the event thread.
		getRootPane().getActionMap().put("findOnPage", new javax.swing.AbstractAction() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				refreshLater();
			}
		});
		setVisible(true);
		
		try {
			// A failure while restoring saved state is printed and does not stop the frame from
			// opening.
			restoreState();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The start tab index from the settings is used directly as an index into tabLabels, so it
		// must be between 0 and 5.
		selectTab(tabLabels[AppStart.getApplication().getSettings().getStartTabIndex()]);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		tabsBorderPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
      // Set only at this point, so any updateUI call made during the construction above is
      // skipped.
      initialized = true;
		
	}
	
	/**
    * Komponensek megrajzolása.
    */
	@Override
	public final void updateUI() {
		// Once the frame is built, a theme change leads to the following: the template is dropped,
		// the component tree of every tab pane is updated, theme colours are applied again, the
		// search highlight is reset, and refreshTab(false) rebuilds the selected tab with the new
		// theme's template.
		super.updateUI();
		if (initialized) {
			// With a null background the text pane takes its background from its parent.
			infoText.setBackground(null);
   	   pageTemplate = null;
	      for(Iterator it = tabsByLabel.values().iterator(); it.hasNext();) {
	         JComponent tabComponent = (JComponent)it.next();
	         SwingUtilities.updateComponentTreeUI(tabComponent);
	      }
	   	contentPanel.setBackground(ThemeColors.getColor("welcomeFramePanelBackground"));
      	tabPanel.setBackground(ThemeColors.getColor("welcomeFramePanelBackground"));
      	tabWrapperPanel.setBackground(ThemeColors.getColor("welcomeFramePanelBackground"));
      	searchPanel.setBackground(ThemeColors.getColor("welcomeFramePanelBackground"));
      	logoButton.setBackground(ThemeColors.getColor("welcomeFrameLogoBackground"));
      	pagesPanel.setBackground(ThemeColors.getColor("welcomePagesBackground"));
      	favoritesSearchButton.setBackground(ThemeColors.getColor("searchFrameButtonBackground"));
      	createFolderButton.setBackground(ThemeColors.getColor("searchFrameButtonBackground"));
      	infoText.setForeground(ThemeColors.getColor("welcomeFrameInfoForeground"));
      	updateHighlight();
			refreshTab(false);
      }
	}

	@Override
   public final void validate() {
      // Runs after each layout pass. fitFontSize gives a size between 10 and 14 for the current
      // text, and -1 means the font is left as it is.
      super.validate();
		if (infoText != null) {
		  float newSizeFactor = ThemeColors.fitFontSize(infoText, infoText.getText(), 10, 14);
		  if (newSizeFactor != -1) {
		  	infoText.setFont(infoText.getFont().deriveFont(newSizeFactor));
		  }
		}
	}

	/**
	 * Performs the same font fitting as validate, but outside a layout pass.
	 */
	private void adjustInfoFont() {
      if (infoText != null) {
        float newSizeFactor = ThemeColors.fitFontSize(infoText, infoText.getText(), 10, 14);
        if (newSizeFactor != -1) {
	  	    infoText.setFont(infoText.getFont().deriveFont(newSizeFactor));
	     }
      }
   }

	/**
	 * Repeats the constructor's frame setup and the full component build in a single method. It
	 * uses the separate init helpers in place of initComponents' inline blocks, then shows the
	 * frame, restores state and selects the start tab.
	 */
	private void buildLayout() {
            setName(FRAME_NAME);
		setClosable(false);
		setFrameIcon( null );
		setResizable(true);
		setFocusable(true);
		setMaximizable(true);
		setTitle("Kezdőlap");
		setDefaultCloseOperation(javax.swing.JInternalFrame.DO_NOTHING_ON_CLOSE);
		WindowManager windowManager = AppStart.getApplication().getWindowManager();
		
		add(contentPanel, java.awt.BorderLayout.CENTER);
		windowManager.getFrameRegistry().register("Kezdőlap", this);
		
        try {
            this.contentPanel.setBackground(ThemeColors.getColor("welcomeFramePanelBackground"));
            pagesPanel.setBackground(ThemeColors.getColor("welcomePagesBackground"));
            favoritesSearchButton.setBackground(ThemeColors.getColor("searchFrameButtonBackground"));
            createFolderButton.setBackground(ThemeColors.getColor("searchFrameButtonBackground"));
            this.contentPanel.setLayout(new GridBagLayout());
            contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
            pagesPanel.setBorder(BorderFactory.createEmptyBorder(11, 23, 11, 23));
            JPanel buttonSouthPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 0));
            buttonSouthPanel.setOpaque(false);
            pagesPanel.add(buttonSouthPanel, BorderLayout.WEST);
            buttonSouthPanel.add(favoritesSearchButton);
            sortCombo.setPreferredSize(new Dimension(235, sortCombo.getPreferredSize().height));
            buttonSouthPanel.add(sortLabel);
            buttonSouthPanel.add(sortCombo);
            buttonSouthPanel.add(createFolderButton);
            
            tree.TreeUtils.initialize();
		       initSearchField();
		       // initLogoButton reads product188Button's preferred width, so this call must come
		       // before it.
		       initProduct188Button();
		       initProductOneButton();
		       initOpenFormButton();
		       initOpenSzdbButton();
		       initFeedbackButton();
		       initLogoButton();
		       initTabPanes();
		
		        // Rendezési lehetőségek betöltése
		  for (store.SortOption item : store.SortOptions.ALL) {
		      sortCombo.addItem(item.getLabel());
		  }
		  sortCombo.setSelectedItem(AppStart.getApplication().getSettings().getSortOption().getLabel());
		  sortCombo.addActionListener(new ComboSelectListener(this));
		  
		  createFolderButton.addActionListener(new CreateFolderListener(this));
		
		  favoritesSearchButton.addActionListener(new FavoritesSearchListener(this));
		  
		  // The empty tab exists only if the document store holds the special document.
		  base.Document emptyNewsDocument = AppStart.getApplication().getDocumentStore().getDocument(AppSettings.getSpecialIdD());
		  if (emptyNewsDocument != null) {
        	  emptyPane = new jComponents.DocumentPane(emptyNewsDocument, this, true);
        }
		  // If the first news document id is not in the store, the second id is tried. newsPane is
		  // built even if both lookups return null.
		  base.Document newsDocument = AppStart.getApplication().getDocumentStore().getDocument(700000);
		  if (newsDocument == null) {
			  newsDocument = AppStart.getApplication().getDocumentStore().getDocument(712895);
		  }
			  
		  newsPane = new jComponents.DocumentPane(newsDocument, this, true);
	
		  TabMouseListener tabMouseListener = new TabMouseListener(this);
	
		  clearButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		  clearButton.addMouseListener(new SearchFieldMouseListener(this));
		  
        for (int i = 0; i < tabLabels.length; i++) {
		   tabLabels[i] = new JLabel("<html><p style=\"font-size:16px;font-weight: normal;font-family:Open Sans;\">" + TAB_TITLES[i]+"</p></html>");
		   tabLabels[i].addMouseListener(tabMouseListener);
      	}
      	
      	tabsByLabel.put(tabLabels[TAB_HOME], newsPane);
      	tabsByLabel.put(tabLabels[TAB_LAWS], lawsPane);
      	tabsByLabel.put(tabLabels[TAB_PRECEDENTS], precedentsPane);
      	tabsByLabel.put(tabLabels[TAB_FAVORITES], favoritesPane);
      	tabsByLabel.put(tabLabels[TAB_FREQUENT], frequentPane);
            if (emptyPane != null) {
               tabsByLabel.put(tabLabels[TAB_EMPTY], emptyPane);
            }

		  Border emptyBorder = BorderFactory.createEmptyBorder(PADDING_TOP,PADDING_LEFT,PADDING_BOTTOM,PADDING_RIGHT);
	        lawsPane.setBorder(emptyBorder);
	        precedentsPane.setBorder(emptyBorder);
	        favoritesPane.setBorder( BorderFactory.createEmptyBorder(0,PADDING_LEFT,PADDING_BOTTOM,PADDING_RIGHT));
	        frequentPane.setBorder(emptyBorder);
	
	        frequentPane.setScrollPane(scrollPane);
	        favoritesPane.setScrollPane(scrollPane);
	        precedentsPane.setScrollPane(scrollPane);
	        
		  Font myFont = infoText.getFont();
        infoText.setFont(new Font(myFont.getName(), Font.BOLD , myFont.getSize()));
        infoText.setForeground(ThemeColors.getColor("welcomeFrameInfoForeground"));
        infoText.setEditable(false);
        infoText.setBackground(null);
        infoText.setBorder(BorderFactory.createEmptyBorder());
        infoText.setText(SEARCH_EXAMPLES);
  
		  GridBagConstraints c = new GridBagConstraints();
		  
		  searchPanel = new JPanel(new GridBagLayout());
		  c.insets = new Insets(PADDING_TOP+2, 0, 0, 0);
		  c.anchor = GridBagConstraints.CENTER;
		  c.fill = GridBagConstraints.BOTH;
		  c.gridwidth = 1;
		  c.gridy = 0;
		  c.weightx = 0.0001; 
		  c.weighty = 0.002;
		  searchPanel.add(clearButton, c);
        
        c.weightx = 0.9; 
   	  c.gridx = 1;
        updateHighlight();
       
        searchField.setFontSize(15);
		  searchPanel.add(searchField, c);
		  
        c.gridy = 1;
        c.insets = new Insets(5, 8, 0, 0);
        searchPanel.add(infoText, c);
		  searchPanel.setBackground(ThemeColors.getColor("welcomeFramePanelBackground"));	  
        
		  c = new GridBagConstraints();

		  c.anchor = GridBagConstraints.CENTER;
		  c.fill = GridBagConstraints.BOTH;
		  c.gridx = 0;
		  c.gridy = 0;
		  c.weightx = 0.8; 
		  c.weighty = 0.002;
		  c.gridwidth = 1;
		  contentPanel.add(searchPanel, c);

		  c.insets = new Insets(0, clearButton.getPreferredSize().width, 0, 0);

		  c.gridwidth = 1;
        c.gridy = 1;
		  c.weightx = 0.8; 
		  c.weighty = 0.02;
		  
		   contentPanel.add(createTabPanel(), c);

		  c.fill = GridBagConstraints.BOTH;
		  c.anchor = GridBagConstraints.EAST; 
		  c.gridx = 1;
		  c.gridy = 0;
        c.gridheight=3;
		  c.weightx = 0.001; 
        c.weighty = 1;
		   
		  JPanel right_panel = createSidePanel(); 
		  contentPanel.add(right_panel, c);
		
	  } catch (Exception ex) {             
	     ex.printStackTrace();
	  }
		setVisible(true);
		
		try {
			restoreState();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		selectTab(tabLabels[AppStart.getApplication().getSettings().getStartTabIndex()]);
	}
	
	@Override
	public final void onActivated() {
	}
	
	/**
	 * Builds the whole frame in this order: colours and the favorites button row in pagesPanel,
	 * tree utilities, search field, side buttons, favorites context menu, sort combo, listeners,
	 * the two document panes, tab labels and their pane mapping, pane borders, info text, and
	 * finally the GridBag layout of the content panel.
	 */
	private void initComponents() {
        try {
				this.contentPanel.setBackground(ThemeColors.getColor("welcomeFramePanelBackground"));
            pagesPanel.setBackground(ThemeColors.getColor("welcomePagesBackground"));
            favoritesSearchButton.setBackground(ThemeColors.getColor("searchFrameButtonBackground"));
            createFolderButton.setBackground(ThemeColors.getColor("searchFrameButtonBackground"));
            this.contentPanel.setLayout(new GridBagLayout());
            contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
            pagesPanel.setBorder(BorderFactory.createEmptyBorder(11, 23, 11, 23));
            // A left-aligned row with 15 px gaps holding the favorites search button, the sort
            // label, the sort combo and the create-folder button.
            JPanel buttonSouthPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 0));
            buttonSouthPanel.setOpaque(false);
            pagesPanel.add(buttonSouthPanel, BorderLayout.WEST);
            buttonSouthPanel.add(favoritesSearchButton);
            sortCombo.setPreferredSize(new Dimension(235, sortCombo.getPreferredSize().height));
            buttonSouthPanel.add(sortLabel);
            buttonSouthPanel.add(sortCombo);
            buttonSouthPanel.add(createFolderButton);
            
            tree.TreeUtils.initialize();
		        try {
		            searchField.setToolTipText("Keresés minden dokumentumban ...válasszon a gyorstalálatokból, vagy nyomjon ENTER-t!");
		            searchField.setHint("Keresés minden dokumentumban ...válasszon a gyorstalálatokból, vagy nyomjon ENTER-t!", true);
		            // The search field offers two scopes: all text, and titles only.
		            HighlightScope[] scopes = new HighlightScope[] { HighlightScope.ALL, HighlightScope.TITLE };
		            searchField.setScopes(scopes);
		            searchField.addFilterChangeListener(new WelcomeSearchListener(this));
		        } catch (Exception ex) {        
		            ex.printStackTrace();
		        }
		
		       try {
		             // The third image is used for the disabled state. The button is enabled only
		             // when the licensed product codes contain 188.
		             product188Button = new TabButton(this, "product_188.png", "product_188_mouseover.png", "product_188_inactive.png");
		             product188Button.setEnabled(AppStart.getApplication().getLicenses().getProductCodes().contains(188));
					  product188Button.addMouseListener(new HelpClickListener(this));
		       } catch (Exception ex) {        
		           ex.printStackTrace();
		       }
		
		       try {
		            // A null third image means this button has no separate disabled image.
		            productOneButton = new TabButton(this, "product_1.png", "product_1_mouseover.png", null); 
		            productOneButton.addMouseListener(new ModifierClickListener(this));
		       } catch (Exception ex) {        
		           ex.printStackTrace();
		       }
		
		       try {
		             openFormButton = new TabButton(this, "open_form.png", "open_form_mouseover.png", null);
		             openFormButton.addMouseListener(new ClearClickListener(this));
		       } catch (Exception ex) {        
		           ex.printStackTrace();
		       }
		
		       try {
		            openSzdbButton = new TabButton(this, "open_szdb.png", "open_szdb_mouseover.png", null);
		            openSzdbButton.addMouseListener(new ExportClickListener(this));
		       } catch (Exception ex) {        
		           ex.printStackTrace();
		       }
		
		       try {
		            feedbackButton = new jComponents.IconLabel("Észrevétel, segítségkérés", new icons.ImageLoader("bt209.png"));
		            feedbackButton.addMouseListener(new TabLabelMouseListener(this));
		       } catch (Exception ex) {        
		           ex.printStackTrace();
		       }
		
		       try {
		            logoButton = new jComponents.IconLabel(new icons.ImageLoader("hvgorac-logo.png"));
		            // The logo's width is copied from product188Button, so this block must run
		            // after that button is built. If that button failed, the exception is caught
		            // here and the logo is left without its fixed size.
		            logoButton.setPreferredSize(new Dimension(product188Button.getPreferredSize().width, logoButton.getPreferredSize().height));	
		            logoButton.setMinimumSize(logoButton.getPreferredSize());
		            logoButton.setMaximumSize(logoButton.getPreferredSize());
		            logoButton.setOpaque (true);
		            logoButton.setBackground (ThemeColors.getColor(("welcomeFrameLogoBackground")));
		            logoButton.setVerticalAlignment (SwingConstants.TOP);
		            logoButton.setHorizontalAlignment (SwingConstants.CENTER);
		            logoButton.setAlignmentX(JComponent.CENTER_ALIGNMENT);   
		       } catch (Exception ex) {        
		           ex.printStackTrace();
		       } 
		        
		       // Sets up the context menu of the favorites pane, which must exist before any
		       // favorites page is shown.
		       initTabPanes();
		
		        // Rendezési lehetőségek betöltése
		  for (store.SortOption item : store.SortOptions.ALL) {
		      sortCombo.addItem(item.getLabel());
		  }
		  // Selects the saved sort option by its label. That label must be one of those added just
		  // above for the selection to take effect.
		  sortCombo.setSelectedItem(AppStart.getApplication().getSettings().getSortOption().getLabel());
		  sortCombo.addActionListener(new ComboSelectListener(this));
		  
		  createFolderButton.addActionListener(new CreateFolderListener(this));
		
		  favoritesSearchButton.addActionListener(new FavoritesSearchListener(this));
		  
		  // The lookups below follow the same rules as in buildLayout: the empty pane exists only
		  // if the special document is found, and the news pane falls back to a second id.
		  base.Document emptyNewsDocument = AppStart.getApplication().getDocumentStore().getDocument(AppSettings.getSpecialIdD());
		  if (emptyNewsDocument != null) {
            	emptyPane = new jComponents.DocumentPane(emptyNewsDocument, this, true);
            }
		  base.Document newsDocument = AppStart.getApplication().getDocumentStore().getDocument(700000);
		  if (newsDocument == null) {
			  newsDocument = AppStart.getApplication().getDocumentStore().getDocument(712895);
		  }
			  
		  newsPane = new jComponents.DocumentPane(newsDocument, this, true);
	
		  TabMouseListener tabMouseListener = new TabMouseListener(this);
	
		  clearButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		  // SearchFieldMouseListener handles clicks on the clear icon.
		  clearButton.addMouseListener(new SearchFieldMouseListener(this));
		  
            // Each title is wrapped in HTML so that the label renders it at 16 px in normal
            // weight.
            for (int i = 0; i < tabLabels.length; i++) {
			   tabLabels[i] = new JLabel("<html><p style=\"font-size:16px;font-weight: normal;font-family:Open Sans;\">" + TAB_TITLES[i]+"</p></html>");
			   tabLabels[i].addMouseListener(tabMouseListener);
		  	}
		  	
		  	// Links each label to the component that TabSelectTask shows for it. The empty tab's
		  	// label is linked only when emptyPane exists.
		  	tabsByLabel.put(tabLabels[TAB_HOME], newsPane);
		  	tabsByLabel.put(tabLabels[TAB_LAWS], lawsPane);
		  	tabsByLabel.put(tabLabels[TAB_PRECEDENTS], precedentsPane);
		  	tabsByLabel.put(tabLabels[TAB_FAVORITES], favoritesPane);
		  	tabsByLabel.put(tabLabels[TAB_FREQUENT], frequentPane);
            if (emptyPane != null) {
                tabsByLabel.put(tabLabels[TAB_EMPTY], emptyPane);
            }

		  // Every tab pane gets 23 px on all sides, except favoritesPane, which has no top
		  // padding.
		  Border emptyBorder = BorderFactory.createEmptyBorder(PADDING_TOP,PADDING_LEFT,PADDING_BOTTOM,PADDING_RIGHT);
	        lawsPane.setBorder(emptyBorder);
	        precedentsPane.setBorder(emptyBorder);
	        favoritesPane.setBorder( BorderFactory.createEmptyBorder(0,PADDING_LEFT,PADDING_BOTTOM,PADDING_RIGHT));
	        frequentPane.setBorder(emptyBorder);
	
	        frequentPane.setScrollPane(scrollPane);
	        favoritesPane.setScrollPane(scrollPane);
	        precedentsPane.setScrollPane(scrollPane);
	        
		  // Uses the bold form of the pane's default font, at the same size.
		  Font myFont = infoText.getFont();
        infoText.setFont(new Font(myFont.getName(), Font.BOLD , myFont.getSize()));
        infoText.setForeground(ThemeColors.getColor("welcomeFrameInfoForeground"));
        infoText.setEditable(false);
        infoText.setBackground(null);
        infoText.setBorder(BorderFactory.createEmptyBorder());
        infoText.setText(SEARCH_EXAMPLES);
  
		  // Search panel grid. clearButton goes in column 0 with almost no horizontal weight, and
		  // the search field goes in column 1 with weight 0.9, so nearly all extra width goes to
		  // the field. infoText then sits in row 1 under the field, with an 8 px left inset.
		  GridBagConstraints c = new GridBagConstraints();
		  
		  searchPanel = new JPanel(new GridBagLayout());
		  c.insets = new Insets(PADDING_TOP+2, 0, 0, 0);
		  c.anchor = GridBagConstraints.CENTER;
		  c.fill = GridBagConstraints.BOTH;
		  c.gridwidth = 1;
		  c.gridy = 0;
		  c.weightx = 0.0001; 
		  c.weighty = 0.002;
		  searchPanel.add(clearButton, c);
        
        c.weightx = 0.9; 
   	  c.gridx = 1;
        // Sets the field's background colour from the highlight setting before the field is added
        // to the panel.
        updateHighlight();
       
        searchField.setFontSize(15);
		  searchPanel.add(searchField, c);
		  
        c.gridy = 1;
        c.insets = new Insets(5, 8, 0, 0);
        searchPanel.add(infoText, c);
		  searchPanel.setBackground(ThemeColors.getColor("welcomeFramePanelBackground"));	  
        
		  // A fresh constraints object, so the insets and grid positions of the search panel do
		  // not carry over.
		  c = new GridBagConstraints();

		  c.anchor = GridBagConstraints.CENTER;
		  c.fill = GridBagConstraints.BOTH;
		  c.gridx = 0;
		  c.gridy = 0;
		  c.weightx = 0.8; 
		  c.weighty = 0.002;
		  c.gridwidth = 1;
		  contentPanel.add(searchPanel, c);

		  // Indenting the tab strip by the clear icon's width lines it up with the search field
		  // above it.
		  c.insets = new Insets(0, clearButton.getPreferredSize().width, 0, 0);

		  c.gridwidth = 1;
        c.gridy = 1;
		  c.weightx = 0.8; 
		  c.weighty = 0.02;
		  
		   contentPanel.add(createTabPanel(), c);

		  // The side column sits in column 1 and spans three rows. weighty 1 gives it the full
		  // height, and weightx 0.001 keeps it narrow.
		  c.fill = GridBagConstraints.BOTH;
		  c.anchor = GridBagConstraints.EAST; 
		  c.gridx = 1;
		  c.gridy = 0;
        c.gridheight=3;
		  c.weightx = 0.001; 
        c.weighty = 1;
		   
		  // Also stored in sidePanel so that RefreshUiTask can reach the column later.
		  JPanel right_panel = sidePanel = createSidePanel(); 
		  contentPanel.add(right_panel, c);
		
	  } catch (Exception ex) {             
	     ex.printStackTrace();
	  }
	}
   
   /**
    * A repeated click on the current tab is ignored, unless the current tab is Precedents or
    * Favorites; those are rebuilt each time. The selection work runs through
    * SwingTasks.runInBackground with a DeferredRunner, not directly on this call.
    */
   void selectTab(JLabel tab) {
      if (selectedTabLabel != null) {
          // JLabel does not override equals, so this compares identity. For example, a second
          // click on Laws does nothing, while a second click on Favorites queues a new
          // TabSelectTask.
          if (!(selectedTabLabel.equals(tab)) || (selectedTabLabel == tabLabels[TAB_PRECEDENTS]) || (selectedTabLabel == tabLabels[TAB_FAVORITES])) {
             jComponents.SwingTasks.runInBackground(new DeferredRunner(this), this, new TabSelectTask(this, tab));
          }
      } else {      
          jComponents.SwingTasks.runInBackground(new DeferredRunner(this), this, new TabSelectTask(this, tab));
      }

    }

	/** Jogrendszer tartalom fülek  */
	private JPanel createTabPanel() {
		// tabPanel is wrapped in a BoxLayout panel capped at MAX_PANEL_WIDTH, so the strip stops
		// widening at 1000 px. Each label has weightx 1, so labels share the width equally. The
		// first label hugs the start, the middle ones are centred, and the one at index length-2
		// hugs the end.
		tabPanel = new JPanel();
		tabPanel.setMaximumSize(new Dimension(MAX_PANEL_WIDTH, Integer.MAX_VALUE));
	  tabPanel.setBackground(ThemeColors.getColor("welcomeFramePanelBackground"));	  
	  tabWrapperPanel = new JPanel();
	  tabWrapperPanel.setMaximumSize(new Dimension(MAX_PANEL_WIDTH, Integer.MAX_VALUE));
	  tabWrapperPanel.setLayout(new BoxLayout(tabWrapperPanel, BoxLayout.LINE_AXIS));
	  tabWrapperPanel.add(tabPanel);
	  tabWrapperPanel.setBackground(ThemeColors.getColor("welcomeFramePanelBackground"));	  
		tabPanel.setLayout(new GridBagLayout());
      
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints.gridwidth = 1;
		constraints.weighty = 0.01;
		constraints.weightx = 1;		
		constraints.gridx = 0;
		constraints.insets = new Insets(2,0,4,0);
		tabPanel.add(tabLabels[0], constraints);
		constraints.anchor = GridBagConstraints.CENTER;
      
		for (int i = 1; i < tabLabels.length - 1; i++) {
			constraints.gridx = i; 
	    	
			if (i == tabLabels.length - 2) {
				constraints.anchor = GridBagConstraints.LINE_END;
			}
			tabPanel.add(tabLabels[i], constraints);
      }
      // Returns the wrapper rather than tabPanel itself. Both are kept in fields so that updateUI
      // can recolour them.
      return tabWrapperPanel;
	}

	/** Kezelői oldalsó sáv gombjai. */
	private JPanel createSidePanel() {
		// Vertical column with the four product/action buttons at the top. Glue pushes the
		// feedback label and the logo to the bottom, with a 10 px gap between them.
		JPanel right_panel = new JPanel();
		right_panel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		right_panel.setLayout(new BoxLayout(right_panel, BoxLayout.Y_AXIS));
		right_panel.add(product188Button);
		right_panel.add(openFormButton);
		right_panel.add(productOneButton);
		right_panel.add(openSzdbButton);
		right_panel.add(Box.createVerticalGlue());
	   feedbackButton.setAlignmentX(JComponent.CENTER_ALIGNMENT);
	   right_panel.add(feedbackButton);
	   right_panel.add(Box.createVerticalStrut(10));
	   right_panel.add(logoButton);
		return right_panel;
	}

	/** 188 gomb inicializálás. */
	private void initProduct188Button() {
		try {
			product188Button = new TabButton(this, "product_188.png", "product_188_mouseover.png", "product_188_inactive.png");
		    product188Button.setEnabled(AppStart.getApplication().getLicenses().getProductCodes().contains(188));
		    product188Button.addMouseListener(new HelpClickListener(this));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** Product 1 gomb inicializálás. */
	private void initProductOneButton() {
		try {
			productOneButton = new TabButton(this, "product_1.png", "product_1_mouseover.png", null);
			productOneButton.addMouseListener(new ModifierClickListener(this));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** Szdb gomb inicializálás. */
	private void initOpenSzdbButton() {
		try {
            openSzdbButton = new TabButton(this, "open_szdb.png", "open_szdb_mouseover.png", null);
            openSzdbButton.addMouseListener(new ExportClickListener(this));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** Nyitás gomb inicializálás. */
	private void initOpenFormButton() {
		try {
			openFormButton = new TabButton(this, "open_form.png", "open_form_mouseover.png", null);
			openFormButton.addMouseListener(new ClearClickListener(this));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** Észrevétel gomb inicializálás. */
	private void initFeedbackButton() {
		try {
			feedbackButton = new jComponents.IconLabel("Észrevétel, segítségkérés", new icons.ImageLoader("bt209.png"));
	      feedbackButton.addMouseListener(new TabLabelMouseListener(this));
	   } catch (Exception ex) {        
		    ex.printStackTrace();
		}
	 }

	/** Logo gomb inicializálás */
	private void initLogoButton() {
		try {
			logoButton = new jComponents.IconLabel(new icons.ImageLoader("hvgorac-logo.png"));
			logoButton.setPreferredSize(new Dimension(product188Button.getPreferredSize().width, logoButton.getPreferredSize().height));	
		   logoButton.setMinimumSize(logoButton.getPreferredSize());
		   logoButton.setMaximumSize(logoButton.getPreferredSize());
		   logoButton.setOpaque (true);
		   logoButton.setBackground (ThemeColors.getColor(("welcomeFrameLogoBackground")));
		   logoButton.setVerticalAlignment (SwingConstants.TOP);
		   logoButton.setHorizontalAlignment (SwingConstants.CENTER);
		   logoButton.setAlignmentX(JComponent.CENTER_ALIGNMENT);   
		} catch (Exception ex) {        
		  ex.printStackTrace();
		} 
	}

	/** Kereső mező inicializálás. */
	private void initSearchField() {
		try {
	      searchField.setToolTipText("Keresés minden dokumentumban ...válasszon a gyorstalálatokból, vagy nyomjon ENTER-t!");
	      searchField.setHint("Keresés minden dokumentumban ...válasszon a gyorstalálatokból, vagy nyomjon ENTER-t!", true);
	      HighlightScope[] scopes = new HighlightScope[] { HighlightScope.ALL, HighlightScope.TITLE };
	      searchField.setScopes(scopes);
	      searchField.addFilterChangeListener(new WelcomeSearchListener(this));
	    } catch (Exception ex) {        
	        ex.printStackTrace();
	    }
	}

	/** A kedvencek helyi menüjének inicializálása. */
	private void initTabPanes() {
		// Creates one menu entry per label in CONTEXT_MENU_ITEMS and a single listener for them
		// all. It then registers, for each link type, which labels apply: create folder for any
		// type, delete and rename for folders, and the open options plus delete for documents.
		jComponents.MenuEntry[] contextMenuArray = new jComponents.MenuEntry[WelcomeFrame.CONTEXT_MENU_ITEMS.length];
		for (int i = 0; i < WelcomeFrame.CONTEXT_MENU_ITEMS.length; i++) {
		   contextMenuArray[i] = new jComponents.MenuEntry(WelcomeFrame.CONTEXT_MENU_ITEMS[i]);
		}
		jComponents.ContextMenu contextMenu = new jComponents.ContextMenu(contextMenuArray);
		contextMenu.addMenuListener(new TreeMenuListener(this, contextMenu));
		
		favoritesPane.setContextMenu(contextMenu);
	   favoritesPane.setMenuItems(base.LinkType.ANY_TYPE, ANY_TYPE_MENU);
	   favoritesPane.setMenuItems(base.LinkType.FOLDER_LINK, FOLDER_LINK_MENU);
	   favoritesPane.setMenuItems(base.LinkType.DOCUMENT_LINK, DOCUMENT_LINK_MENU);
	}

	/**
	 * The news tab has no HTML template; it goes straight to refreshPane.
	 */
	private void refreshNewsTab(boolean override) {
      refreshPane(newsPane, override);
    }

	private void refreshEmptyTab(boolean override) {
      refreshPane(emptyPane, override);
    }

	/**
	 * A loaded pane is force-reloaded when override is true and reloaded normally otherwise; a
	 * pane not yet loaded is loaded. The busy state is cleared in finally, so it is reset even if
	 * loading throws, and the exception still reaches the caller.
	 */
	private void refreshPane(jComponents.DocumentPane tab, boolean override) {
        try {
            if (tab.isLoaded()) {
                if (override) {
                   tab.forceReload();
                } else {
                   tab.reload();
                }
            } else {
                tab.load();
            }
        } finally {
            setBusy(false);
        }
    }

	/**
	 * Reads the theme's WelcomePage.html only while no template is held. If loading yields null,
	 * the next call tries again, and every page builder checks for null before using the template.
	 */
	private void ensurePageTemplate() {
		if (pageTemplate == null) {
		  pageTemplate = Strings.loadResource(this, "/" + ThemeColors.getThemeDir() + "/WelcomePage.html");
		}

	}
	
	/**
	 * Queues a ShowPanelTask instead of running it at once, so it is safe to call from a key
	 * binding or from outside the event thread.
	 */
	public final void refreshLater() {
      jComponents.SwingTasks.runLater(new ShowPanelTask(this));
	}

	/**
    * Törvények oldalpanel.
    */
	private void loadLawsTab(){
		ensurePageTemplate();
	   if ((pageTemplate != null) && (lawsPane != null)) {
	      if (cachedPageHtml == null) {
	          if (AppSettings.getFeatureEnabled()) {
	              TreePath path = tree.TreeUtils.findPath(
				  	AppStart.getApplication().getDocumentTree().getModel(),
					new String[] {
										"Jogkódex( \\d+\\..*)?",
										"Joganyagok",
										"Kibocsátó és típus szerint",
										"Törvények és rendeletek",
										"Országgyűlés"
									}
	              );
				  
	              // If the path is not found, or its last node is not a DefaultMutableTreeNode,
	              // the pane is left unchanged.
	              if (path != null && path.getPathCount() > 0) {
	            	  if (path.getLastPathComponent() instanceof javax.swing.tree.DefaultMutableTreeNode) {
	            		  DefaultMutableTreeNode root = (DefaultMutableTreeNode)path.getLastPathComponent(); 
	            		  AppStart.getApplication().getDocumentTree().expandNode(root);
	                     cachedPageHtml = buildTreeHtml(root, false, false);
	            		  lawsPane.loadPage(cachedPageHtml);
	            	  }
	              }	 	
	          } else {
	              lawsPane.loadPage("<html><p align=\"center\">Nem elérhető a tartalom!</p></html>");
	          }
	      } else {
	          lawsPane.loadPage(cachedPageHtml);
	      }	
	   }
	}
   
	/**
	 * Refreshes the history through the window manager. refreshTab uses this path for the
	 * Precedents tab instead of loading the page directly.
	 */
	static void openMainTab() {
	   AppStart.getApplication().getWindowManager().refreshHistory();
	}

	/**
	* Előzmények fül betöltése.
	*/
	public final void loadPrecedentsTab() {
		// Builds the history list with remove links and no insertion times, then shows it through
		// loadPageWithScroll with false.
		ensurePageTemplate();
	   if ((pageTemplate != null) && (precedentsPane != null)) {
		   String html = buildTreeHtml(AppStart.getApplication().getDocumentTree().getHistoryRoot(), true, false);
			precedentsPane.loadPageWithScroll(html, false);
		}	
	}

	/**
	 * refreshTab calls this for the Favorites tab in place of loadFavoritesTab.
	 */
	private static void refreshMainMenu() {
		WindowManager.refreshFavorites();
	}
	
	/**
	* Kedvencek tab panelje.
	*/
	public final void loadFavoritesTab ()	{
		// Remove links are always shown for favorites; insertion times are added only under an
		// advanced licence. An empty result from buildTreeHtml means there are no favorites, and a
		// placeholder page is shown instead.
		ensurePageTemplate();
		if ((pageTemplate != null) && (favoritesPane != null)) {
		  String html = buildTreeHtml(AppStart.getApplication().getDocumentTree().getFavoritesRoot(), true, LicenseManager.isAdvanced());
			if (!Strings.isEmpty(html)) {
				favoritesPane.loadPageWithScroll(html, false);
			} 
			else {
				final String fontFamily = AppStart.getApplication().getSettings().getFontFamily();
				// The placeholder text is sized from the theme's font at index 14. For example, a
				// base size of 12 gives 42.0 for the headline and 18.0 for the hint.
				final int fontSize = ThemeColors.getFonts()[14].getSize();
				final URL starImageUrl = this.getClass().getClassLoader().getResource(ThemeColors.getThemeDir() + "/images/empty_favorite_star.png");
				final URL menuImageUrl = this.getClass().getClassLoader().getResource(ThemeColors.getThemeDir() + "/images/empty_favorite_menu.png");
				String content = "<html><body>"
					+ "<div align=\"center\"><img align=\"center\" src=\"" + starImageUrl + "\"></img></div>"
					+ "<br/><div align=\"center\"><p color=\"gray\" style=\"font-family: " + fontFamily + "; font-size: " + (fontSize * 3.5) + "\">"
					+ NO_FAVORITES_TEXT + "</p></div>"
					+ "<br/><div color=\"gray\" align=\"left\"><p style=\"font-family: " + fontFamily + "; font-size:" + (fontSize * 1.5) + ";\">"
					+ NO_FAVORITES_HINT + "</p></div>"
					+ "<br/><div align=\"center\"><img align=\"center\" src=\"" + menuImageUrl + "\"></img></div>"
					+ "</body></html>";
			    favoritesPane.loadPageWithScroll(content, false);
			}
		}
	}

	/**
	* Leggyakrabban nézett dokumentumok tab panelje.
	*/
	final void loadFrequentTab() {

		ensurePageTemplate();
	   if ((pageTemplate != null) && (frequentPane != null)) {
				StringBuilder sb = new StringBuilder();
				final URL mostViewedStar = this.getClass().getClassLoader().getResource(ThemeColors.getThemeDir() + "/images/most_viewed.png");
				final URL remove = this.getClass().getClassLoader().getResource(ThemeColors.getThemeDir() + "/images/remove.png");
				
				final List<String> cached = AppStart.getApplication().getSettings().getViewHistory().getEntries();
				for (int i = 0, cachedListSize = cached.size(); i < cachedListSize; i++) {
				  	String element = cached.get(i);
				  	// a bejegyzés részei: cím, dokumentum azonosító, megtekintések száma
				  	final String[] parts = element.split("\u0080");
				  	// The title is split on " - ". For example, "A - B" becomes the link text "A"
				  	// followed by " B" in black. If the split yields more than two pieces, only
				  	// the first is shown.
				  	final String[] texts = parts[0].split(" - ");
				  	final Integer docId = Integer.valueOf(parts[1]);
					// When the store has a prefix for the id, it is put in front of the first
					// title piece. For example, prefix "P" turns "A" into "P - A".
					final String prefix = AppStart.getApplication().getDocumentStore().getPrefix(docId);
		            if (prefix != null) {
						texts[0] = prefix + " - " + texts[0];
					}
					
				  	final String views = parts[2];
				    String docLink = "<div class=\"Item\">";
					// Links to documents that are not available locally get the OFFLINE_LINK
					// class, so they are styled apart from normal links.
					final String linkClass = AppStart.getApplication().getDocumentStore().isAvailable(docId) ? "DOCUMENT_LINK" : "OFFLINE_LINK";
				    docLink += "<table style=\"width:100%\"><tr>";
			        docLink += "<td style =\"align:right;text-align:right;width:2%;\"><a class=\"Item\" href=\"http://removeform/" + docId + "\"><img src=\""  + remove + "\" border=\"0\"/></a></td>";
			        docLink += "<td width=\"93%\"><a class=\"" + linkClass + "\" href=\"http://documents/" + docId +  "\">"+ texts[0] + (texts.length == 2 ? "<font color=\"black\"> " + texts[1] + "</font>" : "") + "</a></td>";
			        docLink += "<td style =\"align:right;text-align:right;width:5%;\"><img src=\"" + mostViewedStar + "\"></img>"  + views + "</td>";
			        docLink += "</tr></table>";
				    docLink += "</div>\r\n";
				    sb.append(docLink);
				}

				String content = pageTemplate.replace("-*FONTSIZE*-", String.valueOf(ThemeColors.getFonts()[14].getSize()));
				// The contents are inserted before -*FONTFAMILY*- is replaced, so the same marker
				// appearing inside the contents would also be replaced.
				content = content.replace("-*CONTENTS*-", sb.toString().intern());
				content = content.replace("-*FONTFAMILY*-", AppStart.getApplication().getSettings().getFontFamily());
			   
			   frequentPane.loadPageWithScroll(content, false);

	   }


	}
   
   /**
    * The is...Selected methods compare selectedTabLabel against the label stored at the tab's
    * index. They return false before any tab has been selected.
    */
   public final boolean isFavoritesSelected() {
      if ((selectedTabLabel != null) && (selectedTabLabel.equals(tabLabels[TAB_FAVORITES]))) {
         return true;
      }
      return false;
}

	public final boolean isPrecedentsSelected() {
	      if ((selectedTabLabel != null) && (selectedTabLabel.equals(tabLabels[TAB_PRECEDENTS]))) {
	         return true;
	      }
	      return false;
}

	public final boolean isFrequentSelected() {
	      if ((selectedTabLabel != null) && (selectedTabLabel.equals(tabLabels[TAB_FREQUENT]))) {
	         return true;
	      }
	      return false;
}

	public final boolean isNewsSelected() {
	      if ((selectedTabLabel != null) && (selectedTabLabel.equals(tabLabels[TAB_HOME]))) {
	         return true;
	      }
	      return false;
	}

	public final boolean isLawsSelected() {
	      if ((selectedTabLabel != null) && (selectedTabLabel.equals(tabLabels[TAB_LAWS]))) {
	         return true;
	      }
	      return false;
	}

	public final boolean isEmptySelected() {
      if ((selectedTabLabel != null) && (selectedTabLabel.equals(tabLabels[TAB_EMPTY]))) {
         return true;
      }
      return false;
}

	/**
	 * Only the news and empty tabs react; while any other tab is selected this does nothing.
	 */
	public final void refreshSelected(final boolean override) {
      if ((newsPane != null) && (isNewsSelected())) {
            newsPane.refresh(override);
      } else {
          if ((emptyPane != null) && (isEmptySelected())) {
             emptyPane.refresh(override);
          }
      }
    }

	@Override
   public final void clearSelectedPane() {
      if (isNewsSelected()) {
          newsPane.clear();
      }
      if (isEmptySelected()) {
          emptyPane.clear();
      }
    }

	
	  @Override
	public final void scrollSelectedPane() {
	       if (isNewsSelected()) {
               if (newsPane != null) {
   	       		newsPane.scroll();
               }
           } 
           else
               if (isEmptySelected()) {
               if (emptyPane != null) {
                    emptyPane.scroll();
               }
           } 
           else if (isFavoritesSelected()) {
	   			favoritesPane.scroll();
		   }
	       else if(isPrecedentsSelected()) {
	   			precedentsPane.scroll();
		   }
		   else if (isFrequentSelected()) {
	   			frequentPane.scroll();
		   }
		   else if (isLawsSelected()) {
		        lawsPane.scroll();
	       }
    }
	  
	  @Override
	public final void onRefreshRequested(final boolean override) {
	      refreshSelected(override);
	}

	/**
	 * Refreshes the selected tab with override set to true, which force-reloads a loaded news or
	 * empty pane.
	 */
	public final void refreshSelectedEnabled() {
      refreshTab(true);
    }

	/**
	 * Refreshes the selected tab with override set to false, which does a normal reload of a
	 * loaded news or empty pane.
	 */
	public final void refreshSelectedDisabled() {
      refreshTab(false);
    }

	/**
	 * The search field is enabled or disabled from the feature flag first. Then the selected tab
	 * is refreshed in its own way: news and empty through refreshPane, laws from the cache or the
	 * tree, precedents and favorites through the window manager, and frequent by rebuilding its
	 * rows. override matters only for the news and empty tabs. Focus returns to the search field
	 * in every case.
	 */
	private void refreshTab(boolean override) {
        searchField.setEnabled(AppSettings.getFeatureEnabled());
        if (isNewsSelected()) {
          refreshPane(newsPane, override);
        } else if (isLawsSelected()) {
           ensurePageTemplate();
           if ((pageTemplate != null) && (lawsPane != null)) {
	           if (cachedPageHtml == null) {
	              if (AppSettings.getFeatureEnabled()) {
	                  TreePath path = tree.TreeUtils.findPath(
	                     AppStart.getApplication().getDocumentTree().getModel(),
	                    new String[] {
	                          "Jogkódex( \\d+\\..*)?",
	                          "Joganyagok",
	                          "Kibocsátó és típus szerint",
	                          "Törvények és rendeletek",
	                          "Országgyűlés"
	                    }
	                  );
	                  if ((path != null) && (path.getPathCount() > 0)) {
	            	  	if (path.getLastPathComponent() instanceof javax.swing.tree.DefaultMutableTreeNode) {
	            	  		DefaultMutableTreeNode root = (DefaultMutableTreeNode)path.getLastPathComponent();
	            	  		AppStart.getApplication().getDocumentTree().expandNode(root);
	            	  		cachedPageHtml = buildTreeHtml(root, false, false);
	                     	lawsPane.loadPage(cachedPageHtml);
	            	  	}
	                  }
	              } else {
	                  lawsPane.loadPage("<html><p align=\"center\">Nem elérhető a tartalom!</p></html>");
	              }
	           } else {
	              lawsPane.loadPage(cachedPageHtml);
	           }
            }
        } else if (isPrecedentsSelected()) {
			openMainTab();
		} else if (isFavoritesSelected()) {
			refreshMainMenu();
		} else if (isFrequentSelected()) {
			loadFrequentTab();
		} else if (isEmptySelected()) {
	          refreshPane(emptyPane, override);
        }
        searchField.grabFocus();
    }

	/**
	 * The style change is queued to run on the event thread. A null label is ignored.
	 */
	void setLabelIcon(final JLabel label, final ImageIcon icon, final Integer cursor, final Color color) {
        if (label != null) {
            jComponents.SwingTasks.runLater(new LabelStyleTask(this, icon, label, color, cursor));
        }
    }

	private static void runOnEdt(final Runnable task) {
	jComponents.SwingTasks.runLater(task);
}

	/**
	 * Clears the search text and gives the field focus again.
	 */
	public final void resetSearch() {
	    searchField.reset();
	    searchField.requestFocus();
	}

	/**
	 * Takes the field's bottom edge, y plus height, as a point in content-pane space and converts
	 * it to desktop-pane coordinates. For example, y 25 and height 30 give the point (0, 55)
	 * before conversion.
	 */
	public final int getSearchBottomY() {
		Point searchBottom = new Point(0, (int)searchField.getBounds().getY() + (int)searchField.getBounds().getHeight());
        Container searchParentComponent = this.getContentPane();
		Point convertPoint = SwingUtilities.convertPoint(
    			searchParentComponent,
    			searchBottom,
    			WindowManager.getDesktopPane()
    	);

		return (int)convertPoint.getY();
	}

	/**
	@param documentId Betöltendő dokumentum azonosító.
	 */
	@Override
   public final void openPage(int documentId) {
       openPageInTab(documentId, 0, null, PopupAction.NORMAL);
    }
      
   /**
    * Dokumentum megnyitása.
    * 
    * @param documentId Megnyitandó dokumentum azonosító.
    * @param initialTabIndex Listák fülének szükséges indexe.
    * @param baseHyperlink Kiválasztott hivatkozás objektuma.
    * @param action Megnyitás módja.
    */
	@Override
   public final void openPageInTab(int documentId, int initialTabIndex, base.Hyperlink baseHyperlink,PopupAction action) {
       // Same as openPageInTabWithCallback without a callback.
       openPageInTabWithCallback(documentId, initialTabIndex, baseHyperlink, action, null);
   }

   /**
    * Dokumentum megnyitása visszahívással.
    * 
    * @param documentId Megnyitandó dokumentum azonosító.
    * @param initialTabIndex Listák fülének szükséges indexe.
    * @param baseHyperlink Kiválasztott hivatkozás objektuma.
    * @param action Megnyitás módja.
    * @param pageFormReadyHelperReceiver Visszahívás.
    */
	@Override
   public final void openPageInTabWithCallback(
       int documentId,
       int initialTabIndex,
       base.Hyperlink baseHyperlink,
       PopupAction action,
       callback.PageReadyCallback pageFormReadyHelperReceiver
       ) {
       // The action is resolved against the open mode in the settings before the document is
       // opened. For background opens the registry is then given this frame again; inside this
       // branch the second argument is always false.
       AppStart.getApplication().openDocument(
           documentId,
           initialTabIndex,
           baseHyperlink,
           action.resolve(AppStart.getApplication().getSettings().getOpenMode()),
           pageFormReadyHelperReceiver,
           null
           );
       if (action.isBackground()) {
           AppStart.getApplication().getWindowManager().getFrameRegistry().activate(this,
           !(action.isBackground())
       );
       }
    }

   /**
    * @param documentId kivánt dokumentum azonosító.
    * @return Elérhető-e a dokumentum.
    */
	@Override
   public final boolean isDocumentAvailable(int documentId) {
	   // Asks the document store about the boxed id.
	   boolean result = false;
	   if (AppStart.getApplication().getDocumentStore().isAvailable(Integer.valueOf(documentId))) {
		   result = true;
	   }

	   return result;
   }

	/**
    * Keresőmezőn kiemelés beállítása.
    */
	@Override
	public final void updateHighlight() {
	    // When highlighting is enabled the theme's highlight colour is used; otherwise the field
	    // is plain white.
	    final boolean contentSearchTextFieldHighlight = AppStart.getApplication().getSettings().getSearchSettings().isHighlightEnabled();
	    Color background = contentSearchTextFieldHighlight ? ThemeColors.getColor("contentSearchTextFieldHighlightBackground") : Color.WHITE;
	    searchField.setFieldBackground(background);
	}

   /**
    * Oldal HTML létrehozása a sablonból.
    * 
    * @param root Cimke referencia fa.
    * @param includeRemove Van-e törlés gomb.
    * @param showDownloaded Kell-e bekerülési idő.
    */ 
	private String buildTreeHtml(DefaultMutableTreeNode root, boolean includeRemove, boolean showDownloaded) {
        // Returns an empty string when the root is null, no template is loaded, or the children
        // produce no HTML. loadFavoritesTab relies on that empty result to show its placeholder.
        String result = "";
        if (root != null && pageTemplate != null) {
            String contents = buildNodeHtml(root, includeRemove, showDownloaded).intern();
            if (!Strings.isEmpty(contents)) {
                result = pageTemplate;
                result = result.replace("-*FONTSIZE*-", String.valueOf(ThemeColors.getFonts()[14].getSize()));
                result = result.replace("-*CONTENTS*-", contents);
                result = result.replace("-*FONTFAMILY*-", AppStart.getApplication().getSettings().getFontFamily());
            }
        }
        return result;
    }

	/**
    * Felsorolás létrehozása a csomópont gyermekeiből.
    * 
    * @param root Cimke referencia fa.
    * @param includeRemove Van-e törlés gomb.
    * @param showDownloaded Kell-e bekerülési idő.
    */ 
	private String buildNodeHtml(DefaultMutableTreeNode root, boolean includeRemove, boolean showDownloaded) {
        String result = "";
        StringBuilder sb = new StringBuilder();
        try{
			if (root != null) {
				Enumeration children = root.children();
				if (children != null) {
					
					final URL remove = this.getClass().getClassLoader().getResource(ThemeColors.getThemeDir() + "/images/remove.png");
					
					while (children.hasMoreElements()) {
					   DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
					   String nodeHtml = "<div class=\"Item\">";
					   if (child.getUserObject() instanceof favorites.Folder) {
						  favorites.Folder folder = (favorites.Folder)child.getUserObject();
						  String title = folder.getName();
						  nodeHtml += "<a href=\"http://folder/" + title + "\" style=\"background:black;color:#EEEAE2;\">" + title + "</a>";
						  nodeHtml += "<div class=\"Folder\">" + buildNodeHtml(child, includeRemove,showDownloaded) + "</div>";
					   }
					   else if (child.getUserObject() instanceof base.Document) {
						  base.Document document = (base.Document)child.getUserObject();
						  int id = document.getSerial();
						  String title = Strings.getDocumentTitle(id);
                    if (showDownloaded) {
                        // The insertion time is added only when FavoriteTimes has a record for
                        // this id. It is formatted with DATE_FORMAT after the title.
                        store.FavoriteTimes clip = store.FavoriteTimes.forDocument(Integer.valueOf(id));
                        if (clip != null) {
                            HashMap downloads = clip.getInsertionTimes();
                            if (downloads != null) {
                                if ((downloads != null) && (downloads.containsKey(Integer.valueOf(id)))) {
                                    title += ", Bekerülés ideje:" 
                                                + DATE_FORMAT.format(
                                                new Date(((Long)downloads.get(Integer.valueOf(id))).longValue())
                                                );
                                }
                            }
                        }
                    }
                    nodeHtml += "<table style=\"width:100%\"><tr>";
                        if (includeRemove) {
                          nodeHtml += "</td><td style =\"align:right;text-align:right;width:1%;\"><a class=\"Item\" href=\"http://removeform/" + id + "\"><img src=\""  + remove + "\" border=\"0\"/></a></td>";
                        }
                        nodeHtml += "<td width=\"99%\">";
                        // The start and end of the link come from Strings, based on the document,
                        // so the link's markup is not fixed here.
                        nodeHtml += Strings.getLinkStart(document) + title + Strings.getLinkEnd(document);
                        nodeHtml += "</td>";
                    
					   }
						nodeHtml += "</tr></table></div>\r\n";
					   sb.append(nodeHtml);
					}
				}
			
			}
		}
		catch (Exception ex) {
			
			ex.printStackTrace();
		  
		}
		finally {
		 
			result = sb.toString();
		
		}
        
        
        return result;
    }

	/**
	 * The search field found this many results for its text; the main window's status bar tells it.
	 */
	@Override
	public final void onProgress(int count) {
		// For example, a count of 5 shows "5 találat", while 0 or a negative count shows "Nincs
		// találat".
		AppStart.getApplication().getMainWindow().setStatus(count > 0 ? count + " találat" : "Nincs találat");
	}

	@Override
   public final void runInvokeLater(Object arg) {
		jComponents.SwingTasks.runLater((Runnable)arg);
	}


	/**
	 * Upper width limit for the tab strip and its wrapper.
	 */
	private static final int MAX_PANEL_WIDTH = 1000;

   
    private static final String HOME_TITLE = "Kezdőlap";
	private static final String SEARCH_HINT = "Keresés minden dokumentumban ...válasszon a gyorstalálatokból, vagy nyomjon ENTER-t!";
	private static final String CREATE_FOLDER_TEXT = "Mappa létrehozása";
	private static final String DELETE_FOLDER_TEXT = "Mappa/fájl törlése";
	private static final String RENAME_FOLDER_TEXT = "Mappa átnevezése";
	private static final String NO_FAVORITES_TEXT = "Még nincsenek kedvencei";
	private static final String NO_FAVORITES_HINT = "Ha szeretne egy dokumentumot ehhez a listához adni, csak nyissa meg olvasásra, majd a menüből válassza a Dokumentum > Hozzáadás a Kedvencekhez opciót";
   /**
    * Sample queries shown in infoText under the search field.
    */
   private static final String SEARCH_EXAMPLES =
           "Pl.: szja; kft bej; Btk12; 2011 7 3§; ptk6:519; Ptk kom; 3150; kovács; 35.577/2014.; pk9; utazási szerződés; brüsszel IIa; kormány";

   /** Alap esetben elérhető menü felület elemek. */
	static final String[] CONTEXT_MENU_ITEMS = new String[] {
		PopupAction.NEW_WINDOW.getLabel(),
		PopupAction.NEW_WINDOW_BACKGROUND.getLabel(),
		PopupAction.WEB.getLabel(),
		CREATE_FOLDER_TEXT,
		DELETE_FOLDER_TEXT,
		RENAME_FOLDER_TEXT
	};

   /** Bármely típus menüje. */
	private static final String[] ANY_TYPE_MENU = new String[] { CREATE_FOLDER_TEXT };

   /** Mappa típus menüje. */
   private static final String[] FOLDER_LINK_MENU = new String[] {
      DELETE_FOLDER_TEXT,
      RENAME_FOLDER_TEXT
   };

   /** Dokumentum típus menüje. */
   private static final String[] DOCUMENT_LINK_MENU = new String[] {
      PopupAction.NEW_WINDOW.getLabel(),
      PopupAction.NEW_WINDOW_BACKGROUND.getLabel(),
      PopupAction.WEB.getLabel(),
      DELETE_FOLDER_TEXT
   };
	
	/**
	 * Pattern used for the insertion times shown in the favorites list, down to milliseconds.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	
	private static String ADDED_TIME_LABEL = ", Bekerülés ideje:";

}
