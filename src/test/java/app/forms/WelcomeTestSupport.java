package app.forms;

import enter.AppStart;
import enter.TestApp;
import standin.StandInServer;

import java.awt.EventQueue;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import lookandfeel.MainFrame;

/** Starts the stand-in and the program, and waits for what the welcome window shows. */
final class WelcomeTestSupport
{
    static StandInServer server;
    static Path home;

    private WelcomeTestSupport()
    {
    }

    static WelcomeFrame start(String... settings) throws Exception
    {
        server = StandInServer.start(0);
        System.setProperty("server.primary", server.getUrl());
        home = TestApp.home(settings);
        TestApp.start(home, "nomulticheck");
        AppStart.getApp().getServerLink().stop();
        WelcomeFrame[] frame = new WelcomeFrame[1];
        waitFor(() -> (frame[0] = ((MainFrame)MainFrame.getMainFrame()).getWelcomeFrame()) != null);
        return frame[0];
    }

    /** The text a page shows, without its markup. */
    static String shown(javax.swing.JEditorPane pane)
    {
        try {
            return pane.getDocument().getText(0, pane.getDocument().getLength());
        } catch (javax.swing.text.BadLocationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the page shows the text, or its HTML holds it (a link's address). */
    static boolean shows(javax.swing.JEditorPane pane, String text)
    {
        return shown(pane).contains(text) || pane.getText().contains(text);
    }

    /** Waits (up to 30 s) until the condition, checked on the Swing thread, holds. */
    static void waitFor(BooleanSupplier condition) throws Exception
    {
        long end = System.currentTimeMillis() + 30000;
        boolean[] ok = new boolean[1];
        while (System.currentTimeMillis() < end) {
            EventQueue.invokeAndWait(() -> ok[0] = condition.getAsBoolean());
            if (ok[0]) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    static void onEdt(Runnable r) throws Exception
    {
        EventQueue.invokeAndWait(r);
    }

    /** Selects a tab as a click on its label does, and waits until it is the tab shown. */
    static void select(WelcomeFrame frame, int tab) throws Exception
    {
        onEdt(() -> frame.selectTab(frame.tabLabels[tab]));
        waitFor(() -> frame.selectedTabLabel == frame.tabLabels[tab]);
    }
}
