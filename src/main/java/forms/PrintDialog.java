package forms;

import app.docview.DocumentFrame;
import app.settings.Strings;
import base.ContentItem;
import citations.export.PdfExporter;
import dialogs.Prompts;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;

/**
 * The print dialog of a document window: the printer, the pages (all or a range) and the number of
 * copies. The paragraphs (AttributedString from a template editor, ContentItem from a law document,
 * or plain strings) are laid out on the printer's page. With a temporary file (output mode 0) they
 * are first written to that PDF, and the PDF is printed; otherwise they are printed directly. While
 * a print limit applies to the document window (limited licence, embedded book lines, states before
 * 1990), the pages of a print count against its quota, and a print past the quota is refused.
 * The preview (app.forms.PagePreview) shows the laid-out pages one at a time.
 */
public class PrintDialog extends JDialog
{
    private static final long serialVersionUID = 1L;

    private static final float TEXT_SIZE = 11f;

    private final List<AttributedString> paragraphs = new ArrayList<>();
    private final DocumentFrame frame;
    private final File tmpPdf;
    private final String docTitle;

    final JComboBox<String> printerBox = new JComboBox<>();
    final JRadioButton allPages = new JRadioButton("Összes oldal", true);
    final JRadioButton rangePages = new JRadioButton("Oldalak:");
    final JSpinner fromPage = new JSpinner(new SpinnerNumberModel(1, 1, 9999, 1));
    final JSpinner toPage = new JSpinner(new SpinnerNumberModel(1, 1, 9999, 1));
    final JSpinner copies = new JSpinner(new SpinnerNumberModel(1, 1, 99, 1));
    final JButton previewButton = new JButton("Előnézet");
    final JButton printButton = new JButton("Nyomtatás");
    final JButton cancelButton = new JButton("Mégse");
    private final JLabel pageCountLabel = new JLabel();

    private PrintService[] services = new PrintService[0];
    private PageFormat pageFormat;

    public PrintDialog(Vector paragraphs, DocumentFrame frame, File tmpPdf, String title)
    {
        super(frame == null ? null : SwingUtilities.getWindowAncestor(frame), Prompts.PRINT_TITLE,
            ModalityType.APPLICATION_MODAL);
        this.frame = frame;
        this.tmpPdf = tmpPdf;
        this.docTitle = title;
        for (Object p : paragraphs) {
            this.paragraphs.add(toAttributed(p));
        }
        this.pageFormat = PrinterJob.getPrinterJob().defaultPage();
        buildUi();
    }

    public PrintDialog(Vector paragraphs, DocumentFrame frame, String title)
    {
        this(paragraphs, frame, null, title);
    }

    private static AttributedString toAttributed(Object p)
    {
        if (p instanceof AttributedString) {
            return (AttributedString) p;
        }
        String text;
        boolean heading = false;
        if (p instanceof ContentItem) {
            ContentItem item = (ContentItem) p;
            text = item.getText() == null ? "" : item.getText();
            heading = item.getLevel() > 0;
        } else {
            text = String.valueOf(p);
        }
        AttributedString s = new AttributedString(text.isEmpty() ? " " : text);
        s.addAttribute(TextAttribute.FAMILY, Font.SERIF);
        s.addAttribute(TextAttribute.SIZE, TEXT_SIZE);
        if (heading) {
            s.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        }
        return s;
    }

    private void buildUi()
    {
        services = PrintServiceLookup.lookupPrintServices(null, null);
        PrintService preferred = PrintServiceLookup.lookupDefaultPrintService();
        for (PrintService s : services) {
            printerBox.addItem(s.getName());
            if (preferred != null && preferred.getName().equals(s.getName())) {
                printerBox.setSelectedItem(s.getName());
            }
        }
        if (services.length == 0) {
            printerBox.addItem("(nincs elérhető nyomtató)");
            printerBox.setEnabled(false);
        }
        ButtonGroup group = new ButtonGroup();
        group.add(allPages);
        group.add(rangePages);
        int pages = getPageCount();
        ((SpinnerNumberModel) fromPage.getModel()).setMaximum(Math.max(1, pages));
        ((SpinnerNumberModel) toPage.getModel()).setMaximum(Math.max(1, pages));
        toPage.setValue(Math.max(1, pages));
        pageCountLabel.setText("A dokumentum " + pages + " oldal.");

        JPanel form = new JPanel(new GridLayout(0, 1, 4, 4));
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
        JPanel printerRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        printerRow.add(new JLabel("Nyomtató:"));
        printerRow.add(printerBox);
        form.add(printerRow);
        form.add(pageCountLabel);
        JPanel allRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        allRow.add(allPages);
        form.add(allRow);
        JPanel rangeRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        rangeRow.add(rangePages);
        rangeRow.add(fromPage);
        rangeRow.add(new JLabel("–"));
        rangeRow.add(toPage);
        form.add(rangeRow);
        JPanel copiesRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        copiesRow.add(new JLabel("Példányszám:"));
        copiesRow.add(copies);
        form.add(copiesRow);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(previewButton);
        buttons.add(printButton);
        buttons.add(cancelButton);
        printButton.setEnabled(services.length > 0);
        previewButton.addActionListener(e -> new app.forms.PagePreview(this).setVisible(true));
        printButton.addActionListener(e -> onPrint());
        cancelButton.addActionListener(e -> dispose());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(frame);
    }

