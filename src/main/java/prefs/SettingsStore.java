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

    /** Whether the search window opens at the right edge of the desktop, full height below 200 px. */
    public boolean isFramePinnedRight()
    {
        return this.store.getBoolean("searchFramePinnedRight", false);
    }

    /** Whether searches are limited to the documents of the user's subscription by default. */
    public boolean isMyAccessOnly()
    {
        return this.store.getBoolean("searchMyAccessOnly", false);
    }

    /** Whether the search window shows its filter panel from the start. */
    public boolean isShowFilters()
    {
        return this.store.getBoolean("searchShowFilters", false);
    }

    /** Whether the result list is split by category when several categories are chosen. */
    public boolean isAllInOneParagraph()
    {
        return this.store.getBoolean("searchAllInOneParagraph", false);
    }

    /** The default order of result lists (GORDER, or GORDER_WITHOUT_SUBLISTS for legal hierarchy). */
    public app.comm.OrderType getOrderType()
    {
        try {
            return app.comm.OrderType.valueOf(this.store.get("searchOrderType", app.comm.OrderType.GORDER.name()));
        } catch (IllegalArgumentException e) {
            return app.comm.OrderType.GORDER;
        }
    }

    /** Whether a search field that has results is shown highlighted. */
    public boolean isHighlightEnabled()
    {
        return this.store.getBoolean("searchHighlight", true);
    }

    // ---- document window defaults ----

    /** "Keskeny tördelés" (narrow layout) preselected in new document windows. */
    public boolean isCompareSelected()
    {
        return this.store.getViewOptions().isNarrowLayout();
    }

    public boolean isCompareByDefault()
    {
        return isCompareSelected();
    }

    /** A single left click selects a paragraph. */
    public boolean isLeftClickSelection()
    {
        return this.store.getBoolean("leftClickSelection", false);
    }

    public void setLeftClickSelection(boolean on)
    {
        this.store.put("leftClickSelection", on);
    }

    /** The button styles the toolbars use. */
    public java.util.Collection<settings.ButtonStyle> getButtonStyles()
    {
        return java.util.Collections.singletonList(settings.ButtonStyle.valueOf(
            this.store.get("buttonStyle", settings.ButtonStyle.ICON_ONLY.name())));
    }

    /**
     * The editable mode: a law window's panels above the text (notice, comparer label, reverse
     * links) then float over it (DocumentFrame.layoutComponents); off, they stand above it.
     */
    public boolean isEditable()
    {
        return this.store.getBoolean("templatesEditable", false);
    }

    /** The view options, stored by save(..). */
    public ViewOptions getSettings()
    {
        return this.store.getViewOptions();
    }

    /** Stores the options now (they are written to the settings file when flush is true). */
    public void save(ViewOptions options, boolean flush)
    {
        if (flush) {
            this.store.save();
        }
    }
}
