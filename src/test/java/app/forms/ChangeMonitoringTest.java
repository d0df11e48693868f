package app.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enter.AppStart;
import enter.TestApp;
import lookandfeel.MainFrame;
import standin.StandInServer;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;

import org.junit.jupiter.api.Test;

class ChangeMonitoringTest
{
    /** The document ids of the page's rows, top to bottom, once the page shows n rows. */
    private static List<Integer> rows(ChangeMonitoringPage page, int n) throws Exception
    {
        long end = System.currentTimeMillis() + 15000;
        List<Integer> ids = new ArrayList<>();
        while (System.currentTimeMillis() < end) {
            AtomicReference<String> html = new AtomicReference<>();
            EventQueue.invokeAndWait(() -> html.set(((JEditorPane)page.pageBody.getViewport().getView()).getText()));
            ids.clear();
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("http://removeform/(\\d+)").matcher(html.get());
            while (m.find()) {
                ids.add(Integer.valueOf(m.group(1)));
            }
            if (ids.size() == n && !page.isBusy()) {
                return ids;
            }
            Thread.sleep(100);
        }
        return ids;
    }

    @Test
    void monitoredDocumentsShowInEachSortOrder() throws Exception
    {
        StandInServer server = StandInServer.start(0);
        try {
            TestApp.start(TestApp.home("server.primary=" + server.getUrl()), "nomulticheck");
            for (int id : new int[] { 100002, 100001, 200001 }) {
                AppStart.getApp().getHistory().add(id);
            }
            EventQueue.invokeAndWait(() -> ((MainFrame)MainFrame.getMainFrame()).showChangeMonitoring());
            AtomicReference<ChangeMonitoringPage> found = new AtomicReference<>();
            EventQueue.invokeAndWait(() -> {
                for (JInternalFrame f : MainFrame.getDesktop().getAllFrames()) {
                    if (f instanceof ChangeMonitoringPage) {
                        found.set((ChangeMonitoringPage)f);
                    }
                }
            });
            ChangeMonitoringPage page = found.get();

            // every document has a gazette date: first shown newest gazette first, as the combo says
            assertEquals(List.of(200001, 100002, 100001), rows(page, 3));
            EventQueue.invokeAndWait(() -> { });
            assertEquals("Kihirdetés szerint csökkenően", page.sortCombo.getSelectedItem());
            assertTrue(page.getTitle().contains("[3]"), page.getTitle());

            // latest past change first: 100001 changed 2023-07-01, 200001 2022-11-15, 100002 2020-04-01
            EventQueue.invokeAndWait(() -> page.sortCombo.setSelectedItem("Múltbeli változások szerint csökkenően"));
            Thread.sleep(300);
            assertEquals(List.of(100001, 200001, 100002), rows(page, 3));

            EventQueue.invokeAndWait(() -> page.sortCombo.setSelectedItem("Jövőbeli változások szerint növekvően"));
            Thread.sleep(300);
            assertEquals(3, rows(page, 3).size());

            // the remove link takes a document off the list and out of the store
            EventQueue.invokeAndWait(() -> ((ChangeLinkHandler)page.pageBody.getViewport().getView()).handleLink("removeform", "/100002"));
            assertEquals(2, rows(page, 2).size());
            assertTrue(!AppStart.getApp().getHistory().getIds().contains(100002));
            assertTrue(!page.isBusy());
        } finally {
            server.stop();
        }
    }
}
