package app.settings;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Shared static helpers: string tests, dialogs and logging. */
public final class Strings
{
    private static final Logger LOG = Logger.getLogger("legalclient");

    private Strings()
    {
    }

    public static boolean isEmpty(String s)
    {
        return s == null || s.isEmpty();
    }

    public static void logError(Throwable t)
    {
        LOG.log(Level.WARNING, String.valueOf(t), t);
    }

    public static void logInfo(String message)
    {
        LOG.info(message);
    }
}
