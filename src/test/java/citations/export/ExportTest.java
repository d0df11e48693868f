package citations.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import base.Context;
import base.Record;
import citations.Owner;
import enter.TestApp;
import model.SelectionRange;
import pages.Comparison;
import settings.PageSettings;
import settings.ScaleMode;
import standin.StandInServer;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The document window's copy and save of a law document of the stand-in (100001). */
class ExportTest
{
    private static StandInServer server;
    private static Owner owner;

    @TempDir
    Path dir;

    @BeforeAll
    static void load() throws Exception
    {
        server = TestApp.startWithStandIn();
        owner = new Owner(new Context(new Record(100001, "", true), null));
        owner.load();
        // numbered as the page view's layout numbers them
        for (int i = 0; i < owner.getContext().getPages().size(); i++) {
            ((Comparison) owner.getContext().getPages().get(i)).setPageNumber(i + 1);
        }
    }

    @AfterAll
    static void stop()
    {
        server.stop();
    }

    private static Vector blocks(int from, int to)
    {
        Vector pages = owner.getContext().getPages();
        Vector sel = new Vector();
        sel.add(new SelectionRange((Comparison) pages.get(from), (Comparison) pages.get(to), 0, Integer.MAX_VALUE));
        return sel;
    }

    private static String blockText(int i)
    {
        return ((Comparison) owner.getContext().getPages().get(i)).getItems()[0].getText();
    }

    @Test
    void copyPutsTheSelectedParagraphsOnTheClipboardAndLeavesFootnotesOutUnlessAsked() throws Exception
    {
        ClipboardCopier copier = new ClipboardCopier(owner, blocks(2, 3), false);
        copier.execute();
        assertEquals(2, copier.get());
        String clip = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertEquals(blockText(2) + System.lineSeparator() + blockText(3) + System.lineSeparator(), clip);

        Comparison note = (Comparison) owner.getContext().getPages().get(3);
        byte kind = note.getItems()[0].getKind();
        note.getItems()[0].setKind((byte) 40);
        try {
            ClipboardCopier plain = new ClipboardCopier(owner, blocks(2, 3), false);
            plain.execute();
            assertEquals(1, plain.get());
            ClipboardCopier withNotes = new ClipboardCopier(owner, blocks(2, 3), true);
            withNotes.setLimit(1);
            withNotes.execute();
            assertEquals(1, withNotes.get(), "the limit caps the copy");
        } finally {
            note.getItems()[0].setKind(kind);
        }
    }

    @Test
    void eachSaveFormatHoldsTheDocumentsText() throws Exception
    {
        File doc = dir.resolve("a.doc").toFile();
        PageSettings word = new PageSettings();
        word.setHeaderVisible(false);
        word.setFitToPage(true);
        word.setScaleMode(ScaleMode.NO_SCALE);
        DocumentExporter d = new DocumentExporter(owner, word, null, "Dokumentum mentés...");
        d.setShowProgress(false);
        d.setTarget(doc);
        d.execute();
        String docText = Files.readString(doc.toPath(), StandardCharsets.UTF_8);
        assertTrue(docText.contains("urn:schemas-microsoft-com:office:word"));
        assertTrue(docText.contains("legalább két új fát"));
        assertFalse(docText.contains("mso-header"), "no running header in the Word export");
        assertTrue(docText.matches("(?s)<html[^>]*><head>.*</head>\\s*<body>.*</body></html>"), docText);

        File html = dir.resolve("a.html").toFile();
        DocumentExporter h = new DocumentExporter(owner, null, null, "Html mentés...");
        h.setTarget(html);
        h.execute();
        String htmlText = Files.readString(html.toPath(), StandardCharsets.UTF_8);
        assertTrue(htmlText.contains("<h1>2019. évi LXX. törvény a települési fásításról"));
        assertTrue(htmlText.contains("legalább két új fát"));
        assertTrue(htmlText.matches("(?s)<html><head>.*</head>\\s*<body>.*</body></html>"), htmlText);

        File pdf = dir.resolve("a.pdf").toFile();
        PdfExporter p = new PdfExporter(owner, null, "pdf mentés...");
        p.setTarget(pdf);
        p.execute();
        try (PDDocument read = Loader.loadPDF(pdf)) {
            String pdfText = new PDFTextStripper().getText(read).replaceAll("\\s+", " ");
            assertTrue(pdfText.contains("zöldfelületek védelméről"), "ő is kept");
            assertTrue(pdfText.contains("legalább két új fát"));
        }
    }

    @Test
    void aSelectionSavesOnlyItsParagraphs() throws Exception
    {
        File html = dir.resolve("part.htm").toFile();
        DocumentExporter h = new DocumentExporter(owner, null, blocks(1, 1), "Html mentés...");
        h.setTarget(html);
        h.execute();
        String text = Files.readString(html.toPath(), StandardCharsets.UTF_8);
        List<String> paragraphs = List.of(text.split("\n"));
        assertTrue(text.contains(DocumentExporter.escape(blockText(1)).replace("\n", "<br>")));
        assertFalse(text.contains(DocumentExporter.escape(blockText(2)).replace("\n", "<br>")));
        assertEquals(1, paragraphs.stream().filter(l -> l.startsWith("<p>") || l.startsWith("<h3>")).count());
    }

    @Test
    void theCleanTemplateLosesItsFootnoteReferencesOnly() throws Exception
    {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("word/document.xml"));
            zip.write(("<w:document><w:body><w:p><w:r><w:t>Kérelem</w:t></w:r><w:r><w:rPr/><w:footnoteReference w:id=\"1\"/></w:r>"
                + "</w:p></w:body></w:document>").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new java.util.zip.ZipEntry("docProps/core.xml"));
            zip.write("<cp:coreProperties><dc:title>Kft. cégbejegyzés</dc:title></cp:coreProperties>".getBytes(StandardCharsets.UTF_8));
        }
        base.DocxTemplate t = new base.DocxTemplate(new java.io.ByteArrayInputStream(bytes.toByteArray()));
        assertEquals("Kft. cégbejegyzés.docx", t.getFileName());
        String clean;
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(t.getCleanData()))) {
            zip.getNextEntry();
            clean = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(clean.contains("<w:t>Kérelem</w:t>"));
        assertFalse(clean.contains("footnoteReference"));
        assertTrue(java.util.Arrays.equals(bytes.toByteArray(), t.getData()));
    }
}
