package app.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.comm.PingThread;
import app.settings.AppSettings;
import enter.AppStart;
import enter.TestApp;
import lookandfeel.MainFrame;
import standin.StandInServer;

import java.awt.EventQueue;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class ServerLinkTest
{
    private static String status() throws Exception
    {
        AtomicReference<String> text = new AtomicReference<>();
        EventQueue.invokeAndWait(() -> text.set(((MainFrame)MainFrame.getMainFrame()).getStatus()));
        return text.get();
    }

    private static boolean waitForStatus(String expected) throws Exception
    {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            if (expected.equals(status())) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    void pingShowsOnlineThenOfflineWhenTheServerStops() throws Exception
    {
        StandInServer server = StandInServer.start(0);
        int port = server.getPort();
        try {
            TestApp.start(TestApp.home("server.primary=" + server.getUrl()), "nomulticheck");
            assertTrue(waitForStatus("online"), "status: " + status());
            assertTrue(AppSettings.getFeatureEnabled());
            assertFalse(lookandfeel.LicenseManager.getInstance().isActive());
        } finally {
            server.stop();
        }
        assertTrue(waitForStatus("offline"), "status: " + status());
        assertFalse(AppSettings.getFeatureEnabled());
        assertEquals(server.getUrl(), lookandfeel.LicenseManager.getInstance().getServerUrls().getFallbackUrl());

        // The server answers again, then is gone again: the status bar follows it both times.
        server = StandInServer.start(port);
        try {
            assertTrue(waitForStatus("online"), "status: " + status());
        } finally {
            server.stop();
        }
        assertTrue(waitForStatus("offline"), "status: " + status());
        AppStart.getApp().getServerLink().stop();

        // A requested ping is sent even though the pinger's own wait never ends (interval 0).
        PingThread pinger = new PingThread(AppStart.getApp().getServerLink(), true);
        pinger.setDaemon(true);
        pinger.start();
        TestApp.waitFor(() -> pinger.getState() == Thread.State.WAITING);
        server = StandInServer.start(port);
        try {
            pinger.requestPing();
            assertTrue(waitForStatus("online"), "status: " + status());
        } finally {
            pinger.stopLoop();
            server.stop();
        }
    }
}
