package app.core;

import app.forms.ViewController;
import app.settings.AppSettings;

import java.io.File;

import prefs.Preferences;

/**
 * The application: owns the paths, the user settings, the services and the main window. One object
 * of it stands behind every static accessor of enter.AppStart.
 */
public class AppHandle
{
    /** The user settings file in the user folder. */
    public static final String SETTINGS_FILE = "settings.properties";

    private final AppSettings config;
    private Preferences preferences;
    private ViewController mainWindow;
    private final Permissions permissions = new Permissions();

    protected AppHandle(AppSettings config)
    {
        this.config = config;
    }

    public AppSettings getAppSettings()
    {
        return this.config;
    }

    public String getPath(int index)
    {
        return this.config.getPath(index);
    }

    /** Reads the user settings from the profile folder. */
    public void loadSettings()
    {
        this.preferences = new Preferences(new File(getPath(19), SETTINGS_FILE));
    }

    public AppContext getContext()
    {
        return (AppContext)this;
    }

    public Preferences getSettings()
    {
        return this.preferences;
    }

    public Preferences getConfig()
    {
        return this.preferences;
    }

    /** The hidden debug window (Ctrl+Alt+Shift+I on the table of contents): the runtime, memory and folders. */
    public void openDebug()
    {
        Runtime rt = Runtime.getRuntime();
        StringBuilder b = new StringBuilder();
        b.append("Java: ").append(System.getProperty("java.version")).append('\n');
        b.append("OS: ").append(System.getProperty("os.name")).append(' ').append(System.getProperty("os.version")).append('\n');
        b.append("Memory: ").append((rt.totalMemory() - rt.freeMemory()) >> 20).append(" / ").append(rt.maxMemory() >> 20).append(" MB\n");
        b.append("Threads: ").append(Thread.activeCount()).append('\n');
        b.append("user.home: ").append(System.getProperty("user.home")).append('\n');
        javax.swing.JTextArea area = new javax.swing.JTextArea(b.toString(), 10, 50);
        area.setEditable(false);
        javax.swing.JOptionPane.showMessageDialog(getMainFrame(), new javax.swing.JScrollPane(area), "Debug",
            javax.swing.JOptionPane.INFORMATION_MESSAGE);
    }

    /** Builds and shows the main window; call on the Swing thread. */
    public void showMainWindow()
    {
        this.mainWindow = new ViewController();
        this.mainWindow.setVisible(true);
        this.mainWindow.openWelcomeFrame();
    }

    public Permissions getPermissions()
    {
        return this.permissions;
    }

    public ViewController getMainWindow()
    {
        return this.mainWindow;
    }

    public ViewController getMainFrame()
    {
        return this.mainWindow;
    }

    public ViewController getWindowManager()
    {
        return this.mainWindow;
    }

    private final StyleClipboard styleClipboard = new StyleClipboard();

    /** The character formats copied in a template editor, shared by all editors. */
    public StyleClipboard getStyleClipboard()
    {
        return this.styleClipboard;
    }

    private final citations.CompareControl compareControl = new citations.CompareControl();

    /** The compare switch: on while a document window compares two of its time states. */
    public citations.CompareControl getCompareControl()
    {
        return this.compareControl;
    }

    /** Ends the running comparison of time states and shows the window's own state again. */
    public void closeComparison()
    {
        this.compareControl.close();
    }

    /**
     * Opens a document on the service's web site in the browser (the template editor's web button;
     * mode WEB or WEB_TEST), at the page and, when given, the time state (a day code).
     */
    public void open(int key, int page, app.settings.PopupAction mode, Short date)
    {
        app.settings.Strings.openInBrowser(getWebAddress(key, page, mode == app.settings.PopupAction.WEB_TEST, date));
    }

    /**
     * The web page of a document: below the setting "web.address" ("web.testAddress" for the test
     * site), which defaults to the server's address followed by /web (/webteszt).
     */
    public String getWebAddress(int key, int page, boolean test, Short date)
    {
        String base = getSettings() == null ? null : getSettings().getServerSetting(test ? "web.testAddress" : "web.address");
        if (base == null) {
            base = new lookandfeel.ServerUrls().getPrimaryUrl() + (test ? "/webteszt" : "/web");
        }
        return base + "/dokumentum?id=" + key + "&oldal=" + page + (date == null ? "" : "&allapot=" + date);
    }

