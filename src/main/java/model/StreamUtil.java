package model;

import java.io.Closeable;
import java.io.IOException;

/** Stream helpers. */
public final class StreamUtil
{
    private StreamUtil()
    {
    }

    /** Closes the stream, ignoring a failure to close (the data has been read or is abandoned). */
    public static void closeQuietly(Closeable c)
    {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            app.settings.Strings.logInfo("close failed: " + e.getMessage());
        }
    }
}
