package settings;

/** How toolbar buttons show: only the icon, or the icon with its text. */
public enum ButtonStyle
{
    ICON_ONLY, ICON_AND_TEXT, TEXT_ONLY
}