    /** The main window under the names the change-monitoring, related-documents and forms pages use. */
    public ViewController getFrames()
    {
        return this.mainWindow;
    }

    public ViewController getViewController()
    {
        return this.mainWindow;
    }

    public ViewController getDesktop()
    {
        return this.mainWindow;
    }

    private final app.xmlschema.NamespaceRegistry namespaceRegistry = new app.xmlschema.NamespaceRegistry();

    /** The XML forms' namespace dictionaries and schemas from the server. */
    public app.xmlschema.NamespaceRegistry getNamespaceRegistry()
    {
        return this.namespaceRegistry;
    }

    private app.clipboard.RecordStore history;

    /** The change-monitored documents (the change-monitoring page's list), kept in the profile folder. */
    public synchronized app.clipboard.RecordStore getHistory()
    {
        if (this.history == null) {
            this.history = new app.clipboard.RecordStore(new File(getPath(19), "monitored.txt"));
        }
        return this.history;
    }

    /**
     * Opens a document at one of its time states (a RangeMath day code), as the change-monitoring
     * page's date links ask: the document's page at that state.
     */
    public void openTimestate(int documentId, Short state)
    {
        openDocument(documentId, 0, app.settings.PopupAction.WEB, state);
    }

    /** The open document window that shows this document, or null. */
    public app.docview.DocumentFrame getDocumentFrame(int documentId)
    {
        if (lookandfeel.MainFrame.getDesktop() == null) {
            return null;
        }
        for (javax.swing.JInternalFrame f : lookandfeel.MainFrame.getDesktop().getAllFrames()) {
            if (f instanceof app.docview.DocumentFrame && ((app.docview.DocumentFrame)f).getDocumentId() == documentId) {
                return (app.docview.DocumentFrame)f;
            }
        }
        return null;
    }

    /** The application object itself, as the change-monitoring page reaches its history and settings. */
    public AppHandle getCore()
    {
        return this;
    }

    private final app.server.ServerLink serverLink = new app.server.ServerLink();
    private final app.search.SearchService searchService = new app.search.SearchService();
    private storage.DocumentStore documentStore;
    private app.data.DocumentDatabase database;
    private volatile Boolean online;

    /** The link to the server: the ping thread and its checks. */
    public app.server.ServerLink getServerLink()
    {
        return this.serverLink;
    }

    /**
     * Starts pinging the server; then, in the background, asks it for this client's licence and for
     * the documents that may be opened offline.
     */
    public void startConnection()
    {
        this.serverLink.start();
        Thread t = new Thread(() -> {
            try {
                lookandfeel.LicenseManager.getInstance().requestLicense();
                getDatabase().loadPermissions(this.permissions, lookandfeel.LicenseManager.getClientId());
            } catch (app.comm.QueryException | java.io.IOException e) {
                app.settings.Strings.logError(e);
            }
        }, "LicenseRequest");
        t.setDaemon(true);
        t.start();
    }

    /** The ping found the server answering: the status bar says so. */
    public void onOnline()
    {
        showConnectionState(Boolean.TRUE);
    }

    /** The client is in offline mode: the status bar says so. */
    public void onOffline()
    {
        showConnectionState(Boolean.FALSE);
    }

    /** true after onOnline, false after onOffline, null before either. */
    public Boolean isOnline()
    {
        return this.online;
    }

    private void showConnectionState(Boolean state)
    {
        this.online = state;
        javax.swing.SwingUtilities.invokeLater(() -> {
            Boolean now = this.online;
            if (this.mainWindow != null && now != null) {
                this.mainWindow.setStatus(now ? "online" : "offline");
            }
        });
    }

    /** The documents of the server (titles, kind, content). */
    public synchronized app.data.DocumentDatabase getDatabase()
    {
        getDocumentStore();
        return this.database;
    }

    public app.data.DocumentDatabase getCatalog()
    {
        return getDatabase();
    }

    public app.data.DocumentDatabase getService()
    {
        return getDatabase();
    }

    private storage.ContentSource contentSource;

