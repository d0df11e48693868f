/*
 * Part of the server stand-in (see StandInServer): one invented document of its data set, read
 * from stubs/resources/standin/docs/<id>.txt, with its time states and its renderings.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StandInDoc
{
    static final Charset HTML_CHARSET = Charset.forName("ISO-8859-2");

    private static final Pattern LINK = Pattern.compile("\\[\\[(\\d+)\\|([^\\]]*)\\]\\]");
    private static final Pattern SECTION = Pattern.compile("^(\\d+(?:/[A-Z])?\\. §)\\s*\\|\\s*(.*)$");
    /** A picture line "{{caption}}", or "{{<document>k<section>|caption}}" for a picture of another document. */
    static final Pattern PICTURE = Pattern.compile("^\\{\\{(?:(\\d+k\\d+)\\|)?(.*)\\}\\}$");

    /** The line as text: a picture line gives its caption. */
    static String caption(String line)
    {
        Matcher m = PICTURE.matcher(line);
        return m.matches() ? m.group(2) : line;
    }

    /** One time state: the date (yyyyMMdd) from which it is in force, and its lines. */
    static final class State
    {
        final String date;
        final List<String> lines = new ArrayList<>();

        State(String date)
        {
            this.date = date;
        }
    }

    final Map<String, String> header = new LinkedHashMap<>();
    final List<State> states = new ArrayList<>();
    byte[] file;

    static StandInDoc parse(List<String> lines)
    {
        StandInDoc doc = new StandInDoc();
        State state = null;
        for (String line : lines) {
            if (line.startsWith("State:")) {
                state = new State(line.substring(6).trim());
                doc.states.add(state);
            } else if (state != null) {
                if (!line.isBlank()) {
                    state.lines.add(line.strip());
                }
            } else {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    doc.header.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
        }
        return doc;
    }

    String get(String key, String defaultValue)
    {
        return this.header.getOrDefault(key, defaultValue);
    }

    int id()
    {
        return Integer.parseInt(get("Id", "0"));
    }

    String title()
    {
        return get("Title", "");
    }

    String fullTitle()
    {
        String sub = get("Subtitle", "");
        return sub.isEmpty() ? title() : title() + " " + sub;
    }

    String format()
    {
        return get("Format", "act");
    }

    boolean offline()
    {
        return Boolean.parseBoolean(get("Offline", "false"));
    }

    String[] infoLines()
    {
        List<String> dates = new ArrayList<>();
        for (State s : this.states) {
            dates.add(s.date);
        }
        return new String[] { "Id=" + id(), "Kind=" + get("Kind", "0"), "TypeCode=" + get("TypeCode", "0"),
            "Type=" + get("Type", ""), "Title=" + title(), "Subtitle=" + get("Subtitle", ""), "FullTitle=" + fullTitle(),
            "States=" + String.join(",", dates), "Offline=" + offline(), "Pages=" + get("Pages", "").replace(' ', ',') };
    }

    /** The state in force on the date (yyyyMMdd; null: today): the latest that began by then. */
    State stateAt(String date)
    {
        String day = date == null || date.isEmpty() ? LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) : date;
        State found = null;
        for (State s : this.states) {
            if (s.date.compareTo(day) <= 0 && (found == null || s.date.compareTo(found.date) > 0)) {
                found = s;
            }
        }
        if (found == null && !this.states.isEmpty()) {
            found = this.states.get(0);
        }
        return found;
    }

    /** The words a search looks through: the current state's text without markup. */
    String searchText()
    {
        if ("docx".equals(format())) {
            return docxText();
        }
        State s = stateAt(null);
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String line : s.lines) {
            String text = "html".equals(format()) ? line.replaceAll("<[^>]*>", " ") : LINK.matcher(caption(line)).replaceAll("$2");
            sb.append(text.replace("#", "").replace("|", " ")).append('\n');
        }
        return sb.toString();
    }

    private String docxText()
    {
        if (this.file == null) {
            return "";
        }
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(this.file))) {
            java.util.zip.ZipEntry e;
            while ((e = zip.getNextEntry()) != null) {
                if ("word/document.xml".equals(e.getName())) {
                    String xml = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                    return xml.replaceAll("</w:p>", "\n").replaceAll("<[^>]*>", "");
                }
            }
        } catch (IOException ex) {
            StandInServer.log("bad docx " + id() + ": " + ex);
        }
        return "";
    }

    String contentType()
    {
        switch (format()) {
            case "docx":
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "editable":
                return "application/octet-stream";
            default:
                return "text/html; charset=ISO-8859-2";
        }
    }

    byte[] content(String date) throws IOException
    {
        switch (format()) {
            case "docx":
                return this.file;
            case "editable":
                return editable(stateAt(date));
            case "html":
                return encode(String.join("\n", stateAt(date).lines));
            default:
                return encode(actHtml(date));
        }
    }

    /** The act's time state as an HTML page: titles, table of contents, chapters and sections. */
    String actHtml(String date)
    {
        State s = stateAt(date);
        StringBuilder toc = new StringBuilder("<div class=\"toc\"><h3>Tartalomjegyzék</h3><ul>\n");
        StringBuilder body = new StringBuilder();
        int chapter = 0;
        for (String line : s.lines) {
            Matcher m = SECTION.matcher(line);
            if (line.startsWith("# ")) {
                String[] parts = line.substring(2).split("\\|", 2);
                chapter++;
                toc.append("<li><a href=\"#c").append(chapter).append("\">").append(esc(parts[0].trim() + (parts.length > 1 ? " " + parts[1].trim() : "")))
                    .append("</a></li>\n");
                body.append("<h3 id=\"c").append(chapter).append("\"><a name=\"c").append(chapter).append("\"></a>")
                    .append(esc(parts[0].trim()));
                if (parts.length > 1) {
                    body.append("<br>").append(esc(parts[1].trim()));
                }
                body.append("</h3>\n");
            } else if (m.matches()) {
                String anchor = "p" + m.group(1).replaceAll("[^0-9A-Z]", "");
                toc.append("<li><a href=\"#").append(anchor).append("\">").append(esc(m.group(1))).append(' ')
                    .append(esc(m.group(2))).append("</a></li>\n");
                body.append("<h4 id=\"").append(anchor).append("\"><a name=\"").append(anchor).append("\"></a>")
                    .append(esc(m.group(1))).append("</h4>\n<p class=\"heading\"><b>").append(esc(m.group(2)))
                    .append("</b></p>\n");
            } else {
                body.append("<p>").append(links(caption(line))).append("</p>\n");
            }
        }
        toc.append("</ul></div>\n");
        State next = null;
        for (State o : this.states) {
            if (o.date.compareTo(s.date) > 0 && (next == null || o.date.compareTo(next.date) < 0)) {
                next = o;
            }
        }
        String span = "Hatályos: " + day(s.date) + " -" + (next == null ? "" : " " + day(next.date) + " előtti napig");
        return "<html><head><title>" + esc(title()) + "</title></head><body>\n<h1>" + esc(title()) + "</h1>\n<h2>"
            + esc(get("Subtitle", "")) + "</h2>\n<p class=\"state\">" + esc(span) + "</p>\n" + toc + body
            + "</body></html>\n";
    }

    private static String day(String yyyymmdd)
    {
        return yyyymmdd.substring(0, 4) + ". " + yyyymmdd.substring(4, 6) + ". " + yyyymmdd.substring(6, 8) + ".";
    }

    /** Text with its [[id|words]] links as HTML links to the other documents. */
    private static String links(String line)
    {
        Matcher m = LINK.matcher(line);
        StringBuilder sb = new StringBuilder();
        int last = 0;
        while (m.find()) {
            sb.append(esc(line.substring(last, m.start())));
            sb.append("<a href=\"http://documents/").append(m.group(1)).append("\">").append(esc(m.group(2))).append("</a>");
            last = m.end();
        }
        sb.append(esc(line.substring(last)));
        return sb.toString();
    }

    static String esc(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** ISO-8859-2 bytes; a character outside it is written as a numeric character reference. */
    private static byte[] encode(String html)
    {
        CharsetEncoder enc = HTML_CHARSET.newEncoder();
        StringBuilder sb = new StringBuilder(html.length());
        for (int i = 0; i < html.length(); i++) {
            char c = html.charAt(i);
            if (enc.canEncode(c)) {
                sb.append(c);
            } else {
                sb.append("&#").append((int)c).append(';');
            }
        }
        return sb.toString().getBytes(HTML_CHARSET);
    }

    /**
     * An editable template's paragraph stream: per paragraph its text (UTF), alignment, one run
     * (font family, size less 6, style bits: 1 bold, colour, start, end). "# " lines are centred
     * bold headings.
     */
    private static byte[] editable(State s) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (String line : s.lines) {
            boolean heading = line.startsWith("# ");
            String text = heading ? line.substring(2) : line;
            out.writeUTF(text);
            out.writeByte(heading ? 1 : 0);
            out.writeByte(1);
            out.writeUTF("Times New Roman");
            out.writeByte(heading ? 8 : 6);
            out.writeByte(heading ? 1 : 0);
            out.writeByte(0);
            out.writeInt(0);
            out.writeInt(text.length());
        }
        out.flush();
        return bytes.toByteArray();
    }

    static byte[] resource(String name) throws IOException
    {
        try (InputStream in = StandInDoc.class.getResourceAsStream("/standin/" + name)) {
            if (in == null) {
                throw new IOException("missing resource standin/" + name);
            }
            return in.readAllBytes();
        }
    }
}
