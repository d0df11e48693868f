package enter;

import java.awt.EventQueue;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import lookandfeel.MainFrame;
import standin.StandInServer;

/** Starts the program as its user does, with the profile in a fresh temporary home folder. */
public final class TestApp
{
    private TestApp()
    {
    }

    /** A fresh home folder holding the given lines of the user settings file. */
    public static Path home(String... settings) throws IOException
    {
        Path home = Files.createTempDirectory("home");
        Path user = Files.createDirectories(home.resolve(".legalpub").resolve("user"));
        Files.write(user.resolve("settings.properties"), Arrays.asList(settings));
        return home;
    }

    /** Runs AppStart.main with the profile in home, and waits until the main window is up. */
    public static void start(Path home, String... args) throws Exception
    {
        System.setProperty("user.home", home.toString());
        AppStart.main(args);
        EventQueue.invokeAndWait(() -> { });
        if (MainFrame.getMainFrame() == null) {
            throw new IllegalStateException("no main window");
        }
    }

    /**
     * Starts the server stand-in on a free port, points the client at it and starts the program;
     * the ping is stopped so that a test decides itself when the client talks to the server.
     */
    public static StandInServer startWithStandIn() throws Exception
    {
        StandInServer server = StandInServer.start(0);
        System.setProperty("server.primary", server.getUrl());
        start(home(), "nomulticheck");
        AppStart.getApp().getServerLink().stop();
        return server;
    }

    /** Waits up to 20 s until the condition, asked on the Swing thread, holds. */
    public static void waitFor(BooleanSupplier condition) throws Exception
    {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            boolean[] ok = new boolean[1];
            SwingUtilities.invokeAndWait(() -> ok[0] = condition.getAsBoolean());
            if (ok[0]) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