    /** The catalogue records of documents for the lists of citing documents (citations.ReverseLinks). */
    public synchronized storage.ContentSource getContentSource()
    {
        if (this.contentSource == null) {
            this.contentSource = new storage.ContentSource(getDatabase());
        }
        return this.contentSource;
    }

    public app.search.SearchService getSearchService()
    {
        return this.searchService;
    }

    public app.search.SearchService getDataService()
    {
        return this.searchService;
    }

    /** The documents kept on this computer, in the user folder's "cache" folder. */
    private app.data.Library library;

    public synchronized storage.DocumentStore getDocumentStore()
    {
        if (this.documentStore == null) {
            this.documentStore = new storage.DocumentStore(new File(getPath(19), "cache"), this.permissions);
            this.database = new app.data.DocumentDatabase(this.documentStore);
            this.documentStore.setDatabase(this.database);
        }
        return this.documentStore;
    }

    public synchronized app.data.Library getLibrary()
    {
        if (this.library == null) {
            this.library = new app.data.Library(getDatabase(), this.permissions);
        }
        return this.library;
    }

    /** The open workspace; none is open in this client. */
    public app.data.Workspace getWorkspace()
    {
        return null;
    }

    public storage.DocumentStore getDocuments()
    {
        return getDocumentStore();
    }

    public storage.DocumentStore getDocumentCache()
    {
        return getDocumentStore();
    }

    public storage.DocumentStore getDocumentIndex()
    {
        return getDocumentStore();
    }

    // ---- what the document window asks of the application ----

    private core.Registry registry;
    private UserSession session;
    private MonitorService monitorService;

    /** Which kind each document is, as the document window tells them apart. */
    public synchronized core.Registry getRegistry()
    {
        if (this.registry == null) {
            this.registry = new core.Registry(getDatabase());
        }
        return this.registry;
    }

    public synchronized UserSession getSession()
    {
        if (this.session == null) {
            this.session = new UserSession(getSettings());
        }
        return this.session;
    }

    /** The application itself, for callers that reach the options through context().settings(). */
    public AppHandle context()
    {
        return this;
    }

    public prefs.SettingsStore settings()
    {
        return getSettings().getSessionSettings();
    }

    public prefs.SettingsStore getSettingsStore()
    {
        return getSettings().getSessionSettings();
    }

    public Preferences getPreferences()
    {
        return getSettings();
    }

    public synchronized MonitorService getMonitorService()
    {
        if (this.monitorService == null) {
            this.monitorService = new MonitorService(getSettings());
        }
        return this.monitorService;
    }

    /** Shows the selected window's title in the main window's status line. */
    public void updateStatusBar()
    {
        ViewController main = getMainWindow();
        if (main == null || lookandfeel.MainFrame.getDesktop() == null) {
            return;
        }
        javax.swing.JInternalFrame f = lookandfeel.MainFrame.getDesktop().getSelectedFrame();
        main.setStatus(f == null ? "" : f.getTitle());
    }

    public void updateStatus()
    {
        updateStatusBar();
    }

    /** Opens a document on the web (modes WEB and WEB_TEST) at the page and time state. */
    public void openDocument(int key, int page, app.settings.PopupAction mode, Short date)
    {
        open(key, page, mode, date);
    }

    public void openOnWeb(int key, int page, app.settings.PopupAction mode, Short date)
    {
        open(key, page, mode, date);
    }

    // ---- opening document windows ----

    private final app.docview.DocumentActions documentActions = new app.docview.DocumentActions();

    /** The commands that act on the selected document window. */
    public app.docview.DocumentActions getActions()
    {
        return this.documentActions;
    }

    public app.docview.DocumentActions actions()
    {
        return this.documentActions;
    }

    /** Shows a history entry of another document (back/forward between documents). */
    public app.docview.DocumentFrame openEntry(base.ViewModel entry, app.settings.PopupAction action)
    {
        return app.docview.DocumentOpener.open(entry, action);
    }

    /** Opens a document at an item, with the hits of a search (a result list's open). */
    public app.docview.DocumentFrame openDocument(int id, int startItem, Object unused, app.settings.PopupAction action,
        Object callback, Object search)
    {
        return app.docview.DocumentOpener.open(id, startItem, null, null, action, search);
    }

