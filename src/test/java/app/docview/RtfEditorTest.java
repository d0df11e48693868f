package app.docview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

import org.eclipse.angus.mail.util.UUEncoderStream;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import base.ContentItem;
import base.Paragraph;
import base.TextRun;
import enter.AppStart;
import enter.TestApp;
import lookandfeel.MainFrame;

class RtfEditorTest
{
    static Path home;

    @BeforeAll
    static void start() throws Exception
    {
        home = TestApp.home();
        TestApp.start(home, "nomulticheck");
    }

    /** A template record as the document window hands it over. */
    static final class Model implements base.DocumentModel
    {
        final List items = new ArrayList();

        public String getQualifiedTitle() { return "Minta irat"; }
        public List getAltLinks() { return this.items; }
        public String getDescriptor() { return "Minta irat (teszt)"; }
        public int getKey() { return 4711; }
    }

    /** A paragraph stream as the service serves it: two paragraphs, the second centred. */
    static byte[] stream() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF("Alulírott kérem");
        out.writeByte(0);
        out.writeByte(1);
        run(out, 6, 0, 0, 0, 15);
        out.writeUTF("Kelt:");
        out.writeByte(1);
        out.writeByte(1);
        run(out, 6, 2, 1, 0, 5);
        return bytes.toByteArray();
    }

    static void run(DataOutputStream out, int size, int styles, int color, int start, int end) throws Exception
    {
        out.writeUTF("Serif");
        out.writeByte(size);
        out.writeByte(styles);
        out.writeByte(color);
        out.writeInt(start);
        out.writeInt(end);
    }

    static RtfEditor newEditor(base.DocumentModel model, boolean compact) throws Exception
    {
        AtomicReference<RtfEditor> ref = new AtomicReference<>();
        EventQueue.invokeAndWait(() -> {
            JInternalFrame frame = new JInternalFrame();
            ref.set(new RtfEditor(model, true, frame, MainFrame.getMainFrame(), compact));
            frame.setSize(900, 600);
            ((MainFrame)MainFrame.getMainFrame()).getWindowList().addFrame("Iratminta", frame);
        });
        return ref.get();
    }

    static JComboBox colorCombo(RtfEditor editor)
    {
        for (java.awt.Component c : editor.toolBar.getComponents()) {
            if (c instanceof JComboBox && "fekete".equals(((JComboBox)c).getItemAt(0))) {
                return (JComboBox)c;
            }
        }
        return null;
    }

    /** Runs the task on the Swing thread and answers the first dialog it opens ("Nem" to a question). */
    static String answer(Runnable task, File chooseFile) throws Exception
    {
        EventQueue.invokeLater(task);
        for (int i = 0; i < 200; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    AtomicReference<String> text = new AtomicReference<>("");
                    EventQueue.invokeAndWait(() -> {
                        JFileChooser fc = find(w, JFileChooser.class);
                        JOptionPane op = find(w, JOptionPane.class);
                        if (fc != null) {
                            fc.setSelectedFile(chooseFile);
                            fc.approveSelection();
                        } else if (op != null) {
                            text.set(String.valueOf(op.getMessage()));
                            op.setValue(JOptionPane.NO_OPTION);
                        }
                    });
                    EventQueue.invokeAndWait(() -> { });
                    return text.get();
                }
            }
        }
        throw new AssertionError("no dialog");
    }

    static <T> T find(Container c, Class<T> type)
    {
        for (java.awt.Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                return type.cast(k);
            }
            if (k instanceof Container) {
                T t = find((Container)k, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    void typedBoldGreenTextSavedAsFsdComesBackTheSame() throws Exception
    {
        RtfEditor editor = newEditor(new Model(), false);
        File fsd = home.resolve("kerelem.fsd").toFile();
        EventQueue.invokeAndWait(() -> {
            try {
                editor.loadDocuments(RtfEditor.readDocuments(new ByteArrayInputStream(stream()), true));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            editor.textPane.setCaretPosition(15);
            editor.textPane.replaceSelection(" a\tkiadását");
            editor.selectRange(16, 26, false);
            editor.boldButton.doClick();
            colorCombo(editor).setSelectedIndex(2);
            editor.setFilePath(fsd.getPath());
            editor.saveFile(false);
        });
        assertFalse(editor.document.isModified());
        assertEquals(fsd.getPath(), AppStart.getApplication().getSettings().getRecentFiles().getFiles().get(0));

        Vector shown = editor.toDocuments((byte)1);
        List read = RtfEditor.readDocuments(new FileInputStream(fsd), false);
        assertEquals(2, read.size());
        Paragraph first = (Paragraph)read.get(0);
        assertEquals("Alulírott kérem a\tkiadását", first.getText());
        TextRun typed = null;
        for (TextRun r : first.getRuns()) {
            if (r.getStart() <= 17 && 17 < r.getEnd()) {
                typed = r;
            }
        }
        assertNotNull(typed);
        assertTrue(typed.isBold());
        assertEquals(2, typed.getColor());
        assertEquals(12, first.getRuns()[0].getFontSize());
        assertEquals(1, ((Paragraph)read.get(1)).getAlignment());
        assertTrue(((Paragraph)read.get(1)).getRuns()[0].isItalic());

        RtfEditor again = newEditor(new Model(), true);
        EventQueue.invokeAndWait(() -> OpenAction.open(again, fsd));
        Vector reopened = again.toDocuments((byte)1);
        assertEquals(shown.size(), reopened.size());
        for (int i = 0; i < shown.size(); i++) {
            Paragraph a = (Paragraph)shown.get(i);
            Paragraph b = (Paragraph)reopened.get(i);
            assertEquals(a.getText(), b.getText());
            assertEquals(a.getAlignment(), b.getAlignment());
            assertEquals(a.getRuns().length, b.getRuns().length);
            for (int j = 0; j < a.getRuns().length; j++) {
                assertTrue(a.getRuns()[j].hasSameFormat(b.getRuns()[j]), "run " + j + " of paragraph " + i);
                assertEquals(a.getRuns()[j].getStart(), b.getRuns()[j].getStart());
            }
        }
    }

    @Test
    void wordExportHoldsTheText() throws Exception
    {
        RtfEditor editor = newEditor(new Model(), true);
        EventQueue.invokeAndWait(() -> {
            try {
                editor.loadDocuments(RtfEditor.readDocuments(new ByteArrayInputStream(stream()), true));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        File doc = home.resolve("kerelem.doc").toFile();
        answer(editor::exportToWord, doc);
        String message = answer(() -> { }, null);
        assertTrue(message.contains("sikeresen"), message);
        String rtf = new String(Files.readAllBytes(doc.toPath()), StandardCharsets.US_ASCII);
        assertTrue(rtf.startsWith("{\\rtf1"));
        assertTrue(rtf.contains("Alul\\u237?rott k\\u233?rem"), rtf);
        assertTrue(rtf.contains("\\i\\cf2 Kelt:"), rtf);
        assertTrue(rtf.contains("Minta irat (teszt)"));
    }

    @Test
    void templateStoredWithTheRecordIsUudecodedAndLoaded() throws Exception
    {
        ByteArrayOutputStream uu = new ByteArrayOutputStream();
        try (OutputStream out = new UUEncoderStream(uu, "minta.bin")) {
            out.write(stream());
        }
        Model model = new Model();
        model.items.add(new ContentItem(uu.toString(StandardCharsets.US_ASCII), (byte)100));
        RtfEditor editor = newEditor(model, true);
        EventQueue.invokeAndWait(editor::loadFromModel);
        Vector paragraphs = editor.toDocuments((byte)1);
        assertEquals("Alulírott kérem", ((Paragraph)paragraphs.get(0)).getText());
        assertEquals("Kelt:", ((Paragraph)paragraphs.get(1)).getText());
        assertFalse(editor.document.isModified());
    }

    @Test
    void paragraphWithMoreThan127RunsSurvivesSaving() throws Exception
    {
        RtfEditor editor = newEditor(new Model(), true);
        File fsd = home.resolve("sok.fsd").toFile();
        EventQueue.invokeAndWait(() -> {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 300; i++) {
                text.append('x');
            }
            editor.textPane.replaceSelection(text.toString());
            for (int i = 0; i < 300; i += 2) {
                editor.selectRange(i, i + 1, false);
                editor.applyAttributes(boldAttributes());
            }
            editor.setFilePath(fsd.getPath());
            editor.saveFile(false);
        });
        int runs = ((Paragraph)editor.toDocuments((byte)1).get(0)).getRuns().length;
        assertTrue(runs > 255, "runs: " + runs);
        List read = RtfEditor.readDocuments(new FileInputStream(fsd), false);
        assertEquals(runs, ((Paragraph)read.get(0)).getRuns().length);
    }

    static javax.swing.text.SimpleAttributeSet boldAttributes()
    {
        javax.swing.text.SimpleAttributeSet bold = new javax.swing.text.SimpleAttributeSet();
        javax.swing.text.StyleConstants.setBold(bold, true);
        return bold;
    }

    @Test
    void formatRunsOfAParagraphWithALinkKeepTheirCharacters() throws Exception
    {
        RtfEditor editor = newEditor(new Model(), true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF("Kérem a http://pelda.hu címen");
        out.writeByte(0);
        out.writeByte(2);
        run(out, 12, 1, 0, 0, 5);
        run(out, 12, 0, 0, 5, 29);
        EventQueue.invokeAndWait(() -> {
            try {
                editor.loadDocuments(RtfEditor.readDocuments(new ByteArrayInputStream(bytes.toByteArray()), false));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        for (int i = 0; i < 29; i++) {
            boolean bold = i < 5 || (i >= 8 && i < 23);
            assertEquals(bold, javax.swing.text.StyleConstants.isBold(editor.document.getCharacterElement(i).getAttributes()), "character " + i);
        }
    }

    @Test
    void failedSaveIsReported() throws Exception
    {
        RtfEditor editor = newEditor(new Model(), true);
        EventQueue.invokeAndWait(() -> {
            editor.textPane.replaceSelection("Szöveg");
            editor.setFilePath(home.resolve("nincs/ilyen/mappa/irat.fsd").toString());
        });
        String message = answer(() -> editor.saveFile(false), null);
        assertTrue(message.startsWith("A ment\u00e9s nem siker\u00fclt"), message);
        assertTrue(editor.document.isModified());
    }

    @Test
    void copiedFormatsArePastedInAnotherEditor() throws Exception
    {
        RtfEditor from = newEditor(new Model(), false);
        RtfEditor to = newEditor(new Model(), true);
        EventQueue.invokeAndWait(() -> {
            try {
                from.loadDocuments(RtfEditor.readDocuments(new ByteArrayInputStream(stream()), true));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            from.selectRange(0, 9, false);
            from.boldButton.doClick();
            from.selectRange(0, 15, false);
            new CopyAction(from).actionPerformed(null);
            to.textPane.replaceSelection("Tisztelt ");
            new PasteAction(to).actionPerformed(null);
        });
        Paragraph p = (Paragraph)to.toDocuments((byte)1).get(0);
        assertEquals("Tisztelt Alulírott kérem", p.getText());
        assertFalse(p.getRuns()[0].isBold());
        assertTrue(p.getRuns()[1].isBold());
        assertEquals(9, p.getRuns()[1].getStart());
        assertEquals("Serif", p.getRuns()[1].getFontFamily());
        assertFalse(p.getRuns()[p.getRuns().length - 1].isBold());
    }

    @Test
    void templateWindowFromTheRecentListExportsToWord() throws Exception
    {
        File fsd = home.resolve("mentett.fsd").toFile();
        Files.write(fsd.toPath(), stream());
        AtomicReference<JInternalFrame> frame = new AtomicReference<>();
        EventQueue.invokeAndWait(() -> frame.set(TemplateWindow.open(fsd)));
        RtfEditor editor = find(frame.get(), RtfEditor.class);
        File doc = home.resolve("mentett.doc").toFile();
        answer(editor::exportToWord, doc);
        String message = answer(() -> { }, null);
        assertTrue(message.contains("sikeresen"), message);
        assertTrue(new String(Files.readAllBytes(doc.toPath()), StandardCharsets.US_ASCII).contains("Kelt:"));
    }

    @Test
    void copiedFormatCoversTheSelectionItIsPastedOn() throws Exception
    {
        RtfEditor editor = newEditor(new Model(), true);
        javax.swing.Action copy = editor.frame.getRootPane().getActionMap().get("copyFormat");
        javax.swing.Action paste = editor.frame.getRootPane().getActionMap().get("pasteFormat");
        EventQueue.invokeAndWait(() -> {
            try {
                editor.loadDocuments(RtfEditor.readDocuments(new ByteArrayInputStream(stream()), true));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            editor.selectRange(10, 15, false);
            editor.boldButton.doClick();
            // one bold word onto "Kelt"
            copy.actionPerformed(null);
            editor.selectRange(16, 20, false);
            paste.actionPerformed(null);
            // "t " plain and "kérem" bold onto the whole first line: the last run reaches its end
            editor.selectRange(8, 15, false);
            copy.actionPerformed(null);
            editor.selectRange(0, 15, false);
            paste.actionPerformed(null);
        });
        StringBuilder bold = new StringBuilder();
        for (int i = 0; i < 21; i++) {
            bold.append(javax.swing.text.StyleConstants.isBold(editor.document.getCharacterElement(i).getAttributes()) ? 'B' : '-');
        }
        assertEquals("--BBBBBBBBBBBBB-BBBB-", bold.toString());
    }

    @Test
    void fileThatIsNoTemplateIsReportedAndLeavesTheEditorAsItWas() throws Exception
    {
        RtfEditor editor = newEditor(new Model(), true);
        File doc = home.resolve("level.doc").toFile();
        Files.write(doc.toPath(), "{\\rtf1\\ansi {\\b Tisztelt} c\\u237?m}".getBytes(StandardCharsets.US_ASCII));
        EventQueue.invokeAndWait(() -> {
            editor.textPane.replaceSelection("Sz\u00f6veg");
            editor.setFilePath(home.resolve("irat.fsd").toString());
            editor.document.setModified(false);
        });
        String message = answer(() -> OpenAction.open(editor, doc), null);
        assertTrue(message.startsWith("Az iratminta nem nyithat\u00f3 meg"), message);
        assertEquals("Sz\u00f6veg", editor.textPane.getText().trim());
        assertEquals(home.resolve("irat.fsd").toString(), editor.filePath);
    }

    @Test
    void nemKeepsTheDocumentWindowWithUnsavedTemplateTextOpen() throws Exception
    {
        standin.StandInServer server = standin.StandInServer.start(0);
        System.setProperty("server.primary", server.getUrl());
        try {
            AtomicReference<DocumentFrame> frame = new AtomicReference<>();
            EventQueue.invokeAndWait(() -> frame.set(AppStart.getApp().openDocument(604393, false)));
            for (int i = 0; i < 200 && frame.get().editor == null; i++) {
                Thread.sleep(50);
            }
            RtfEditor editor = frame.get().editor;
            EventQueue.invokeAndWait(() -> editor.textPane.replaceSelection("Kft. "));
            String message = answer(frame.get()::doDefaultCloseAction, null);
            assertTrue(message.contains("Biztos kil\u00e9p ment\u00e9s n\u00e9lk\u00fcl?"), message);
            assertFalse(frame.get().isClosed());
            assertTrue(frame.get().getParent() != null && editor.textPane.getText().startsWith("Kft. "));
        } finally {
            server.stop();
        }
    }
}
