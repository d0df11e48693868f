package enter;

import app.core.AppContext;
import app.core.AppHandle;
import app.instance.StartupWatchdog;
import app.settings.AppSettings;

import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import lookandfeel.MainFrame;

/**
 * The program's start. It builds the one application object that every static accessor below
 * returns, guards against a second running copy, loads the user settings, installs the look and
 * feel that they name and shows the main window.
 */
public final class AppStart
{
    private static AppContext app;

    private AppStart()
    {
    }

    public static void main(String[] args) throws Exception
    {
        List<String> flags = Arrays.asList(args);
        AppSettings config = new AppSettings();
        config.setPath(15, config.getPath(0));
        if (!config.initPaths()) {
            System.exit(1);
        }
        app = new AppContext(config);
        if (!flags.contains("nomulticheck")) {
            Object monitor = new Object();
            synchronized (monitor) {
                new StartupWatchdog(monitor).start();
                monitor.wait();
            }
        }
        app.loadSettings();
        String lookAndFeel = app.getSettings().getSearchSettings().lookAndFeelName();
        SwingUtilities.invokeAndWait(() -> {
            MainFrame.applyLookAndFeel(lookAndFeel);
            app.showMainWindow();
        });
        app.startConnection();
    }

    public static AppContext getInstance()
    {
        return app;
    }

    public static AppContext instance()
    {
        return app;
    }

    public static AppContext current()
    {
        return app;
    }

    public static AppContext getApplication()
    {
        return app;
    }

    public static AppHandle getApp()
    {
        return app;
    }

    public static AppContext getContext()
    {
        return app;
    }

    public static AppSettings getConfig()
    {
        return app.getAppSettings();
    }
}
