package base;

/** How far a page item's image is loaded. */
public enum LoadState
{
    NOT_LOADED, LOADED, MANUAL_LOADED
}
