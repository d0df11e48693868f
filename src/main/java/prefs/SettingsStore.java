package prefs;

/** The session's option bean: look and feel and the search and view defaults. */
public class SettingsStore
{
    /** The look and feel used when the settings name none. */
    public static final String DEFAULT_LOOK_AND_FEEL = "hu.skawa.hvgorac.flat.KodexLookAndFeel";

    private final Preferences store;

    SettingsStore(Preferences store)
    {
        this.store = store;
    }

    /** The class name of the look and feel that the user chose. */
    public String lookAndFeelName()
    {
        return this.store.get("lookAndFeel", DEFAULT_LOOK_AND_FEEL);
    }
}
