package forms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import app.forms.PagePreview;
import base.ContentItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.nio.file.Path;
import java.util.Vector;
import java.util.function.Predicate;

import javax.print.PrintServiceLookup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The print dialog lays the document out on pages and prints the chosen ones. */
class PrintDialogTest
{
    @TempDir
    Path dir;

    /** A printer job that "prints" into images and counts the pages it was given. */
    static final class CountingJob extends PrinterJob
    {
        Printable printable;
        Pageable pageable;
        PageFormat format = new PageFormat();
        int printed;
        int copies = 1;
        String name;

        @Override public void setPrintable(Printable painter) { printable = painter; }
        @Override public void setPrintable(Printable painter, PageFormat f) { printable = painter; format = f; }
        @Override public void setPageable(Pageable document) { pageable = document; }
        @Override public boolean printDialog() { return true; }
        @Override public PageFormat pageDialog(PageFormat page) { return page; }
        @Override public PageFormat defaultPage(PageFormat page) { return page; }
        @Override public PageFormat validatePage(PageFormat page) { return page; }
        @Override public void setCopies(int c) { copies = c; }
        @Override public int getCopies() { return copies; }
        @Override public String getUserName() { return "test"; }
        @Override public void setJobName(String n) { name = n; }
        @Override public String getJobName() { return name; }
        @Override public void cancel() { }
        @Override public boolean isCancelled() { return false; }

        @Override
        public void print() throws PrinterException
        {
            if (pageable != null) {
                printed = pageable.getNumberOfPages();
                return;
            }
            BufferedImage img = new BufferedImage(600, 850, BufferedImage.TYPE_INT_RGB);
            while (printable.print((Graphics2D) img.getGraphics(), format, printed) == Printable.PAGE_EXISTS) {
                printed++;
            }
        }
    }

    private static Vector paragraphs(int n)
    {
        Vector v = new Vector();
        for (int i = 1; i <= n; i++) {
            ContentItem item = new ContentItem(i + ". § Az ügyfél kérelmére a hatóság őrzi és kezeli az adatokat, "
                + "amelyeket a nyilvántartásba vételhez szükséges mértékben tart nyilván.", (byte) 0);
            v.add(item);
        }
        return v;
    }

    @Test
    void printsTheChosenPagesDirectly() throws Exception
    {
        PrintDialog[] d = new PrintDialog[1];
        SwingUtilities.invokeAndWait(() -> d[0] = new PrintDialog(paragraphs(80), null, "Teszt"));
        int pages = d[0].getPageCount();
        assertTrue(pages >= 3, "80 paragraphs take several pages: " + pages);

        CountingJob all = new CountingJob();
        assertTrue(d[0].print(all));
        assertEquals(pages, all.printed);

        d[0].rangePages.setSelected(true);
        d[0].fromPage.setValue(2);
        d[0].toPage.setValue(3);
        d[0].copies.setValue(2);
        CountingJob range = new CountingJob();
        d[0].print(range);
        assertEquals(2, range.printed, "pages 2-3 only");
        assertEquals(2, range.copies);
        assertEquals("Teszt", range.name);
        d[0].dispose();
    }

    @Test
    void outputModeZeroPrintsThroughTheTemporaryPdf() throws Exception
    {
        File pdfFile = dir.resolve("iratminta.pdf").toFile();
        PrintDialog[] d = new PrintDialog[1];
        SwingUtilities.invokeAndWait(() -> d[0] = new PrintDialog(paragraphs(3), null, pdfFile, "Kérelem"));
        CountingJob job = new CountingJob();
        d[0].print(job);
        assertEquals(1, job.printed);
        try (PDDocument pdf = Loader.loadPDF(pdfFile)) {
            String text = new PDFTextStripper().getText(pdf).replaceAll("\\s+", " ");
            assertTrue(text.contains("Kérelem"));
            assertTrue(text.contains("2. § Az ügyfél kérelmére a hatóság őrzi"));
        }
        d[0].dispose();
    }

    /** The first showing window that the test accepts, waited for. */
    private static Window waitForWindow(Predicate<Window> test) throws Exception
    {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && test.test(w)) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no such window");
    }

    /** The first component of the tree that the test accepts. */
    private static Component find(Container c, Predicate<Component> test)
    {
        for (Component k : c.getComponents()) {
            Component found = test.test(k) ? k : k instanceof Container ? find((Container) k, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(Container c, String text)
    {
        ((JButton) find(c, k -> k instanceof JButton && text.equals(((JButton) k).getText()))).doClick();
    }

    @Test
    void thePreviewShowsThePagesOneByOneAndOkPrintsTheOneShown() throws Exception
    {
        PrintDialog[] d = new PrintDialog[1];
        SwingUtilities.invokeAndWait(() -> d[0] = new PrintDialog(paragraphs(80), null, "Teszt"));
        int pages = d[0].getPageCount();
        SwingUtilities.invokeLater(() -> d[0].previewButton.doClick());
        Window preview = waitForWindow(w -> w instanceof PagePreview);
        JLabel number = (JLabel) find(preview, k -> k instanceof JLabel);
        assertEquals("1. oldal / " + pages, number.getText());
        SwingUtilities.invokeAndWait(() -> {
            click(preview, ">");
            click(preview, ">");
            click(preview, "<");
        });
        assertEquals("2. oldal / " + pages, number.getText());
        // without a printer OK ends in the print dialog's notice; with one the test would print
        assumeTrue(PrintServiceLookup.lookupPrintServices(null, null).length == 0);
        SwingUtilities.invokeLater(() -> click(preview, "OK"));
        Window notice = waitForWindow(w -> find(w, k -> k instanceof JOptionPane) != null);
        notice.dispose();
        assertFalse(preview.isShowing());
        assertArrayEquals(new int[] { 2, 2 }, d[0].chosenRange());
        CountingJob job = new CountingJob();
        d[0].print(job);
        assertEquals(1, job.printed);
        d[0].dispose();
    }
}
