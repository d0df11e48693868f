package common;

import app.settings.AppSettings;

/** Facts of the running installation. */
public final class Environment
{
    private Environment()
    {
    }

    /** The document shown at start (the product's start page). */
    public static int getStartDocumentId()
    {
        return AppSettings.getDefaultProductId();
    }
}
