package jComponents;

/** Told to show its search field highlighted or not, after results or a change of the setting. */
public interface FilterListener
{
    void updateHighlight();
}
