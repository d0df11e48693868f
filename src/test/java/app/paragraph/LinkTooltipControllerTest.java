package app.paragraph;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.net.Answer;
import app.settings.AppSettings;
import base.ContentItem;
import base.Hyperlink;
import enter.AppStart;
import enter.TestApp;
import pages.Comparison;
import standin.StandInServer;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Hovering a link of a text row shows the paragraphs it points at; an unpermitted link can't be opened offline. */
class LinkTooltipControllerTest
{
    private static StandInServer server;

    @BeforeAll
    static void start() throws Exception
    {
        server = TestApp.startWithStandIn();
    }

    @AfterAll
    static void stop()
    {
        server.stop();
    }

    /** The first link of the decree's text: "települési fásításról szóló törvény 3. §". */
    private static Hyperlink linkOfDecree() throws Exception
    {
        Answer units = AppStart.getInstance().getDatabase().getUnits(100002, null);
        List items = LinkTargets.read(units, 100002, 1);
        LinkTargets.attachLinks(units, items);
        for (Object o : items)
            if (((ContentItem) o).getFirstLink() != null)
                return ((ContentItem) o).getFirstLink();
        return null;
    }

    private static List tokensOf(ui.bubble.BubblePopup popup)
    {
        try {
            java.lang.reflect.Field f = ui.bubble.BubblePopup.class.getDeclaredField("tokens");
            f.setAccessible(true);
            return (List) f.get(popup);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void hoverShowsTheTargetParagraphInTheBubble() throws Exception
    {
        Hyperlink link = linkOfDecree();
        assertNotNull(link);
        AtomicReference<LinkTooltipController> controller = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            JComponent pane = (JComponent) AppStart.getInstance().getMainWindow().getContentPane();
            LinkTooltipController c = new LinkTooltipController(pane);
            controller.set(c);
            Comparison page = new Comparison(new Vector(List.of(link.getItem())), null, null);
            c.onLinkHover(new MouseEvent(pane, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, 40, 40, 0, false), link, page);
        });
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 40 && shown.length() == 0; i++) {
            Thread.sleep(250);
            SwingUtilities.invokeAndWait(() -> {
                LinkTooltipController c = controller.get();
                List tokens = c.popup == null || !c.popup.isVisible() ? null : tokensOf(c.popup);
                if (tokens != null)
                    for (Object o : tokens)
                        shown.append(((ContentItem) o).getText()).append('\n');
            });
        }
        String text = shown.toString();
        assertTrue(text.contains("A fakivágás engedélyezése"), text);
        assertTrue(text.contains("Fát kivágni csak a települési önkormányzat"), text);
        assertFalse(text.contains("Pótlási kötelezettség"), text);
    }

    @Test
    void aLinkToAnUnknownDocumentIsLookedUpWithoutFailing() throws Exception
    {
        Hyperlink link = linkOfDecree().copy();
        link.setDocumentId(999999);
        link.setUnitIndex(3);
        AtomicReference<LinkTooltipController> controller = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            JComponent pane = (JComponent) AppStart.getInstance().getMainWindow().getContentPane();
            LinkTooltipController c = new LinkTooltipController(pane);
            controller.set(c);
            c.onLinkHover(new MouseEvent(pane, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, 40, 40, 0, false),
                link, new Comparison(new Vector(List.of(link.getItem())), null, null));
            // what the timer runs: the server can't tell of the document, so nothing is shown
            c.showLinkTip();
            assertNull(c.pending);
        });
    }

    @Test
    void anUnpermittedLinkIsNotOpenedOffline() throws Exception
    {
        Hyperlink link = linkOfDecree();
        AppSettings.setFeatureEnabled(false);
        assertFalse(AppSettings.canOpenLink(link));
    }
}
