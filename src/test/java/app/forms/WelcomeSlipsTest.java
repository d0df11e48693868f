package app.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import base.Document;

import enter.AppStart;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mended slips: remove links by document id, the history reload, the menu's bound. */
class WelcomeSlipsTest
{
    static WelcomeFrame frame;

    @BeforeAll
    static void start() throws Exception
    {
        frame = WelcomeTestSupport.start("startTabIndex=4");
    }

    @AfterAll
    static void stop()
    {
        WelcomeTestSupport.server.stop();
    }

    private static Document doc(int id, String title)
    {
        Document d = new Document();
        d.setSerial(id);
        d.setTitle(title);
        return d;
    }

    @Test
    void frequentRemoveTakesTheEntryWithThatId() throws Exception
    {
        WelcomeTestSupport.select(frame, 4);
        WelcomeTestSupport.onEdt(() -> {
            prefs.ViewHistory views = AppStart.getInstance().getSettings().getViewHistory();
            views.recordView(100001, "Fásítás");
            views.recordView(100002, "Fakivágás");
            views.recordView(100002, "Fakivágás");
            frame.refreshSelectedDisabled();
        });
        WelcomeTestSupport.waitFor(() -> WelcomeTestSupport.shows(frame.frequentPane, "Fásítás"));
        // the id 100001 is far beyond the list's size: removing by index would throw
        WelcomeTestSupport.onEdt(() -> frame.frequentPane.handleLink("removeform", "/100001"));
        WelcomeTestSupport.waitFor(() -> !WelcomeTestSupport.shows(frame.frequentPane, "Fásítás"));
        List<String> left = AppStart.getInstance().getSettings().getViewHistory().getEntries();
        assertEquals(List.of("Fakivágás\u0080100002\u00802"), left);
    }

    @Test
    void historyRemoveReloadsTheHistory() throws Exception
    {
        WelcomeTestSupport.onEdt(() -> {
            AppStart.getInstance().getFavorites().addPrecedent(doc(100003, "Kisállattartás"));
            AppStart.getInstance().getFavorites().addPrecedent(doc(100002, "Fakivágás"));
        });
        WelcomeTestSupport.select(frame, 2);
        WelcomeTestSupport.waitFor(() -> WelcomeTestSupport.shows(frame.precedentsPane, "Kisállattartás"));
        WelcomeTestSupport.onEdt(() -> frame.precedentsPane.handleLink("removeform", "/100003"));
        WelcomeTestSupport.waitFor(() -> !WelcomeTestSupport.shows(frame.precedentsPane, "Kisállattartás")
            && WelcomeTestSupport.shows(frame.precedentsPane, "Fakivágás"));
        assertTrue(frame.isPrecedentsSelected());
    }

    @Test
    void menuIndexPastTheEndIsIgnored() throws Exception
    {
        jComponents.MenuEntry[] entries = { new jComponents.MenuEntry("x") };
        TreeMenuListener listener = new TreeMenuListener(frame, new jComponents.ContextMenu(entries));
        int folders = AppStart.getInstance().getFavorites().getFolders().size();
        listener.actionSelected(WelcomeFrame.CONTEXT_MENU_ITEMS.length);
        assertEquals(folders, AppStart.getInstance().getFavorites().getFolders().size());
        assertFalse(frame.isFavoritesSelected());
    }
}
