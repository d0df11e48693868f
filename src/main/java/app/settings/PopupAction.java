package app.settings;

/**
 * How a document is opened from a link or a list: in the current document window, in a new one,
 * in a new one behind the current window, or in the web browser. The user's default opening mode
 * (OpenMode in some callers) is one of these too.
 */
public enum PopupAction
{
    NORMAL("Megnyitás"),
    NEW_WINDOW("Megnyitás új ablakban"),
    NEW_WINDOW_BACKGROUND("Megnyitás új ablakban, a háttérben"),
    WEB("Megnyitás a weben"),
    WEB_TEST("Megnyitás a teszt weben");

    private final String label;

    PopupAction(String label)
    {
        this.label = label;
    }

    /** The text of the menu entry. */
    public String getLabel()
    {
        return this.label;
    }

    /** The mode that is used: a plain open follows the user's default, the others stand. */
    public PopupAction resolve(PopupAction defaultMode)
    {
        if (this == NORMAL && defaultMode != null) {
            return defaultMode;
        }
        return this;
    }

    public boolean opensNewWindow()
    {
        return this == NEW_WINDOW || this == NEW_WINDOW_BACKGROUND;
    }

    /** Whether the new window opens behind the current one. */
    public boolean isBackground()
    {
        return this == NEW_WINDOW_BACKGROUND;
    }

    public boolean isWeb()
    {
        return this == WEB || this == WEB_TEST;
    }

    /**
     * The time state the next document opened this way is shown at (the main window's choice,
     * set just before the open); null for the document's current state.
     */
    private volatile Object timeState;

    public void setTimeState(Object timeState)
    {
        this.timeState = timeState;
    }

    public Object getTimeState()
    {
        return this.timeState;
    }

    /** Whether the window opened this way is to be shown in front (not for a background open). */
    public boolean shouldShow()
    {
        return !isBackground();
    }

    /** The mode of a settings value, NORMAL when it names none. */
    public static PopupAction fromName(String name)
    {
        for (PopupAction a : values()) {
            if (a.name().equalsIgnoreCase(name)) {
                return a;
            }
        }
        return NORMAL;
    }
}
