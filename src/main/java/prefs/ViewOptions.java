package prefs;

/**
 * The view options of the document windows: narrow layout, home view on reload, the side panel,
 * the text font, embedding of tables and images.
 */
public class ViewOptions
{
    private final Preferences store;

    ViewOptions(Preferences store)
    {
        this.store = store;
    }

    /** "Keskeny tördelés": document windows keep a narrow, fixed text width. */
    public boolean isNarrowLayout()
    {
        return store.getBoolean("view.narrowLayout", false);
    }

    public void setNarrowLayout(boolean narrow)
    {
        store.put("view.narrowLayout", narrow);
    }

    /** The same option under the name of the older settings dialog. */
    public void setCompareEnabled(boolean enabled)
    {
        setNarrowLayout(enabled);
    }

    public boolean isCompareEnabled()
    {
        return isNarrowLayout();
    }

    /** "Hivatkozás-buborék nyitva tartása": the link bubble stays open after a link is opened from it. */
    public boolean isKeepPopupOpen()
    {
        return store.getBoolean("keepPopupOpen", false);
    }

    /** Whether a reloaded document opens at its table of contents. */
    public boolean isHomeOnReload()
    {
        return store.getBoolean("view.homeOnReload", false);
    }

    public boolean isSidePanelHidden()
    {
        return store.getBoolean("view.sidePanelHidden", false);
    }

    public void setSidePanelHidden(boolean hidden)
    {
        store.put("view.sidePanelHidden", hidden);
    }

    public String getFontFamily()
    {
        return store.get("view.fontFamily", "Serif");
    }

    public String getFontName()
    {
        return getFontFamily();
    }

    public boolean isTablesEmbedded()
    {
        return store.getBoolean("view.tablesEmbedded", true);
    }

    public boolean isImagesEmbedded(boolean large)
    {
        return store.getBoolean(large ? "view.largeImagesEmbedded" : "view.imagesEmbedded", true);
    }

    /** Whether the linked content of this kind is shown with its title in the text (embedded tables and images). */
    public boolean showsTitle(base.LinkType type)
    {
        return (type == base.LinkType.NORMAL_TABLE_LINK && isTablesEmbedded())
            || (type == base.LinkType.NORMAL_IMAGE_LINK && isImagesEmbedded(false));
    }

    /** Whether links of this kind are shown as loadable links (tables and images that are not embedded). */
    public boolean showsLink(base.LinkType type)
    {
        return (type == base.LinkType.NORMAL_TABLE_LINK && !isTablesEmbedded())
            || (type == base.LinkType.NORMAL_IMAGE_LINK && !isImagesEmbedded(false));
    }
}
