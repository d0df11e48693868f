package app.docview;

import static enter.TestApp.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import app.settings.PopupAction;
import base.ContentItem;
import base.LoadState;
import citations.loading.LoadChecker;
import enter.TestApp;
import lookandfeel.MainFrame;
import pages.Comparison;
import prefs.SettingsDialog;
import standin.StandInServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The pictures of a law document of the stand-in (citations.ImageLoader): the decree 100002 has a
 * picture of its own, one of the act 100003 and one of a document the stand-in doesn't have.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DocumentImagesTest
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

    /** Opens the document in a new window and waits until it and its pictures are loaded. */
    private static DocumentFrame open(int id) throws Exception
    {
        DocumentFrame[] f = new DocumentFrame[1];
        SwingUtilities.invokeAndWait(() -> f[0] = DocumentOpener.open(id, 0, null, null, PopupAction.NEW_WINDOW, null));
        waitFor(() -> LoadChecker.isComplete(f[0].docModel) && f[0].docModel.isFinished() && !f[0].isHidden());
        return f[0];
    }

    private static Comparison page(DocumentFrame frame, String text)
    {
        for (Object o : frame.docManager.getContext().getPages()) {
            if (text.equals(((Comparison) o).getItems()[0].getText())) {
                return (Comparison) o;
            }
        }
        throw new AssertionError("no paragraph " + text);
    }

    @Test
    @Order(1)
    void thePicturesOfTheActAndOfAnotherDocumentStandInPlaceOfTheirCaptions() throws Exception
    {
        DocumentFrame frame = open(100002);
        // the window shows the state again once loaded (VersionDiff.show), whose pictures follow
        for (String caption : new String[] { "A helyszínrajz mintája", "A tábla mintája" }) {
            waitFor(() -> {
                Comparison page = page(frame, caption);
                return page.getItems()[0].getView() != null
                    && page.getHeight() > page.getItems()[0].getView().getHeight();
            });
        }
        // export and print wait while pictures are still being loaded
        SwingUtilities.invokeAndWait(() -> frame.docModel.setFinished(false));
        assertEquals(1, frame.checkExportRestriction());
        SwingUtilities.invokeAndWait(() -> frame.docModel.setFinished(true));
        assertEquals(0, frame.checkExportRestriction());
    }

    @Test
    @Order(2)
    void aMissingPictureLeavesItsCaptionToRead() throws Exception
    {
        DocumentFrame frame = open(100002);
        ContentItem missing = page(frame, "A jegyzői határozat mintája").getItems()[0];
        assertNull(missing.getImage());
        assertNull(missing.getView());
        assertEquals("A jegyzői határozat mintája", frame.docManager.getPageView().getLayout().linesOf(missing).get(0));
    }

    private static <T extends Component> T find(Class<T> type, Container root, String text)
    {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && text.equals(((AbstractButton) c).getText())) {
                return type.cast(c);
            }
            T found = c instanceof Container ? find(type, (Container) c, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    @Order(3)
    void withoutPicturesInTheTextAClickOnThePictureLinkLoadsIt() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> ((MainFrame) MainFrame.getMainFrame()).showSettings(false));
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof SettingsDialog && w.isShowing()) {
                    find(AbstractButton.class, (Container) w, "Képek a szövegben").setSelected(false);
                    find(AbstractButton.class, (Container) w, "OK").doClick();
                }
            }
        });
        DocumentFrame frame = open(100003);
        Comparison page = page(frame, "A pórázhasználatot jelző tábla");
        assertNull(page.getItems()[0].getView());
        SwingUtilities.invokeAndWait(() -> {
            frame.setScrollOffset(page.getTop());
            int y = page.getTop() - frame.getScrollValue() + 5;
            frame.docManager.dispatchEvent(new MouseEvent(frame.docManager, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                frame.docManager.getLeftMargin() + 5, y, 1, false, MouseEvent.BUTTON1));
        });
        waitFor(() -> page.getItems()[0].getView() != null);
        assertEquals(LoadState.MANUAL_LOADED, page.getItems()[0].getLoadState());
    }
}
