package app.core;

import prefs.Preferences;
import prefs.SettingsStore;

/** The running user session: its option bean (the defaults of new document windows). */
public final class UserSession
{
    private final Preferences preferences;

    UserSession(Preferences preferences)
    {
        this.preferences = preferences;
    }

    public SettingsStore getSettings()
    {
        return preferences.getSessionSettings();
    }
}
