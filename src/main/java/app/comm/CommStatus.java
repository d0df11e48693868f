package app.comm;

/**
 * The state of the communication with the server: 0 while it works, 19 after a request found the
 * server unreachable. The fail count counts the pings that the server did not answer as expected.
 */
public final class CommStatus
{
    private static volatile byte state;

    private static volatile byte failCount;

    private CommStatus()
    {
    }

    public static byte getState()
    {
        return state;
    }

    public static void setState(byte newState)
    {
        state = newState;
    }

    /** Back to the working state. */
    public static void reset()
    {
        state = 0;
    }

    public static byte getFailCount()
    {
        return failCount;
    }

    public static void setFailCount(byte count)
    {
        failCount = count;
    }
}
