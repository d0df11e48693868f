package lookandfeel;

/**
 * The main window's choice of the time state documents are opened at: a day value (as the
 * documents' validity ranges count days), or null for each document's state in force today.
 * Documents opened from a result list are shown at this state.
 */
public final class TimeStateSelector
{
    private volatile Short selected;

    /** The chosen day, or null for today's state. */
    public Short getSelected()
    {
        return this.selected;
    }

    public void setSelected(Short day)
    {
        this.selected = day;
    }
}
