package app.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
        AppStart.getApp().getServerLink().stop();
    }
}