    /** Opens the target of a link, in the given time states. */
    public app.docview.DocumentFrame openDocument(int id, int anchor, citations.DateRange[] ranges, boolean background,
        base.Hyperlink link, app.settings.PopupAction action, Object callback, Object extra)
    {
        return app.docview.DocumentOpener.open(id, 0, link, ranges, background ? app.settings.PopupAction.NEW_WINDOW_BACKGROUND : action, null);
    }

    /** Opens a document (the start window's lists and links). */
    public app.docview.DocumentFrame openDocument(int id, int tabIndex, base.Hyperlink link, app.settings.PopupAction action,
        callback.PageReadyCallback callback, Object extra)
    {
        return app.docview.DocumentOpener.open(id, 0, link, null, action, null);
    }

    /** Opens a document normally, or in a new window. */
    public app.docview.DocumentFrame openDocument(int id, boolean newWindow)
    {
        return app.docview.DocumentOpener.open(id, 0, null, null,
            newWindow ? app.settings.PopupAction.NEW_WINDOW : app.settings.PopupAction.NORMAL, null);
    }

    /** The window became the active one. */
    public void activate(app.docview.DocumentFrame frame)
    {
        updateStatusBar();
    }

    /** The window has closed: it leaves the window list. */
    public void unregister(app.docview.DocumentFrame frame)
    {
        lookandfeel.MainFrame.removeDocumentWindow(frame);
    }

    /** The licence state: the products and the type that the server's licence answer grants. */
    public lookandfeel.LicenseManager getLicenses()
    {
        return lookandfeel.LicenseManager.getInstance();
    }

    private favorites.Notes notes;

    /** The user's notes on paragraphs of documents, kept in the profile folder beside the favourites. */
    public synchronized favorites.Notes getNotes()
    {
        if (this.notes == null) {
            this.notes = new favorites.Notes(new File(getPath(19), "notes.txt"));
        }
        return this.notes;
    }

    private favorites.Favorites favorites;

    /** The user's favourites (folders and documents), kept in the profile folder. */
    public synchronized favorites.Favorites getFavorites()
    {
        if (this.favorites == null) {
            this.favorites = new favorites.Favorites(new File(getPath(19), "favorites.txt"));
            if (getSettings() != null) {
                this.favorites.setOrder(getSettings().getSortOption());
            }
            // every change shows at once in the welcome window's lists
            this.favorites.addChangeListener(() -> javax.swing.SwingUtilities.invokeLater(lookandfeel.MainFrame::refreshLists));
        }
        return this.favorites;
    }

    private tree.DocumentTree documentTree;

    /** The service's contents tree (asked from the server a level at a time) with the favourites. */
    public synchronized tree.DocumentTree getDocumentTree()
    {
        if (this.documentTree == null) {
            this.documentTree = new tree.DocumentTree(id -> getDatabase().getTreeNode(id), getFavorites());
        }
        return this.documentTree;
    }

    /** Asks the user for a new name of a favourites folder and gives it. */
    public void renameFolder(javax.swing.tree.DefaultMutableTreeNode node)
    {
        if (node == null || !(node.getUserObject() instanceof favorites.Folder)) {
            return;
        }
        Object name = javax.swing.JOptionPane.showInputDialog(getMainWindow(), "A mappa új neve:", "Mappa átnevezése",
            javax.swing.JOptionPane.QUESTION_MESSAGE, null, null, ((favorites.Folder)node.getUserObject()).getName());
        if (name != null && !getFavorites().renameFolder(node, name.toString())) {
            app.settings.Strings.showMessage(getMainWindow(), "A mappa neve nem lehet üres.");
        }
    }

    /**
     * Records that a document was opened: it goes to the top of the history and its view count
     * grows. The title is asked from the server in the background.
     */
    public void rememberOpened(int documentId)
    {
        String[][] titles = new String[1][];
        jComponents.SwingTasks.runInBackground(() -> titles[0] = getDatabase().getTitles(documentId), null, () -> {
            String title = titles[0] == null ? "" : titles[0][2].isEmpty() ? titles[0][0] : titles[0][2];
            base.Document document = new base.Document();
            document.setSerial(documentId);
            document.setTitle(title.isEmpty() ? String.valueOf(documentId) : title);
            getSettings().getViewHistory().recordView(documentId, document.getTitle());
            getSettings().save();
            getFavorites().addPrecedent(document);
        });
    }

}
