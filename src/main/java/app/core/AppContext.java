package app.core;

import app.settings.AppSettings;

/** The application object as the welcome page's listeners see it. */
public class AppContext extends AppHandle
{
    public AppContext(AppSettings config)
    {
        super(config);
    }

    /** Asks for a new favourites folder, its name and place, in the add-to-favourites dialog. */
    public static void createFolder()
    {
        new briteNor.AddFavoriteDialog().setVisible(true);
    }
}
