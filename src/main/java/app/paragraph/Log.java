package app.paragraph;

import app.settings.Strings;

/** Error log of the paragraph helpers; writes to the program's log. */
public final class Log
{
    private Log()
    {
    }

    public static void error(Exception e)
    {
        Strings.logError(e);
    }
}
