package app.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enter.AppStart;
import enter.TestApp;
import lookandfeel.MainFrame;
import n.FormEntry;
import standin.StandInServer;

import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JInternalFrame;

import org.junit.jupiter.api.Test;

class SavedFormsTest
{
    private static String waitForPage(SavedFormsPanel panel, String part) throws Exception
    {
        long end = System.currentTimeMillis() + 15000;
        AtomicReference<String> html = new AtomicReference<>("");
        while (System.currentTimeMillis() < end) {
            EventQueue.invokeAndWait(() -> html.set(panel.contentPanel.getText()));
            if (html.get().contains(part) && !panel.isBusy()) {
                return html.get();
            }
            Thread.sleep(100);
        }
        return html.get();
    }

    private static <T> T frame(Class<T> type) throws Exception
    {
        AtomicReference<T> found = new AtomicReference<>();
        EventQueue.invokeAndWait(() -> {
            for (JInternalFrame f : MainFrame.getDesktop().getAllFrames()) {
                if (type.isInstance(f)) {
                    found.set(type.cast(f));
                }
            }
        });
        return found.get();
    }

    @Test
    void savedFormOpensAgainFromTheList() throws Exception
    {
        StandInServer server = StandInServer.start(0);
        try {
            Path home = TestApp.home("server.primary=" + server.getUrl());
            TestApp.start(home, "nomulticheck");
            Path forms = Files.createDirectories(home.resolve("urlapok"));
            Files.write(forms.resolve("minta.xml"), ("<?xml version=\"1.0\"?><cegbejegyzes><ceg><nev>A</nev><szekhely>B</szekhely>"
                + "<jegyzett_toke>1</jegyzett_toke></ceg><kerelmezo><nev>C</nev></kerelmezo></cegbejegyzes>").getBytes(StandardCharsets.UTF_8));
            String dir = forms.toString() + File.separator;
            AppStart.getInstance().getSettings().getFormHistory().markOpened(dir, "minta.xml");
            AppStart.getInstance().getSettings().getFormHistory().markOpened(dir, "eltunt.xml");

            EventQueue.invokeAndWait(() -> ((MainFrame)MainFrame.getMainFrame()).showSavedForms());
            SavedFormsPanel panel = frame(SavedFormsPanel.class);
            String html = waitForPage(panel, "minta.xml");
            assertTrue(html.contains("http://documents/604393"), "quick link");
            assertTrue(html.contains("http://node/0"), "tree level");
            assertTrue(!html.contains("eltunt.xml"), "a vanished file is dropped");

            // open the form again from the list: bound and validated in its own window, marked as opened
            long before = AppStart.getInstance().getSettings().getFormHistory().getEntries().iterator().next().getTimestamp();
            Thread.sleep(20);
            EventQueue.invokeAndWait(() -> panel.contentPanel.onLinkClicked("openform", "/" + dir + "minta.xml"));
            FormViewFrame opened = frame(FormViewFrame.class);
            assertNotNull(opened);
            assertEquals("minta.xml", opened.getBinding().getFile().getName());
            assertTrue(opened.getBinding().isValid(), opened.getBinding().getMessages().toString());
            FormEntry entry = AppStart.getInstance().getSettings().getFormHistory().getEntries().iterator().next();
            assertEquals(1, AppStart.getInstance().getSettings().getFormHistory().getEntries().size());
            assertTrue(entry.getTimestamp() > before);

            // into the folder and up again
            EventQueue.invokeAndWait(() -> panel.openNode(0));
            assertTrue(waitForPage(panel, "http://documents/604392").contains("http://documents/604393"));
            assertTrue(!waitForPage(panel, "http://documents/604392").contains("http://node/0"));
            EventQueue.invokeAndWait(() -> panel.openNode(-1));
            assertTrue(waitForPage(panel, "http://node/0").contains("http://node/0"));

            // remove from the history
            EventQueue.invokeAndWait(() -> panel.contentPanel.onLinkClicked("removeform", "/" + dir + "minta.xml"));
            assertTrue(!waitForPage(panel, "http://node/0").contains("minta.xml"));
            assertTrue(AppStart.getInstance().getSettings().getFormHistory().isEmpty());
            assertTrue(!Files.readString(home.resolve(".legalpub/user/settings.properties")).contains("minta.xml"), "the removal is saved");

            // a saved template (.fsd) opens in the template editor
            java.io.ByteArrayOutputStream fsd = new java.io.ByteArrayOutputStream();
            new java.io.DataOutputStream(fsd).writeUTF("Kelt:");
            fsd.write(new byte[] { 0, 0 });
            Files.write(forms.resolve("kerelem.fsd"), fsd.toByteArray());
            EventQueue.invokeLater(() -> panel.contentPanel.onLinkClicked("openform", "/" + dir + "kerelem.fsd"));
            AtomicReference<JInternalFrame> editor = new AtomicReference<>();
            for (int i = 0; i < 100 && editor.get() == null; i++) {
                Thread.sleep(50);
                EventQueue.invokeAndWait(() -> {
                    for (JInternalFrame f : MainFrame.getDesktop().getAllFrames()) {
                        if ((dir + "kerelem.fsd").equals(f.getTitle())) {
                            editor.set(f);
                        }
                    }
                });
            }
            assertTrue(editor.get().getContentPane().getComponent(0) instanceof app.docview.RtfEditor);
        } finally {
            server.stop();
        }
    }
}
