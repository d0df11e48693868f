package app.core;

import app.settings.AppSettings;

/** The application object as the welcome page's listeners see it. */
public class AppContext extends AppHandle
{
    public AppContext(AppSettings config)
    {
        super(config);
    }
}
