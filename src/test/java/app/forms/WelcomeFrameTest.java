package app.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import lookandfeel.MainFrame;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** The start opens the welcome window, and its tabs are filled from the stand-in. */
class WelcomeFrameTest
{
    @AfterAll
    static void stop()
    {
        WelcomeTestSupport.server.stop();
    }

    @Test
    void opensOnTheStartTabAndFillsTheTabsFromTheServer() throws Exception
    {
        WelcomeFrame frame = WelcomeTestSupport.start("startTabIndex=1");
        assertEquals("Kezdőlap", frame.getTitle());
        assertTrue(Arrays.asList(MainFrame.getDesktop().getAllFrames()).contains(frame));
        // the settings name the laws tab: the issuer's folder of the contents tree is listed
        WelcomeTestSupport.waitFor(() -> frame.isLawsSelected() && WelcomeTestSupport.shown(frame.lawsPane).contains("2018. évi XXI. törvény"));
        assertTrue(WelcomeTestSupport.shows(frame.lawsPane, "http://documents/100001"));

        WelcomeTestSupport.select(frame, 0);
        WelcomeTestSupport.waitFor(() -> WelcomeTestSupport.shown(frame.newsPane.getViewer()).contains("Jogszabályváltozások a héten"));

        // the find bar over the news marks the word found
        WelcomeTestSupport.onEdt(frame::refreshLater);
        WelcomeTestSupport.waitFor(() -> frame.newsPane.hasSearchBar());
        WelcomeTestSupport.onEdt(() -> frame.newsPane.getSearchBar().setText("új"));
        WelcomeTestSupport.waitFor(() -> frame.newsPane.getSearchBar().getHitCount() == 2);

        // a document link of a list opens through the application: it goes to the history
        WelcomeTestSupport.onEdt(() -> frame.lawsPane.fireHyperlinkUpdate(new javax.swing.event.HyperlinkEvent(
            frame.lawsPane, javax.swing.event.HyperlinkEvent.EventType.ACTIVATED, null, "http://documents/100003")));
        WelcomeTestSupport.waitFor(() -> enter.AppStart.getInstance().getFavorites().getTitle(100003) != null);
        assertTrue(enter.AppStart.getInstance().getSettings().getViewHistory().getEntries().get(0).contains("\u0080100003\u00801"));

        WelcomeTestSupport.select(frame, 4);
        WelcomeTestSupport.waitFor(() -> frame.isFrequentSelected() && WelcomeTestSupport.shows(frame.frequentPane, "<body"));
    }
}
