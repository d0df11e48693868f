package app.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import lookandfeel.MainFrame;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The start opens the welcome window, its tabs are filled from the stand-in, its buttons open their windows. */
@Timeout(60)
class WelcomeFrameTest
{
    static WelcomeFrame frame;

    @BeforeAll
    static void start() throws Exception
    {
        frame = WelcomeTestSupport.start("startTabIndex=1");
    }

    @AfterAll
    static void stop()
    {
        WelcomeTestSupport.server.stop();
    }

    @Test
    void opensOnTheStartTabAndFillsTheTabsFromTheServer() throws Exception
    {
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

    @Test
    void favouritesSearchButtonSearchesTheSearchLineInTheFavouritesOnly() throws Exception
    {
        favorites.Favorites favorites = enter.AppStart.getInstance().getFavorites();
        WelcomeTestSupport.onEdt(() -> {
            for (int id : new int[] { 100001, 604393 }) {
                base.Document d = new base.Document();
                d.setSerial(id);
                favorites.addDocument(d, null);
            }
            frame.searchField.setQuery("engedély");
            frame.favoritesSearchButton.doClick();
        });
        // of the documents that hold the word only the favourite one is found
        SearchFrame[] search = new SearchFrame[1];
        WelcomeTestSupport.waitFor(() -> (search[0] = (SearchFrame)Arrays.stream(MainFrame.getDesktop().getAllFrames())
            .filter(f -> f instanceof SearchFrame).findFirst().orElse(null)) != null && search[0].resultCount == 1);
        assertTrue(search[0].favoritesOnlyCheck.isSelected());
        assertTrue(((javax.swing.JLabel)search[0].resultTree.getModel().getElementAt(0)).getText().contains("2019. évi LXX. törvény"));
    }

    @Test
    void helpOpensTheHelpPageOfTheProgramFolder() throws Exception
    {
        WelcomeTestSupport.onEdt(() -> ((MainFrame)MainFrame.getMainFrame()).showHelp());
        WelcomeTestSupport.waitFor(() -> Arrays.stream(MainFrame.getDesktop().getAllFrames()).anyMatch(f -> "Súgó".equals(f.getTitle())
            && WelcomeTestSupport.shown((javax.swing.JEditorPane)((javax.swing.JScrollPane)f.getContentPane().getComponent(0)).getViewport().getView()).contains("Kezdőlap")));
    }
}
