package prefs;

import app.settings.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The user's settings, kept as a plain properties file in the profile folder. The option beans read
 * and write their values here, and save() writes the file.
 */
public class Preferences
{
    private final File file;
    private final Properties values = new Properties();
    private final SettingsStore searchSettings = new SettingsStore(this);

    public Preferences(File file)
    {
        this.file = file;
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                this.values.load(in);
            } catch (IOException e) {
                Strings.logError(e);
            }
        }
    }

    String get(String key, String defaultValue)
    {
        return this.values.getProperty(key, defaultValue);
    }

    int getInt(String key, int defaultValue)
    {
        try {
            return Integer.parseInt(this.values.getProperty(key, Integer.toString(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    boolean getBoolean(String key, boolean defaultValue)
    {
        return Boolean.parseBoolean(this.values.getProperty(key, Boolean.toString(defaultValue)));
    }

    void put(String key, Object value)
    {
        this.values.setProperty(key, String.valueOf(value));
    }

    void remove(String key)
    {
        this.values.remove(key);
    }

    /** The folder the user last saved or exported a file to, or null. */
    public String getLastDirectory()
    {
        return get("lastDirectory", null);
    }

    public void setLastDirectory(String dir)
    {
        put("lastDirectory", dir);
    }

    /** The template files saved last (RtfEditor). */
    public RecentFiles getRecentFiles()
    {
        return new RecentFiles(this);
    }

    private ViewHistory viewHistory;

    /** The documents viewed most often (the welcome window's "Gyakran nézett" list). */
    public synchronized ViewHistory getViewHistory()
    {
        if (this.viewHistory == null) {
            this.viewHistory = new ViewHistory(this);
        }
        return this.viewHistory;
    }

    /** The order of the favourites list. */
    public store.SortOption getSortOption()
    {
        return store.SortOption.fromLabel(get("favoritesOrder", store.SortOption.TITLE_ASC.name()));
    }

    public void setSortOption(store.SortOption option)
    {
        put("favoritesOrder", option.name());
    }

    /** How a plain click on a document link opens the document. */
    public app.settings.PopupAction getOpenMode()
    {
        return app.settings.PopupAction.fromName(get("openMode", "NORMAL"));
    }

    private n.FormHistory formHistory;

    /** The saved-form history (the saved forms window's list); save() writes it with the rest. */
    public synchronized n.FormHistory getFormHistory()
    {
        if (this.formHistory == null) {
            this.formHistory = n.FormHistory.decode(get("formHistory", null));
        }
        return this.formHistory;
    }

    /** The appearance settings (font family of the HTML pages). */
    public Preferences getAppearance()
    {
        return this;
    }

    /** Where the named internal window was left, or null. */
    public java.awt.Rectangle getFrameBounds(String name)
    {
        String[] v = get("frame." + name, "").split(",");
        if (v.length != 4) {
            return null;
        }
        try {
            return new java.awt.Rectangle(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]),
                Integer.parseInt(v[3]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void setFrameBounds(String name, java.awt.Rectangle r)
    {
        put("frame." + name, r.x + "," + r.y + "," + r.width + "," + r.height);
    }

    /** Writes the settings file. */
    public void save()
    {
        synchronized (this) {
            if (this.formHistory != null) {
                put("formHistory", this.formHistory.encode());
            }
        }
        File dir = this.file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(this.file)) {
            this.values.store(out, "user settings");
        } catch (IOException e) {
            Strings.logError(e);
        }
    }

    public SettingsStore getSearchSettings()
    {
        return this.searchSettings;
    }

    /** The documents the user keeps out of result lists. */
    public HiddenDocuments getHiddenDocuments()
    {
        return new HiddenDocuments(this);
    }

    public int getDocumentBackgroundIndex()
    {
        return getInt("documentBackgroundIndex", 0);
    }

    public int getDocumentForegroundIndex()
    {
        return getInt("documentForegroundIndex", 0);
    }

    /** The font family that the HTML pages (change monitoring, saved forms, welcome tabs) are set in. */
    public String getFontFamily()
    {
        return getViewOptions().getFontFamily();
    }

    /** The welcome window's tab shown at start, 0-5. */
    public int getStartTabIndex()
    {
        return getInt("startTabIndex", 0);
    }

    /** A server address setting ("server.primary", "server.fallback"), or null. */
    public String getServerSetting(String key)
    {
        return get(key, null);
    }

    /** Whether the network is slow: the connection checks then wait longer. */
    public boolean isSlowNetwork()
    {
        return getBoolean("slowNetwork", false);
    }

    /** This installation's id, sent to the server; made once and kept in the settings. */
    public synchronized String getClientId()
    {
        String id = get("clientId", null);
        if (id == null) {
            id = java.util.UUID.randomUUID().toString();
            put("clientId", id);
            save();
        }
        return id;
    }

    // ---- document window options ----

    private ViewOptions viewOptions;

    public synchronized ViewOptions getViewOptions()
    {
        if (this.viewOptions == null) {
            this.viewOptions = new ViewOptions(this);
        }
        return this.viewOptions;
    }

    /** The link options (the link bubble) are view options too. */
    public ViewOptions getLinkSettings()
    {
        return getViewOptions();
    }

    /** The view options under the name the page index reads them by. */
    public ViewOptions getOptions()
    {
        return getViewOptions();
    }

    /** The font options of the document view (the same bean as the view options). */
    public ViewOptions getDisplaySettings()
    {
        return getViewOptions();
    }

    /** The folder of the last save: the one last folder (getLastDirectory) that every save and export remembers. */
    public String getLastSaveDir()
    {
        return getLastDirectory();
    }

    public void setLastSaveDir(String dir)
    {
        setLastDirectory(dir);
    }

    /** Access to markers in a document: 0 read only, 1 own markers, 2 shared markers too. */
    public int getAccessLevel(int documentId)
    {
        return getInt("access." + documentId, getInt("access.default", 1));
    }

    /**
     * The documents whose changes are followed ("Változásfigyelés"): those of the application's
     * change-monitoring store, which the change-monitoring page lists (the settings key without one).
     */
    public java.util.Set<Integer> getMonitoredDocs()
    {
        app.clipboard.RecordStore store = monitoredStore();
        if (store != null) {
            store.reload();
            return new java.util.LinkedHashSet<>(store.getIds());
        }
        java.util.Set<Integer> set = new java.util.LinkedHashSet<>();
        for (String s : get("monitoredDocs", "").split(",")) {
            if (!s.trim().isEmpty()) {
                set.add(Integer.valueOf(s.trim()));
            }
        }
        return set;
    }

    public void setMonitored(int documentId, boolean monitored)
    {
        app.clipboard.RecordStore store = monitoredStore();
        if (store != null) {
            if (monitored) {
                store.add(documentId);
            } else {
                store.remove(documentId);
            }
            return;
        }
        java.util.Set<Integer> set = getMonitoredDocs();
        if (monitored) {
            set.add(documentId);
        } else {
            set.remove(documentId);
        }
        StringBuilder sb = new StringBuilder();
        for (Integer i : set) {
            sb.append(sb.length() == 0 ? "" : ",").append(i);
        }
        put("monitoredDocs", sb.toString());
    }

    /** The change-monitoring store of the application whose settings these are, or null. */
    private app.clipboard.RecordStore monitoredStore()
    {
        app.core.AppHandle app = enter.AppStart.getApp();
        return app != null && app.getSettings() == this ? app.getHistory() : null;
    }

    /** Whether this document always opens in its latest time state. */
    public boolean isAlwaysLatest(int versionsId)
    {
        return getBoolean("alwaysLatest." + versionsId, getBoolean("alwaysLatest", false));
    }

    /** Whether the notice panel is shown for this document: until the user closes it there. */
    public boolean isNoticeShown(int documentId)
    {
        return getBoolean("notice." + documentId, true);
    }

    public void setNoticeShown(int documentId, boolean shown)
    {
        put("notice." + documentId, shown);
    }

    /** Printing: output mode 0 renders to a temporary PDF, 1 prints directly. */
    public PrintSettings getPrintSettings()
    {
        return new PrintSettings(getInt("print.outputMode", 1));
    }

    public static final class PrintSettings
    {
        private final int outputMode;

        PrintSettings(int outputMode)
        {
            this.outputMode = outputMode;
        }

        public int getOutputMode()
        {
            return outputMode;
        }
    }

    private SettingsStore sessionSettings;

    /** The session's option bean (look and feel, selection and layout defaults). */
    public synchronized SettingsStore getSessionSettings()
    {
        if (this.sessionSettings == null) {
            this.sessionSettings = new SettingsStore(this);
        }
        return this.sessionSettings;
    }

    /** The time state (day code) of a monitored document that the user saw last. */
    public void setSeenState(int documentId, short state)
    {
        put("seenState." + documentId, state);
    }

    public int getSeenState(int documentId)
    {
        return getInt("seenState." + documentId, Short.MIN_VALUE);
    }

    /** Stores an option bean's changes; with flush the settings file is written now. */
    public void save(Object bean, boolean flush)
    {
        if (flush) {
            save();
        }
    }
}
