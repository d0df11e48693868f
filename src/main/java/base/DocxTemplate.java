package base;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * A form template delivered as a .docx: its bytes, its title (docProps/core.xml), its text as simple
 * HTML for the preview, and a "clean" copy without the explanatory footnotes.
 */
public class DocxTemplate
{
    private static final Pattern PARAGRAPH = Pattern.compile("<w:p[ >].*?</w:p>|<w:p/>", Pattern.DOTALL);
    private static final Pattern TEXT = Pattern.compile("<w:t(?: [^>]*)?>(.*?)</w:t>", Pattern.DOTALL);
    private static final Pattern FOOTNOTE_REF = Pattern.compile("<w:r>(?:(?!</w:r>).)*<w:footnoteReference [^>]*/>.*?</w:r>", Pattern.DOTALL);
    private static final Pattern TITLE = Pattern.compile("<dc:title>(.*?)</dc:title>", Pattern.DOTALL);

    private final byte[] data;
    private String title = "";
    private String body = "";
    private String fileName = "iratminta.docx";

    public DocxTemplate(InputStream in) throws IOException
    {
        try (InputStream input = in) {
            this.data = input.readAllBytes();
        }
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if ("word/document.xml".equals(entry.getName())) {
                    body = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                } else if ("docProps/core.xml".equals(entry.getName())) {
                    Matcher m = TITLE.matcher(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                    if (m.find()) {
                        title = unescape(m.group(1));
                    }
                }
            }
        }
        if (!title.isEmpty()) {
            fileName = title.replaceAll("[\\\\/:*?\"<>|]", "_") + ".docx";
        }
    }

    public String getTitle()
    {
        return title;
    }

    /** The paragraphs of the template as HTML paragraphs. */
    public String getContent()
    {
        StringBuilder sb = new StringBuilder();
        Matcher p = PARAGRAPH.matcher(body);
        while (p.find()) {
            StringBuilder line = new StringBuilder();
            Matcher t = TEXT.matcher(p.group());
            while (t.find()) {
                line.append(t.group(1));
            }
            sb.append("<p>").append(line.length() == 0 ? "&nbsp;" : line).append("</p>\n");
        }
        return sb.toString();
    }

    /** The name offered for the download: the title made safe for a file name, with .docx. */
    public String getFileName()
    {
        return fileName;
    }

    public byte[] getData()
    {
        return data.clone();
    }

    /** The .docx with the footnote references taken out of the text. */
    public byte[] getCleanData() throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
             ZipOutputStream zout = new ZipOutputStream(out)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                byte[] bytes = zip.readAllBytes();
                if ("word/document.xml".equals(entry.getName())) {
                    String xml = new String(bytes, StandardCharsets.UTF_8);
                    bytes = FOOTNOTE_REF.matcher(xml).replaceAll("").getBytes(StandardCharsets.UTF_8);
                }
                zout.putNextEntry(new ZipEntry(entry.getName()));
                zout.write(bytes);
                zout.closeEntry();
            }
        }
        return out.toByteArray();
    }

    private static String unescape(String s)
    {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }
}
