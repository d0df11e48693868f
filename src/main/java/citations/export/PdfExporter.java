package citations.export;

import citations.Owner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/**
 * Saves a document, or its selected paragraphs, as a PDF of A4 pages (Apache PDFBox): the label as
 * the title, headings in bold, the text wrapped to the page width. The text is set in a Unicode
 * TrueType font of the system (for ő and ű); without one, in Helvetica.
 */
public class PdfExporter
{
    private static final float MARGIN = 56;
    private static final float SIZE = 11;
    private static final float LEADING = 14;

    private static final String[] FONT_DIRS = { "/usr/share/fonts/truetype/dejavu", "/usr/share/fonts/TTF",
        "/usr/share/fonts/truetype/liberation", "/Library/Fonts", "C:\\Windows\\Fonts" };
    private static final String[][] FONT_FILES = { { "DejaVuSans.ttf", "DejaVuSans-Bold.ttf" },
        { "LiberationSans-Regular.ttf", "LiberationSans-Bold.ttf" }, { "Arial.ttf", "Arial Bold.ttf" },
        { "arial.ttf", "arialbd.ttf" } };

    private final Owner owner;
    private final List selection;
    private final String title;
    private File target;

    public PdfExporter(Owner owner, List selection, String title)
    {
        this.owner = owner;
        this.selection = selection;
        this.title = title;
    }

    public void setTarget(File target)
    {
        this.target = target;
    }

    public void execute() throws IOException
    {
        if (owner == null || owner.getDocument() == null) {
            throw new IOException("A dokumentum nincs betöltve.");
        }
        List<String[]> paragraphs = new ArrayList<>();
        for (ExportItems.Part part : ExportItems.of(owner, selection, true)) {
            paragraphs.add(new String[] { part.item.getLevel() > 0 ? "b" : "", part.text });
        }
        write(target, owner.getDisplayLabel(), paragraphs);
    }

    /**
     * Writes the paragraphs ({style, text}: style "b" is bold) under the title as a PDF file. The
     * print dialog uses it for its temporary PDF too.
     */
    public static void write(File file, String docTitle, List<String[]> paragraphs) throws IOException
    {
        try (PDDocument doc = new PDDocument()) {
            PDFont[] fonts = loadFonts(doc);
            PDDocumentInformation info = doc.getDocumentInformation();
            info.setTitle(docTitle);
            Writer w = new Writer(doc, fonts);
            w.paragraph(docTitle, true, SIZE + 3);
            w.skip();
            for (String[] p : paragraphs) {
                w.paragraph(p[1], "b".equals(p[0]), SIZE);
            }
            w.finish();
            doc.save(file);
        }
    }

    private static PDFont[] loadFonts(PDDocument doc) throws IOException
    {
        for (String dir : FONT_DIRS) {
            for (String[] pair : FONT_FILES) {
                File regular = new File(dir, pair[0]);
                File bold = new File(dir, pair[1]);
                if (regular.isFile()) {
                    PDFont r = PDType0Font.load(doc, regular);
                    return new PDFont[] { r, bold.isFile() ? PDType0Font.load(doc, bold) : r };
                }
            }
        }
        return new PDFont[] { new PDType1Font(Standard14Fonts.FontName.HELVETICA),
            new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD) };
    }

    /** Lays lines out from the top of each A4 page down, starting a new page when one is full. */
    private static final class Writer
    {
        private final PDDocument doc;
        private final PDFont[] fonts;
        private final float width = PDRectangle.A4.getWidth() - 2 * MARGIN;
        private PDPageContentStream out;
        private float y;

        Writer(PDDocument doc, PDFont[] fonts)
        {
            this.doc = doc;
            this.fonts = fonts;
        }

        void skip() throws IOException
        {
            y -= LEADING;
        }

        void paragraph(String text, boolean bold, float size) throws IOException
        {
            PDFont font = bold ? fonts[1] : fonts[0];
            for (String para : text.split("\n", -1)) {
                for (String line : wrap(font, size, encodable(font, para))) {
                    if (out == null || y < MARGIN) {
                        newPage();
                    }
                    out.beginText();
                    out.setFont(font, size);
                    out.newLineAtOffset(MARGIN, y);
                    out.showText(line);
                    out.endText();
                    y -= size + (LEADING - SIZE);
                }
            }
            y -= LEADING / 2;
        }

        private void newPage() throws IOException
        {
            if (out != null) {
                out.close();
            }
            PDPage page = new PDPage(PDRectangle.A4);
            doc.addPage(page);
            out = new PDPageContentStream(doc, page);
            y = PDRectangle.A4.getHeight() - MARGIN - SIZE;
        }

        void finish() throws IOException
        {
            if (out == null) {
                newPage();
            }
            out.close();
        }

        private List<String> wrap(PDFont font, float size, String text) throws IOException
        {
            List<String> lines = new ArrayList<>();
            StringBuilder line = new StringBuilder();
            for (String word : text.split(" ")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && font.getStringWidth(candidate) / 1000 * size > width) {
                    lines.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            lines.add(line.toString());
            return lines;
        }

        /** The text with each character the font cannot show replaced (ő → ö, others → ?). */
        private static String encodable(PDFont font, String text)
        {
            StringBuilder sb = new StringBuilder(text.length());
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '\t' || c == '\r') {
                    c = ' ';
                }
                if (canShow(font, c)) {
                    sb.append(c);
                    continue;
                }
                char alt = c == '\u0151' ? '\u00f6' : c == '\u0171' ? '\u00fc' : c == '\u0150' ? '\u00d6' : c == '\u0170' ? '\u00dc' : '?';
                sb.append(canShow(font, alt) ? alt : '?');
            }
            return sb.toString();
        }

        private static boolean canShow(PDFont font, char c)
        {
            try {
                font.encode(String.valueOf(c));
                return true;
            } catch (IOException | IllegalArgumentException e) {
                return false;
            }
        }
    }
}