    /** The number of pages the paragraphs take on the page format. */
    public final int getPageCount()
    {
        return layoutPages().size();
    }

    /** The first and last page chosen (1-based, inclusive). */
    final int[] chosenRange()
    {
        int pages = Math.max(1, getPageCount());
        if (allPages.isSelected()) {
            return new int[] { 1, pages };
        }
        int from = Math.min((Integer) fromPage.getValue(), pages);
        int to = Math.max(from, Math.min((Integer) toPage.getValue(), pages));
        return new int[] { from, to };
    }

    /** Page n (from 1) as on paper, a pixel a point: what the preview shows. */
    public final BufferedImage getPage(int n)
    {
        BufferedImage page = new BufferedImage((int) pageFormat.getWidth(), (int) pageFormat.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, page.getWidth(), page.getHeight());
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        new ParagraphPrintable(n - 1, n - 1).print(g, pageFormat, 0);
        g.dispose();
        return page;
    }

    /** The text of page n (from 1), a space after each of its lines. */
    public final String getPageText(int n)
    {
        StringBuilder sb = new StringBuilder();
        for (int[] span : layoutPages().get(n - 1)) {
            AttributedCharacterIterator it = paragraphs.get(span[0]).getIterator();
            for (char c = it.setIndex(span[1]); it.getIndex() < span[2]; c = it.next()) {
                sb.append(c);
            }
            sb.append(' ');
        }
        return sb.toString();
    }

    /** Prints page n (from 1), the page the preview shows, on the chosen printer with the chosen copies. */
    public final void printPage(int n)
    {
        rangePages.setSelected(true);
        fromPage.setValue(n);
        toPage.setValue(n);
        onPrint();
    }

    private void onPrint()
    {
        int index = printerBox.getSelectedIndex();
        if (index < 0 || index >= services.length) {
            Strings.showError(this, "Nincs elérhető nyomtató.");
            return;
        }
        PrinterJob job = PrinterJob.getPrinterJob();
        try {
            job.setPrintService(services[index]);
            if (print(job)) {
                dispose();
            }
        } catch (PrinterException | IOException e) {
            Strings.logError(e);
            Strings.showError(this, "A nyomtatás nem sikerült: " + e.getMessage());
        }
    }

    /**
     * Prints the chosen pages and copies with the job; false when the print quota of the document
     * window refuses them (its notice is shown).
     */
    final boolean print(PrinterJob job) throws PrinterException, IOException
    {
        int[] range = chosenRange();
        int pageCount = (range[1] - range[0] + 1) * (Integer) copies.getValue();
        boolean limited = frame != null && frame.canPrint();
        if (limited && pageCount > frame.getRemainingPrints()) {
            Strings.showWarning(this, frame.describePrintLimit());
            return false;
        }
        job.setJobName(docTitle == null ? Prompts.PRINT_TITLE : docTitle);
        job.setCopies((Integer) copies.getValue());
        if (tmpPdf != null) {
            List<String[]> plain = new ArrayList<>();
            for (AttributedString s : paragraphs) {
                plain.add(new String[] { isBold(s) ? "b" : "", textOf(s) });
            }
            PdfExporter.write(tmpPdf, docTitle == null ? "" : docTitle, plain);
            try (PDDocument pdf = Loader.loadPDF(tmpPdf)) {
                job.setPageable(new PageRange(new PDFPageable(pdf), range[0], range[1]));
                job.print();
            }
        } else {
            job.setPrintable(new ParagraphPrintable(range[0] - 1, range[1] - 1), pageFormat);
            job.print();
        }
        if (limited) {
            frame.recordPrint(System.currentTimeMillis(), pageCount);
        }
        return true;
    }

