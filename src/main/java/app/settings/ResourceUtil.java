package app.settings;

import java.io.IOException;

/** Logging of failures and conversion of id lists. */
public final class ResourceUtil
{
    private ResourceUtil()
    {
    }

    public static void handleException(Exception e)
    {
        Strings.logError(e);
    }

    public static void logException(IOException e)
    {
        Strings.logError(e);
    }

    public static int[] toIntArray(Integer[] values)
    {
        int[] result = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i].intValue();
        }
        return result;
    }
}
