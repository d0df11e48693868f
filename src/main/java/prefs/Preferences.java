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

    /** Writes the settings file. */
    public void save()
    {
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

    public int getDocumentBackgroundIndex()
    {
        return getInt("documentBackgroundIndex", 0);
    }

    public int getDocumentForegroundIndex()
    {
        return getInt("documentForegroundIndex", 0);
    }
}