    private static String textOf(AttributedString s)
    {
        AttributedCharacterIterator it = s.getIterator();
        StringBuilder sb = new StringBuilder();
        for (char c = it.first(); c != AttributedCharacterIterator.DONE; c = it.next()) {
            sb.append(c);
        }
        return sb.toString().trim();
    }

    private static boolean isBold(AttributedString s)
    {
        Object w = s.getIterator().getAttribute(TextAttribute.WEIGHT);
        return w instanceof Float && (Float) w >= TextAttribute.WEIGHT_BOLD;
    }

    /** Each page as the list of (paragraph, start, end) line spans that it holds. */
    private List<List<int[]>> layoutPages()
    {
        FontRenderContext frc = new FontRenderContext(null, true, true);
        float width = (float) pageFormat.getImageableWidth();
        float height = (float) pageFormat.getImageableHeight();
        List<List<int[]>> pages = new ArrayList<>();
        List<int[]> page = new ArrayList<>();
        float y = 0;
        for (int p = 0; p < paragraphs.size(); p++) {
            AttributedCharacterIterator it = paragraphs.get(p).getIterator();
            LineBreakMeasurer m = new LineBreakMeasurer(it, frc);
            while (m.getPosition() < it.getEndIndex()) {
                int start = m.getPosition();
                TextLayout line = m.nextLayout(width);
                float h = line.getAscent() + line.getDescent() + line.getLeading();
                if (y + h > height && !page.isEmpty()) {
                    pages.add(page);
                    page = new ArrayList<>();
                    y = 0;
                }
                page.add(new int[] { p, start, m.getPosition() });
                y += h;
            }
            y += TEXT_SIZE / 2;
        }
        if (!page.isEmpty() || pages.isEmpty()) {
            pages.add(page);
        }
        return pages;
    }

    /** Draws the laid-out pages from first to last (0-based). */
    final class ParagraphPrintable implements Printable
    {
        private final int first;
        private final int last;
        private List<List<int[]>> pages;

        ParagraphPrintable(int first, int last)
        {
            this.first = first;
            this.last = last;
        }

        @Override
        public int print(Graphics g, PageFormat pf, int pageIndex)
        {
            if (pages == null) {
                pageFormat = pf;
                pages = layoutPages();
            }
            int index = first + pageIndex;
            if (index > last || index >= pages.size()) {
                return NO_SUCH_PAGE;
            }
            Graphics2D g2 = (Graphics2D) g;
            g2.translate(pf.getImageableX(), pf.getImageableY());
            FontRenderContext frc = g2.getFontRenderContext();
            float width = (float) pf.getImageableWidth();
            float y = 0;
            int lastParagraph = -1;
            for (int[] span : pages.get(index)) {
                if (lastParagraph >= 0 && span[0] != lastParagraph) {
                    y += TEXT_SIZE / 2;
                }
                lastParagraph = span[0];
                AttributedCharacterIterator it = paragraphs.get(span[0]).getIterator();
                LineBreakMeasurer m = new LineBreakMeasurer(it, frc);
                m.setPosition(span[1]);
                TextLayout line = m.nextLayout(width, span[2], false);
                if (line == null) {
                    continue;
                }
                y += line.getAscent();
                line.draw(g2, 0, y);
                y += line.getDescent() + line.getLeading();
            }
            return PAGE_EXISTS;
        }
    }

    /** The pages from..to (1-based) of a pageable. */
    private static final class PageRange implements java.awt.print.Pageable
    {
        private final java.awt.print.Pageable all;
        private final int from;
        private final int to;

        PageRange(java.awt.print.Pageable all, int from, int to)
        {
            this.all = all;
            this.from = Math.max(1, from);
            this.to = Math.min(all.getNumberOfPages(), to);
        }

        @Override
        public int getNumberOfPages()
        {
            return Math.max(0, to - from + 1);
        }

        @Override
        public PageFormat getPageFormat(int pageIndex)
        {
            return all.getPageFormat(from - 1 + pageIndex);
        }

        @Override
        public Printable getPrintable(int pageIndex)
        {
            return all.getPrintable(from - 1 + pageIndex);
        }
    }
}
