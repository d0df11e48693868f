package lookandfeel;

import app.settings.AppSettings;

import jComponents.Desktop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * The program's main window: a desktop that holds every internal window, the Window menu that lists
 * them, and a status bar. Its statics also hold the theme tables that the look-and-feel setup reads.
 */
public class MainFrame extends JFrame
{
    /** UI defaults of the light flat, dark flat and standard themes, and the ones that always win. */
    public static final Map<Object, Object> flatDefaults = new HashMap<>();
    public static final Map<Object, Object> darkFlatDefaults = new HashMap<>();
    public static final Map<Object, Object> standardDefaults = new HashMap<>();
    public static final Map<Object, Object> overrideDefaults = new HashMap<>();

    /** The document colours that the settings choose by index. */
    public static final Color[] documentBackgrounds = { Color.WHITE, new Color(255, 253, 240), new Color(240, 240, 240), new Color(43, 43, 43) };
    public static final Color[] documentForegrounds = { Color.BLACK, new Color(0, 0, 96), new Color(64, 64, 64), new Color(220, 220, 220) };

    private static MainFrame instance;

    static {
        String[] keys = { "searchFrameButtonBackground", "welcomeFramePanelBackground", "welcomeFrameInactiveTab",
            "welcomeFrameActiveTab", "welcomeFrameMouseOverTab", "welcomePagesBackground", "welcomeFrameInfoForeground",
            "welcomeFrameLogoBackground", "welcomeFrameButtonDivider", "searchFrameCommentForeground",
            "searchFrameNotificationBackground", "searchPanelBottomLine", "editableComboboxSelected", "editableComboboxFocused",
            "contentSearchTextFieldHighlightBackground", "automaticAllInOneParagraphCheckBoxBackground",
            "enabledAllInOneParagraphCheckBoxBackground", "checkListBackground", "printTextAreaBackground",
            "documentToolBarNarrowForeground", "bubbleBorder", "bubbleBorderGray", "bubbleBase", "bubbleBaseGray",
            "accessDeniedBackground" };
        int[] light = { 0xE8EEF6, 0xF4F6F9, 0x6B7785, 0x1F4E8C, 0x2F6FBF, 0xFFFFFF, 0x3C4A5C, 0x1F4E8C, 0xC8D0DA, 0x6B7785,
            0xFFF4CC, 0xB8C2CE, 0xD6E4F5, 0x8FB3E0, 0xFFF0A0, 0xE3F1E0, 0xD2EBCB, 0xFFFFFF, 0xFFFFFF, 0x1F4E8C, 0x7A8CA3,
            0xA0A0A0, 0xFFFFF0, 0xF2F2F2, 0xF8D7D7 };
        int[] dark = { 0x3A3F45, 0x2B2E33, 0x9AA3AD, 0xFFFFFF, 0xA8C8F0, 0x2B2B2B, 0xC8CDD3, 0x1B3A66, 0x50555C, 0x9AA3AD,
            0x5A4A1A, 0x50555C, 0x34506E, 0x4F7AB0, 0x6B5A10, 0x2E4A2A, 0x36582F, 0x2B2B2B, 0x2B2B2B, 0xA8C8F0, 0x8899AA,
            0x777777, 0x3A3A30, 0x3A3A3A, 0x5A2A2A };
        for (int i = 0; i < keys.length; i++) {
            flatDefaults.put(keys[i], new Color(light[i]));
            standardDefaults.put(keys[i], new Color(light[i]));
            darkFlatDefaults.put(keys[i], new Color(dark[i]));
        }
    }

    private final Desktop desktop = new Desktop();
    private final WindowList windowList = new WindowList(this.desktop);
    private final JLabel statusBar = new JLabel(" ");

    /** Hover information (tooltips) on or off; a panel that turns it off while the mouse is over it turns it on again on leaving. */
    public void setHoverVisible(boolean visible)
    {
        javax.swing.ToolTipManager.sharedInstance().setEnabled(visible);
    }

