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

    /** Builds and shows the main window; call on the Swing thread. */
    public void showMainWindow()
    {
        this.mainWindow = new ViewController();
        this.mainWindow.setVisible(true);
    }

    public Permissions getPermissions()
    {
        return this.permissions;
    }

    public ViewController getMainWindow()
    {
        return this.mainWindow;
    }

    public ViewController getWindowManager()
    {
        return this.mainWindow;
    }
}
