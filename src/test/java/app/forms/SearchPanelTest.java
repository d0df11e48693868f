package app.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import enter.TestApp;
import lookandfeel.MainFrame;
import standin.StandInServer;

/** The code search form of the "Keresés" menu against the stand-in: typed keys and Enter run the search window's search. */
class SearchPanelTest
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

    private static <T> List<T> frames(Class<T> type)
    {
        List<T> list = new ArrayList<>();
        for (JInternalFrame f : MainFrame.getDesktop().getAllFrames()) {
            if (type.isInstance(f)) {
                list.add(type.cast(f));
            }
        }
        return list;
    }

    /** Opens the form through the menu item beside "Új keresés...". */
    private static SearchPanel open() throws Exception
    {
        JMenuBar bar = MainFrame.getMainFrame().getJMenuBar();
        EventQueue.invokeAndWait(() -> {
            for (int i = 0; i < bar.getMenuCount(); i++) {
                if ("Keresés".equals(bar.getMenu(i).getText())) {
                    ((JMenuItem) bar.getMenu(i).getMenuComponent(1)).doClick();
                }
            }
        });
        return (SearchPanel) MainFrame.getDesktop().getSelectedFrame();
    }

    /** Types the text key by key through the form's key filter, then releases Enter in the field. */
    private static void type(JTextField field, String text) throws Exception
    {
        EventQueue.invokeAndWait(() -> {
            for (char c : text.toCharArray()) {
                KeyEvent typed = new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c);
                for (KeyListener l : field.getKeyListeners()) {
                    l.keyTyped(typed);
                }
                if (typed.getKeyChar() != '\0') {
                    field.replaceSelection(String.valueOf(typed.getKeyChar()));
                }
            }
            for (KeyListener l : field.getKeyListeners()) {
                l.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
    }

    /** The rows of the search window that the search opens (besides the ones open before). */
    private static String hits(List<SearchFrame> before) throws Exception
    {
        long end = System.currentTimeMillis() + 15000;
        String[] rows = new String[1];
        while (rows[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            EventQueue.invokeAndWait(() -> {
                for (SearchFrame f : frames(SearchFrame.class)) {
                    int n = f.resultTree.getModel().getSize();
                    if (!before.contains(f) && n > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < n; i++) {
                            sb.append(((javax.swing.JLabel) f.resultTree.getModel().getElementAt(i)).getText()).append('\n');
                        }
                        rows[0] = sb.toString().replaceAll("<[^>]*>", "");
                    }
                }
            });
        }
        return rows[0];
    }

    @Test
    void findsByTitleAndNumber() throws Exception
    {
        SearchPanel panel = open();
        List<SearchFrame> before = frames(SearchFrame.class);
        type(panel.titleField, "fásításról");
        type(panel.numberField, "lxx");
        assertEquals("FÁSÍTÁSRÓL LXX", panel.titleField.getText() + " " + panel.numberField.getText());
        String hits = hits(before);
        assertEquals(1, hits.split("\n").length, hits);
        assertTrue(hits.contains("2019. évi LXX. törvény"), hits);
    }

    @Test
    void findsCourtDecisionByCodeAndCaseNumber() throws Exception
    {
        SearchPanel panel = open();
        List<SearchFrame> before = frames(SearchFrame.class);
        EventQueue.invokeAndWait(() -> panel.modeToggleButton.doClick());
        type(panel.modeInputField, "kúria pfv.v.21.123/2022/5!");
        assertEquals("KÚRIA PFV.V.21.123/2022/5", panel.modeInputField.getText());
        String hits = hits(before);
        assertEquals(1, hits.split("\n").length, hits);
        assertTrue(hits.contains("Kúria Pfv.V.21.123/2022/5."), hits);
    }

    @Test
    void emptyFieldSearchesNothing() throws Exception
    {
        SearchPanel panel = open();
        int before = frames(SearchFrame.class).size();
        type(panel.titleField, "");
        Thread.sleep(1000);
        EventQueue.invokeAndWait(() -> { });
        assertEquals(before, frames(SearchFrame.class).size());
        assertNull(panel.lastQuery);
    }
}