    public MainFrame()
    {
        super("Jogi dokumentumok " + AppSettings.getVersionString());
        instance = this;
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                shutdown(true, false);
            }
        });
        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu("Fájl");
        JMenuItem exit = new JMenuItem("Kilépés");
        exit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, AppSettings.modifierMask));
        exit.addActionListener(e -> shutdown(true, false));
        JMenuItem settings = new JMenuItem("Beállítások...");
        settings.addActionListener(e -> showSettings(true));
        file.add(settings);
        file.add(this.recentTemplates);
        fillRecentTemplates();
        file.addSeparator();
        file.add(exit);
        bar.add(file);
        JMenu tools = new JMenu("Eszközök");
        JMenuItem monitoring = new JMenuItem("Változásfigyelt dokumentumok");
        monitoring.addActionListener(e -> showChangeMonitoring());
        tools.add(monitoring);
        JMenuItem savedForms = new JMenuItem("Üres/mentett formanyomtatványok");
        savedForms.addActionListener(e -> showSavedForms());
        tools.add(savedForms);
        JMenuItem openForm = new JMenuItem("Egyéb formanyomtatvány/iratminta megnyitása...");
        openForm.addActionListener(e -> showOpenDialog());
        tools.add(openForm);
        JMenuItem links = new JMenuItem("Hivatkozások");
        links.addActionListener(e -> app.forms.LinksFrame.open());
        tools.add(links);
        JMenu searchMenu = new JMenu("Keresés");
        JMenuItem newSearch = new JMenuItem("Új keresés...");
        newSearch.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, AppSettings.modifierMask | java.awt.event.InputEvent.SHIFT_DOWN_MASK));
        newSearch.addActionListener(e -> search(null));
        searchMenu.add(newSearch);
        JMenuItem codeSearch = new JMenuItem("Keresés címre, számra, ügyszámra...");
        codeSearch.addActionListener(e -> new app.forms.SearchPanel());
        searchMenu.add(codeSearch);
        bar.add(searchMenu);
        bar.add(this.windowList);
        bar.add(tools);
        setJMenuBar(bar);
        this.statusBar.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(this.desktop, BorderLayout.CENTER);
        getContentPane().add(this.statusBar, BorderLayout.SOUTH);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds(0, 0, Math.min(1280, screen.width), Math.min(960, screen.height));
    }

    public WindowList getWindowList()
    {
        return this.windowList;
    }

    private final TimeStateSelector timeStateSelector = new TimeStateSelector();

    /** The time state documents are opened at (see TimeStateSelector). */
    public TimeStateSelector getTimeStateSelector()
    {
        return this.timeStateSelector;
    }

    /** The template files saved last, opened in a template editor window. */
    private final JMenu recentTemplates = new JMenu("Kit\u00f6lt\u00f6tt iratmint\u00e1k");

    /** Shows the settings' changes in the main window: the list of the templates saved last. */
    public static void refresh()
    {
        if (instance != null) {
            instance.fillRecentTemplates();
        }
    }

    private void fillRecentTemplates()
    {
        this.recentTemplates.removeAll();
        app.core.AppHandle application = enter.AppStart.getApp();
        if (application != null && application.getSettings() != null) {
            for (String path : application.getSettings().getRecentFiles().getFiles()) {
                JMenuItem item = new JMenuItem(path);
                item.addActionListener(e -> app.docview.TemplateWindow.open(new java.io.File(path)));
                this.recentTemplates.add(item);
            }
        }
        this.recentTemplates.setEnabled(this.recentTemplates.getMenuComponentCount() > 0);
    }

    public void setStatus(String text)
    {
        this.statusBar.setText(text);
    }

    public String getStatus()
    {
        return this.statusBar.getText();
    }

    /** The window list under the names the page windows register with. */
    public WindowList getWindowMenu()
    {
        return this.windowList;
    }

    public WindowList getWindowManager()
    {
        return this.windowList;
    }

    /** The screen the main window is on; its size places the page windows. */
    public static Component getScreen()
    {
        return instance.desktop;
    }

    /** Opens the change-monitoring page, or brings the open one to the front with its list reloaded. */
    public void showChangeMonitoring()
    {
        for (javax.swing.JInternalFrame f : this.desktop.getAllFrames()) {
            if (f instanceof app.forms.ChangeMonitoringPage) {
                this.windowList.activate(f, true);
                ((app.forms.ChangeMonitoringPage)f).refresh();
                return;
            }
        }
        new app.forms.ChangeMonitoringPage();
    }

    /** Opens the blank and saved forms page, or brings the open one to the front. */
    public void showSavedForms()
    {
        for (javax.swing.JInternalFrame f : this.desktop.getAllFrames()) {
            if (f instanceof app.forms.SavedFormsPanel) {
                this.windowList.activate(f, true);
                ((app.forms.SavedFormsPanel)f).refreshContent();
                return;
            }
        }
        new app.forms.SavedFormsPanel();
    }

    /**
     * Opens a document's web page in the browser (the change-monitoring page's "openweb" links); with
     * testSite (Ctrl held) the test site's page.
     */
    public void openDocument(int documentId, boolean testSite)
    {
        enter.AppStart.getInstance().openDocument(documentId, 0,
            testSite ? app.settings.PopupAction.WEB_TEST : app.settings.PopupAction.WEB, null);
    }

    /**
     * Opens a form file: an XML form is bound to its namespace schema, validated and shown with the
     * validation's messages; a saved template (.fsd) in the template editor; other forms (templates,
     * documents) open in the program the system gives them.
     */
    public void openForm(String path)
    {
        java.io.File file = new java.io.File(path);
        if (!file.isFile()) {
            javax.swing.JOptionPane.showMessageDialog(this, "A fájl nem található: " + path, "Megnyitás",
                javax.swing.JOptionPane.WARNING_MESSAGE);
            return;
        }
        try {
            if (path.toLowerCase().endsWith(".xml")) {
                app.forms.FormViewFrame frame = new app.forms.FormViewFrame(app.xmlschema.FormBinding.open(file));
                getWindowList().addFrame(file.getName(), frame);
            } else if (path.toLowerCase().endsWith(".fsd")) {
                app.docview.TemplateWindow.open(file);
            } else if (java.awt.Desktop.isDesktopSupported() && java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.OPEN)) {
                java.awt.Desktop.getDesktop().open(file);
            } else {
                setStatus("Nincs program a fájl megnyitásához: " + path);
            }
        } catch (Exception e) {
            app.settings.Strings.logError(e);
            javax.swing.JOptionPane.showMessageDialog(this, "Az űrlap nem nyitható meg: " + e.getMessage(), "Megnyitás",
                javax.swing.JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * "Egyéb formanyomtatvány/iratminta megnyitása...": chooses a form file, opens it and puts it
     * in the saved-form history.
     */
    public void showOpenDialog()
    {
        prefs.Preferences store = enter.AppStart.getInstance().getSettings();
        javax.swing.JFileChooser chooser = new javax.swing.JFileChooser(store.getLastDirectory());
        chooser.setDialogTitle("Formanyomtatvány/iratminta megnyitása");
        chooser.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter(
            "Formanyomtatványok és iratminták (xml, fsd, docx, doc, rtf, pdf)", "xml", "fsd", "docx", "doc", "rtf", "pdf"));
        if (chooser.showOpenDialog(this) != javax.swing.JFileChooser.APPROVE_OPTION) {
            return;
        }
        java.io.File file = chooser.getSelectedFile();
        String dir = file.getParent() + java.io.File.separator;
        store.setLastDirectory(dir);
        store.getFormHistory().markOpened(dir, file.getName());
        store.save();
        openForm(file.getPath());
        refreshFormWindows();
    }

    /** Rebuilds the open windows that list the saved forms. */
    protected void refreshFormWindows()
    {
        for (javax.swing.JInternalFrame frame : this.desktop.getAllFrames()) {
            if (frame instanceof FormListWindow) {
                ((FormListWindow)frame).refreshContent();
            }
        }
    }

    /**
     * Shows the documents a criteria requires in a result window titled with the list's name and
     * case (the related-documents search's paragraph results).
     */
    public app.forms.ResultFrame showResults(app.comm.SearchCriteria criteria, String docName, String caseTitle,
        app.forms.ResultType type, boolean select)
    {
        return app.forms.ResultFrame.open(criteria, docName, caseTitle, type, select);
    }

    /** A window that lists the saved forms. */
    public interface FormListWindow
    {
        void refreshContent();
    }

    /**
     * Opens the settings dialog. OK saves the user settings file and applies them: the look and feel
     * and the document colours are installed again, and the open windows redrawn.
     */
    public void showSettings(boolean modal)
    {
        prefs.Preferences store = enter.AppStart.getInstance().getSettings();
        prefs.SettingsDialog dialog = new prefs.SettingsDialog(this, store, modal,
            () -> applyLookAndFeel(store.getSearchSettings().lookAndFeelName()));
        dialog.setVisible(true);
    }

    public static Desktop getDesktop()
    {
        return instance.desktop;
    }

    public static JFrame getMainFrame()
    {
        return instance;
    }

    // ---- document windows ----

    /** The bounds of a new document window: the desktop less a margin, cascaded after the windows already open. */
    public static java.awt.Rectangle getDefaultBounds()
    {
        Desktop desktop = instance == null ? null : instance.desktop;
        int width = desktop == null || desktop.getWidth() == 0 ? 1000 : desktop.getWidth();
        int height = desktop == null || desktop.getHeight() == 0 ? 700 : desktop.getHeight();
        int offset = desktop == null ? 0 : desktop.getAllFrames().length % 8;
        return new java.awt.Rectangle(20 * offset, 20 * offset, Math.max(400, width - 40 - 20 * offset), Math.max(300, height - 40 - 20 * offset));
    }

    /** Lays every window of the desktop out again (after a change of the layout options). */
    public static void refreshAll()
    {
        if (instance == null) {
            return;
        }
        for (javax.swing.JInternalFrame f : instance.desktop.getAllFrames()) {
            f.revalidate();
            f.repaint();
        }
    }

    public static void relayout()
    {
        refreshAll();
    }

    /** Shows a document window on the desktop and in the window list, and selects it. */
    public static void showDocumentWindow(String title, javax.swing.JInternalFrame frame)
    {
        if (instance == null) {
            return;
        }
        instance.getWindowList().addFrame(title, frame);
        frame.setVisible(true);
        try {
            frame.setSelected(true);
        } catch (java.beans.PropertyVetoException e) {
            app.settings.Strings.logInfo("window not selected: " + e.getMessage());
        }
    }

    /** The window leaves the window list. */
    public static void removeDocumentWindow(javax.swing.JInternalFrame frame)
    {
        if (instance != null) {
            instance.getWindowList().removeFrame(frame);
        }
    }

    /** Ends the program; with ask the user confirms first. */
    public static void shutdown(boolean ask, boolean force)
    {
        if (ask && instance != null && !force) {
            int answer = javax.swing.JOptionPane.showConfirmDialog(instance, "Biztosan kilép a programból?", "Kilépés",
                javax.swing.JOptionPane.YES_NO_OPTION);
            if (answer != javax.swing.JOptionPane.YES_OPTION) {
                return;
            }
        }
        if (instance != null) {
            instance.dispose();
        }
        System.exit(0);
    }

    static void setTemplatesDir(String dir)
    {
        ThemeColors.setTemplatesDir(dir);
    }

    static void setImagesDir(String dir)
    {
        ThemeColors.setImagesDir(dir);
    }

    static boolean isDarkTheme()
    {
        return "Templates_darkflat".equals(ThemeColors.getResourceRoot());
    }

    /** Puts the gathered defaults into the UI defaults. */
    static void installDefaults(Map<Object, Object> defaults)
    {
        for (Map.Entry<Object, Object> e : defaults.entrySet()) {
            UIManager.put(e.getKey(), e.getValue());
        }
    }

    /** Redraws the open windows in the new theme. */
    static void reloadTheme()
    {
        for (java.awt.Window window : java.awt.Window.getWindows()) {
            SwingUtilities.updateComponentTreeUI(window);
        }
    }

    /** On macOS the copy, paste, cut and select-all keys use the Command key. */
    static void fixMacKeys(InputMap map)
    {
        if (map == null) {
            return;
        }
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.META_DOWN_MASK), "copy-to-clipboard");
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.META_DOWN_MASK), "paste-from-clipboard");
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.META_DOWN_MASK), "cut-to-clipboard");
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.META_DOWN_MASK), "select-all");
    }

    /** Installs the named look and feel and the theme that goes with it. */
    public static void applyLookAndFeel(String lookAndFeelName)
    {
        new LookAndFeelSetup(lookAndFeelName).run();
    }

    /**
     * Opens the program's help page (the help file of the program folder) in a window of the
     * desktop; tells the user when the file is missing.
     */
    public void showHelp()
    {
        java.io.File file = new java.io.File(enter.AppStart.getInstance().getPath(0), AppSettings.getHelpFileName());
        if (!file.isFile()) {
            app.settings.Strings.showMessage(this, "A súgó nem található: " + file.getPath());
            return;
        }
        try {
            jComponents.HtmlViewer page = new jComponents.HtmlViewer(null);
            page.setPage(file.toURI().toURL());
            javax.swing.JInternalFrame frame = new javax.swing.JInternalFrame("Súgó", true, true, true, true);
            frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
            frame.add(new javax.swing.JScrollPane(page));
            frame.setBounds(40, 40, Math.max(400, this.desktop.getWidth() - 80), Math.max(300, this.desktop.getHeight() - 80));
            frame.addInternalFrameListener(new javax.swing.event.InternalFrameAdapter()
            {
                @Override
                public void internalFrameClosed(javax.swing.event.InternalFrameEvent e)
                {
                    MainFrame.this.windowList.removeFrame(frame);
                }
            });
            this.windowList.addFrame("Súgó", frame);
        } catch (java.io.IOException e) {
            app.settings.Strings.logError(e);
            app.settings.Strings.showMessage(this, "A súgó nem nyitható meg: " + file.getPath());
        }
    }

    /**
     * Takes the selected product's start document out of the program: opens its web page in the
     * browser, which is a new window in any case.
     */
    public void exportDocument(boolean newWindow)
    {
        enter.AppStart.getInstance().openOnWeb(AppSettings.getDefaultProductId(), 0, app.settings.PopupAction.WEB, null);
    }

    /** Opens a search window; with criteria (the welcome page's quick search) it searches at once. */
    public static app.forms.SearchFrame search(app.comm.SearchCriteria criteria)
    {
        return criteria == null ? new app.forms.SearchFrame() : new app.forms.SearchFrame(criteria);
    }

    /** The welcome window ("Kezdőlap"), once the start has opened it. */
    private app.forms.WelcomeFrame welcomeFrame;

    public app.forms.WelcomeFrame getWelcomeFrame()
    {
        return this.welcomeFrame;
    }

    /** Opens the welcome window on the desktop (on the tab the settings name), or brings it to the front. */
    public void openWelcomeFrame()
    {
        if (this.welcomeFrame == null) {
            this.welcomeFrame = new app.forms.WelcomeFrame();
        } else {
            this.windowList.activate(this.welcomeFrame, true);
        }
    }

    /** The window list under the name the welcome window registers with. */
    public WindowList getFrameRegistry()
    {
        return this.windowList;
    }

    public static Component getDesktopPane()
    {
        return getDesktop();
    }

    /** Shows the welcome window's history list again, when it is the tab shown. */
    public void refreshHistory()
    {
        if (this.welcomeFrame != null && this.welcomeFrame.isPrecedentsSelected()) {
            this.welcomeFrame.loadPrecedentsTab();
        }
    }

    /** Shows the welcome window's favourites again, when they are the tab shown. */
    public static void refreshFavorites()
    {
        if (instance != null && instance.welcomeFrame != null && instance.welcomeFrame.isFavoritesSelected()) {
            instance.welcomeFrame.loadFavoritesTab();
        }
    }

    /** After a change of the favourites, the history or the view counts: the list shown follows it. */
    public static void refreshLists()
    {
        if (instance == null || instance.welcomeFrame == null) {
            return;
        }
        refreshFavorites();
        instance.refreshHistory();
        if (instance.welcomeFrame.isFrequentSelected()) {
            instance.welcomeFrame.refreshSelectedDisabled();
        }
    }

    /** The favourites tree whose folders and entries the welcome window's menu deletes. */
    public static favorites.Favorites getFolderTree()
    {
        return enter.AppStart.getInstance().getFavorites();
    }

    /** Brings the welcome window to the front. */
    public static void openWelcomeTab()
    {
        if (instance != null) {
            instance.openWelcomeFrame();
        }
    }

    /**
     * Opens the start document of the selected product (AppSettings' default product), in the
     * current document window or, with newWindow, in a new one.
     */
    public void openSelected(boolean newWindow)
    {
        enter.AppStart.getInstance().openDocument(AppSettings.getDefaultProductId(), 0, null,
            newWindow ? app.settings.PopupAction.NEW_WINDOW : app.settings.PopupAction.NORMAL, null, null);
    }

    /** Empties the welcome window's quick search and puts the cursor in it. */
    public static void clearSearch()
    {
        if (instance != null && instance.welcomeFrame != null) {
            instance.openWelcomeFrame();
            instance.welcomeFrame.resetSearch();
        }
    }
}
