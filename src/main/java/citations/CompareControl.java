package citations;

/**
 * The compare switch of the application: on while a window shows a comparison of two time
 * states. Turning it off releases that window's compare button; closing it also shows the
 * window's own state again.
 */
public final class CompareControl
{
    private boolean active;
    private Runnable release;
    private Runnable closer;

    public final boolean isActive()
    {
        return active;
    }

    public final void setActive(boolean active)
    {
        this.active = active;
        if (!active && release != null)
            release.run();
    }

    /** The comparison the switch now stands for: how to release its window's button and how to end it. */
    public final void attach(Runnable release, Runnable closer)
    {
        this.release = release;
        this.closer = closer;
        this.active = true;
    }

    /** Ends the comparison the switch stands for, if any, and turns the switch off. */
    public final void close()
    {
        Runnable ending = closer;
        closer = null;
        if (ending != null)
            ending.run();
        setActive(false);
        release = null;
    }
}
