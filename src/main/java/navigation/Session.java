package navigation;

/**
 * The user's session with the service. A non-standard record (the start page) activates it, so
 * that its documents count as used from now on.
 */
public final class Session
{
    private static volatile long activatedAt;

    private Session()
    {
    }

    public static void activate()
    {
        activatedAt = System.currentTimeMillis();
    }

    public static boolean isActive()
    {
        return activatedAt != 0;
    }
}
