package app.docview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.settings.PopupAction;
import citations.loading.LoadChecker;
import enter.AppStart;
import enter.TestApp;
import forms.PrintDialog;
import lookandfeel.LicenseManager;
import pages.Comparison;
import standin.StandInServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The document window's own actions on a law document of the stand-in (whose licence answer always
 * refuses, so the copy and print quotas apply): copy, the copy quota, print, the browser, change
 * monitoring and the info page.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DocumentWindowActionsTest
{
    private static StandInServer server;
    private static DocumentFrame frame;

    @BeforeAll
    static void open() throws Exception
    {
        server = TestApp.startWithStandIn();
        DocumentFrame[] f = new DocumentFrame[1];
        SwingUtilities.invokeAndWait(() -> f[0] = DocumentOpener.open(100001, 0, null, null, PopupAction.NEW_WINDOW, null));
        frame = f[0];
        long end = System.currentTimeMillis() + 20000;
        while (!LoadChecker.isComplete(frame.docModel) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(LoadChecker.isComplete(frame.docModel));
        SwingUtilities.invokeAndWait(() -> { });
    }

    @AfterAll
    static void stop()
    {
        server.stop();
    }

    private static Comparison block(int i)
    {
        return (Comparison) frame.docManager.getContext().getPages().get(i);
    }

    private static void select(int from, int to) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            frame.clearSelection();
            frame.docManager.getSelection().addRange(block(from), block(to), 0, Integer.MAX_VALUE);
        });
    }

    private static <T> T find(Class<T> type, Component c)
    {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T t = find(type, child);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Waits for the next message or question, answers it with the value and returns its text. */
    private static String answer(Object value) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(JOptionPane.class, w) : null;
                if (pane != null) {
                    String text = String.valueOf(pane.getMessage());
                    SwingUtilities.invokeAndWait(() -> pane.setValue(value));
                    while (w.isShowing()) {
                        Thread.sleep(20);
                    }
                    return text;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog came");
    }

    private static String clipboard() throws Exception
    {
        return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }

    @Test
    @Order(1)
    void copyPutsTheTwoSelectedParagraphsOnTheClipboardWithinTheQuota() throws Exception
    {
        assertFalse(LicenseManager.isFullVersion(), "the stand-in refuses the licence");
        select(2, 3);
        SwingUtilities.invokeLater(() -> frame.copyAll());
        String status = answer(JOptionPane.OK_OPTION);
        assertTrue(status.contains("2 bekezdés került a vágólapra"), status);
        SwingUtilities.invokeAndWait(() -> { });
        String expected = block(2).getItems()[0].getText() + System.lineSeparator() + block(3).getItems()[0].getText()
            + System.lineSeparator();
        long end = System.currentTimeMillis() + 5000;
        while (!expected.equals(clipboard()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(expected, clipboard());
    }

    @Test
    @Order(2)
    void theQuotaCutsTheCopyAndThenRefusesIt() throws Exception
    {
        select(0, 11);
        SwingUtilities.invokeLater(() -> frame.copyAll());
        String status = answer(JOptionPane.OK_OPTION);
        assertTrue(status.contains("8 bekezdés került a vágólapra"), status);
        assertTrue(status.contains("még 0") || status.contains("Legközelebb"), status);
        assertEquals(8, frame.docManager.getSelection().getItems().size(), "the selection is cut to the quota");

        select(4, 4);
        SwingUtilities.invokeLater(() -> frame.copyAll());
        String refused = answer(JOptionPane.OK_OPTION);
        assertTrue(refused.contains("Jelenleg nem került bekezdés a vágólapra"), refused);
        assertTrue(refused.contains("Legközelebb"), refused);
    }

    @Test
    @Order(3)
    void emptySelectionCopiesNothingAndAsksNothing() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> frame.clearSelection());
        SwingUtilities.invokeAndWait(() -> frame.copyAll());
        for (Window w : Window.getWindows()) {
            assertFalse(w instanceof JDialog && w.isShowing(), "no status dialog for an empty selection");
        }
    }

    @Test
    @Order(3)
    void aRangeOverlappingTheOneBeforeAndEndingLaterIsMergedIntoIt() throws Exception
    {
        select(2, 4);
        SwingUtilities.invokeAndWait(() -> frame.docManager.getSelection().addRange(block(3), block(6), 0, Integer.MAX_VALUE));
        Vector ranges = frame.getSelectedItems();
        assertEquals(1, ranges.size());
        assertEquals(block(2), ((model.SelectionRange) ranges.get(0)).getStart());
        assertEquals(block(6), ((model.SelectionRange) ranges.get(0)).getEnd());
    }

    @Test
    @Order(4)
    void printOfTheSelectionReachesThePrintDialog() throws Exception
    {
        select(2, 3);
        SwingUtilities.invokeLater(() -> frame.print());
        String notice = answer(JOptionPane.YES_OPTION);
        assertTrue(notice.contains("2 percenként 5 oldal nyomtatható"), notice);
        String choice = answer(LicenseManager.getPrintOptions()[0]);
        assertTrue(choice.contains("A kijelölt vagy az egész szöveget nyomtatja?"), choice);
        PrintDialog dialog = null;
        long end = System.currentTimeMillis() + 10000;
        while (dialog == null && System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w instanceof PrintDialog && w.isShowing()) {
                    dialog = (PrintDialog) w;
                }
            }
            Thread.sleep(20);
        }
        assertNotNull(dialog, "the print dialog opens");
        assertEquals(1, dialog.getPageCount(), "two paragraphs fit one page");
        PrintDialog shown = dialog;
        SwingUtilities.invokeAndWait(shown::dispose);
    }

    @Test
    @Order(5)
    void openInTheBrowserAsksForTheDocumentsWebAddress() throws Exception
    {
        List<String> logged = new ArrayList<>();
        Handler h = new Handler()
        {
            @Override public void publish(LogRecord r) { logged.add(r.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        Logger root = Logger.getLogger("");
        root.addHandler(h);
        try {
            String url = AppStart.getApp().getWebAddress(100001, 0, false, null);
            assertTrue(url.startsWith("http://127.0.0.1:") && url.contains("id=100001"), url);
            if (java.awt.Desktop.isDesktopSupported() && java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.BROWSE)) {
                return; // a real browser would open; nothing to watch
            }
            SwingUtilities.invokeAndWait(() -> frame.openInBrowser(false));
            assertTrue(logged.stream().anyMatch(m -> m != null && m.contains(url.substring(0, url.indexOf("&oldal")))), logged.toString());
        } finally {
            root.removeHandler(h);
        }
    }

    @Test
    @Order(6)
    void monitoringToggleKeepsTheDocumentInTheChangeMonitoringStore() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> frame.toggleMonitoring(true));
        assertTrue(AppStart.getApp().getHistory().contains(100001));
        assertTrue(frame.monitorToggle.isSelected());
        SwingUtilities.invokeAndWait(() -> frame.toggleMonitoring(false));
        assertFalse(AppStart.getApp().getHistory().contains(100001));
    }

    @Test
    @Order(7)
    void infoPageShowsTheDocumentsData() throws Exception
    {
        SwingUtilities.invokeLater(() -> frame.showInfoPage());
        assertTrue(answer(JOptionPane.OK_OPTION).contains("2019. évi LXX. törvény"));
    }

    @Test
    @Order(8)
    void saveWritesTheDocumentThenTheQuotaOfTheRefusedLicenceStopsTheNext(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> frame.clearSelection());
        java.io.File target = dir.resolve("torveny.doc").toFile();
        SwingUtilities.invokeLater(() -> frame.saveDocument());
        choose(dir.resolve("torveny").toFile());
        long end = System.currentTimeMillis() + 10000;
        while (!(target.length() > 0) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(new String(java.nio.file.Files.readAllBytes(target.toPath()), java.nio.charset.StandardCharsets.UTF_8).contains("fakivágás"));

        SwingUtilities.invokeLater(() -> frame.saveDocument());
        assertTrue(answer(JOptionPane.OK_OPTION).contains("2 percenként 1 dokumentum menthető"));
    }

    /** Waits for the file chooser, picks the file in it and approves it. */
    private static void choose(java.io.File file) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                javax.swing.JFileChooser chooser = w instanceof JDialog && w.isShowing() ? find(javax.swing.JFileChooser.class, w) : null;
                if (chooser != null) {
                    SwingUtilities.invokeAndWait(() -> {
                        chooser.setSelectedFile(file);
                        chooser.approveSelection();
                    });
                    return;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no file chooser came");
    }

    @Test
    @Order(9)
    void formTemplateDownloadsAsDocxWithAndWithoutTheFootnotes(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception
    {
        DocumentFrame[] f = new DocumentFrame[1];
        SwingUtilities.invokeAndWait(() -> f[0] = DocumentOpener.open(604392, 0, null, null, PopupAction.NEW_WINDOW, null));
        long end = System.currentTimeMillis() + 20000;
        while (f[0].controller.getTemplate() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        base.DocxTemplate template = f[0].controller.getTemplate();
        assertNotNull(template);

        java.io.File full = dir.resolve("kerelem").toFile();
        SwingUtilities.invokeLater(() -> f[0].exportToWord(true));
        choose(full);
        assertTrue(answer(JOptionPane.OK_OPTION).contains("sikeresen"));
        SwingUtilities.invokeAndWait(() -> { });
        java.io.File written = dir.resolve("kerelem.docx").toFile();
        assertTrue(java.util.Arrays.equals(template.getData(), java.nio.file.Files.readAllBytes(written.toPath())));
        assertEquals(dir.toString(), AppStart.getApp().getSettings().getLastDirectory(), "the folder is remembered");

        java.io.File clean = dir.resolve("kerelem_clean.docx").toFile();
        SwingUtilities.invokeLater(() -> f[0].exportToWord(false));
        choose(clean);
        assertTrue(answer(JOptionPane.OK_OPTION).contains("sikeresen"));
        assertTrue(java.util.Arrays.equals(template.getCleanData(), java.nio.file.Files.readAllBytes(clean.toPath())));
        SwingUtilities.invokeAndWait(() -> f[0].doDefaultCloseAction());
    }

    @Test
    @Order(10)
    void theMenusKeysWorkInTheWindow()
    {
        for (String key : new String[] { "ctrl C", "ctrl X", "ctrl S", "ctrl N", "ctrl E", "ctrl I", "ctrl A", "ctrl D" }) {
            Object bound = frame.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .get(javax.swing.KeyStroke.getKeyStroke(key));
            assertNotNull(bound, key);
            assertNotNull(frame.getActionMap().get(bound), key);
        }
    }

    @Test
    @Order(11)
    void aFavouriteSetHereShowsInTheFavouritesAndGoesAgain() throws Exception
    {
        SwingUtilities.invokeLater(() -> { frame.favoriteToggle.setSelected(true); frame.toggleFavorite(true); });
        long end = System.currentTimeMillis() + 30000;
        briteNor.AddFavoriteDialog dialog = null;
        while (dialog == null && System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w instanceof briteNor.AddFavoriteDialog && w.isShowing()) {
                    dialog = (briteNor.AddFavoriteDialog) w;
                }
            }
            Thread.sleep(20);
        }
        assertNotNull(dialog);
        javax.swing.JButton ok = null;
        for (javax.swing.JButton b : findAll(dialog)) {
            if ("OK".equals(b.getText())) {
                ok = b;
            }
        }
        javax.swing.JButton press = ok;
        SwingUtilities.invokeAndWait(press::doClick);
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(AppStart.getInstance().getFavorites().getIds().contains(100001));
        assertTrue(frame.favoriteToggle.isSelected());

        SwingUtilities.invokeAndWait(() -> frame.toggleFavorite(false));
        assertFalse(AppStart.getInstance().getFavorites().getIds().contains(100001));
        assertFalse(frame.favoriteToggle.isSelected());
    }

    /** Waits for a shown window of the type. */
    private static <T extends Window> T shown(Class<T> type) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName() + " came");
    }

    private static javax.swing.JButton button(Component in, String textOrTip)
    {
        for (javax.swing.JButton b : findAll(in)) {
            if (textOrTip.equals(b.getText()) || textOrTip.equals(b.getToolTipText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + textOrTip);
    }

    @Test
    @Order(12)
    void ctrlOComparesTheTwoStatesOfTheLawOnceTheyAreLoadedAndEndsTheComparison() throws Exception
    {
        SwingUtilities.invokeLater(() -> frame.toggleCompareButton());
        javax.swing.JButton compare = button(shown(briteNor.CompareVersionsDialog.class), "Összehasonlítás");
        SwingUtilities.invokeAndWait(compare::doClick);
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(frame.docManager.getContext().isCompareMode());
        SwingUtilities.invokeAndWait(() -> frame.toggleCompareButton());
        assertFalse(frame.docManager.getContext().isCompareMode());
    }

    @Test
    @Order(13)
    void theTemplatesPrintButtonGoesThroughTheWindowsPrintDialog() throws Exception
    {
        DocumentFrame[] f = new DocumentFrame[1];
        SwingUtilities.invokeAndWait(() -> f[0] = DocumentOpener.open(604393, 0, null, null, PopupAction.NEW_WINDOW, null));
        long end = System.currentTimeMillis() + 20000;
        while (f[0].getEditor() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> { });
        javax.swing.JButton print = button(f[0].getEditor(), "Nyomtatás");
        SwingUtilities.invokeLater(print::doClick);
        assertTrue(answer(JOptionPane.YES_OPTION).contains("5 oldal nyomtatható"));
        PrintDialog dialog = shown(PrintDialog.class);
        assertEquals(1, dialog.getPageCount());
        SwingUtilities.invokeAndWait(dialog::dispose);
        SwingUtilities.invokeAndWait(() -> f[0].doDefaultCloseAction());
    }

    private static List<javax.swing.JButton> findAll(Component c)
    {
        List<javax.swing.JButton> all = new ArrayList<>();
        if (c instanceof javax.swing.JButton) {
            all.add((javax.swing.JButton) c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                all.addAll(findAll(child));
            }
        }
        return all;
    }
}
