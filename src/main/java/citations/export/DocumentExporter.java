package citations.export;

import citations.Owner;
import settings.PageSettings;
import settings.ScaleMode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.ProgressMonitor;

/**
 * Saves a document, or its selected paragraphs, as HTML. With page settings the file is a Word
 * document (.doc): HTML in Word's own form, with the A4 page, the running header (when visible) and
 * the zoom of the scale mode, which Word opens as a document; without them it is a plain web page.
 */
public class DocumentExporter
{
    private final Owner owner;
    private final PageSettings pageSettings;
    private final List selection;
    private final String title;
    private File target;
    private boolean showProgress = true;

    public DocumentExporter(Owner owner, PageSettings pageSettings, List selection, String title)
    {
        this.owner = owner;
        this.pageSettings = pageSettings;
        this.selection = selection;
        this.title = title;
    }

    public void setShowProgress(boolean showProgress)
    {
        this.showProgress = showProgress;
    }

    public void setTarget(File target)
    {
        this.target = target;
    }

    /** Writes the file: the document's label as its heading, then its paragraphs (all or the selected ones). */
    public void execute() throws IOException
    {
        if (owner == null || owner.getDocument() == null) {
            throw new IOException("A dokumentum nincs betöltve.");
        }
        List<ExportItems.Part> parts = ExportItems.of(owner, selection, true);
        ProgressMonitor progress = showProgress && !java.awt.GraphicsEnvironment.isHeadless()
            ? new ProgressMonitor(null, title, null, 0, parts.size()) : null;
        String label = owner.getDisplayLabel();
        HtmlBuilder b = new HtmlBuilder();
        if (pageSettings != null) {
            b.open("html").attr("xmlns:o", "urn:schemas-microsoft-com:office:office")
                .attr("xmlns:w", "urn:schemas-microsoft-com:office:word")
                .attr("xmlns", "http://www.w3.org/TR/REC-html40").unescaped();
        } else {
            b.html();
        }
        b.head().text("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">")
            .newLine().title(escape(label)).newLine();
        if (pageSettings != null) {
            b.text(wordOptions()).newLine();
        }
        b.close().newLine().body().newLine();
        if (pageSettings != null && pageSettings.isHeaderVisible()) {
            b.open("div").attr("style", "mso-element:header").attr("id", "h1").open("p").text(escape(label)).close(2).newLine();
        }
        if (pageSettings != null) {
            b.open("div").attr("class", "Section1").unescaped();
        }
        b.open("h1").text(escape(label)).close().newLine();
        int n = 0;
        for (ExportItems.Part part : parts) {
            boolean heading = part.item.getLevel() > 0;
            b.open(heading ? "h3" : "p").text(escape(part.text).replace("\n", "<br>")).close().newLine();
            if (progress != null) {
                if (progress.isCanceled()) {
                    break;
                }
                progress.setProgress(++n);
            }
        }
        if (pageSettings != null) {
            b.close();
        }
        b.close().close();
        if (progress != null) {
            progress.close();
        }
        Files.write(target.toPath(), b.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Word's view options and the page (A4 with 2 cm margins when fitted to the page). */
    private String wordOptions()
    {
        int zoom = pageSettings.getScaleMode() == ScaleMode.NO_SCALE ? 100 : 0;
        StringBuilder sb = new StringBuilder("<!--[if gte mso 9]><xml><w:WordDocument><w:View>Print</w:View>");
        if (zoom > 0) {
            sb.append("<w:Zoom>").append(zoom).append("</w:Zoom>");
        } else {
            sb.append(pageSettings.getScaleMode() == ScaleMode.FIT_PAGE ? "<w:Zoom>full-page</w:Zoom>" : "<w:Zoom>best-fit</w:Zoom>");
        }
        sb.append("</w:WordDocument></xml><![endif]-->\n<style>\n");
        if (pageSettings.isFitToPage()) {
            sb.append("@page Section1 { size: 21cm 29.7cm; margin: 2cm 2cm 2cm 2cm;");
            if (pageSettings.isHeaderVisible()) {
                sb.append(" mso-header: h1;");
            }
            sb.append(" }\n");
        }
        sb.append("div.Section1 { page: Section1; }\n</style>");
        return sb.toString();
    }

    static String escape(String s)
    {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
