/*
 * Stand-in for the service's server (the real one can't be had): a small HTTP server on 127.0.0.1
 * that answers the client's requests from the invented documents in stubs/resources/standin/.
 * Start: mvn -q compile exec:java -Dexec.mainClass=standin.StandInServer -Dexec.args=8089
 * (the client's settings "server.primary"/"server.fallback" point at it; default port 8089).
 *
 * Requests (GET or POST <base>/kerem?COMMAND&key=value&..., values URL-encoded UTF-8) and their
 * answers (status 200; text answers are UTF-8 lines "Key=value"). The client lists the same in
 * app.net.Commands.
 *
 * PING&ClientId=c                 "Online" (a POSTed message is logged); after the line "exit" on
 *                                 the server's console, "CMD=EXIT" instead: the clients shut down
 * LICENSE&ClientId=c&ver=V1&clientversion=v&test=false   always "License=REFUSED" and "Message=<why>"
 * PERMISSIONS&ClientId=c          "Allowed=id,id,..." the documents marked "Offline: true"
 * DOCINFO&id=n                    "Id", "Kind", "TypeCode", "Type", "Title", "Subtitle", "FullTitle",
 *                                 "States=yyyyMMdd,...", "Offline"; unknown id: "Error=<why>"
 * DOCUMENT&id=n[&state=yyyyMMdd]  the document: an act or page as HTML in ISO-8859-2 (the time state
 *                                 in force on the date; without one, today), a .docx form template
 *                                 as is, an editable template as its paragraph stream; unknown: empty
 * UNITS&id=n[&state=yyyyMMdd]     the act's time state as units for the page view: "State=yyyyMMdd",
 *                                 then per line "Unit=level<TAB>title<TAB>text" (level 1 chapter
 *                                 "# I. FEJEZET | title", 2 section "1. § | title", 0 text with its
 *                                 [[id|words]] links as their words); unknown or not an act: "Error=<why>"
 *                                 and per link of a text unit "Link=u<TAB>offset<TAB>length<TAB>id<TAB>unit"
 *                                 (u: the unit's number from 1; unit: the target's unit when the link
 *                                 words are followed by "n. §" of the target act, else 1, the document)
 *                                 and after a picture unit (its caption as text) "Image=u<TAB>code" (code
 *                                 "<document>k<section>" for a picture of another document, else empty)
 * IMAGE&id=n&section=s            the picture at unit s of the document's current state: a PNG (the
 *                                 placeholder picture.png); no picture there: empty
 * REVERSE&id=n[&state=yyyyMMdd]   the court decisions citing units of the act: "Reverse=u<TAB>id<TAB>flags"
 *                                 per citing link ("n. §" after the link words; u: that unit's number in the
 *                                 act's time state in force on the date; flags 2: the decision is published under a primary code)
 * CODELIST                        the publication codes that make a court decision of a type primary:
 *                                 "Group=typecode<TAB>code code ..." per type (codes.txt "Group=" lines)
 * PARAGRAPHS&id=n&unit=u[&to=v][&state=yyyyMMdd]   the paragraphs a link points at: "Title=<title>", "State=yyyyMMdd",
 *                                 then "Unit=level<TAB>title<TAB>text" for unit u and the text units
 *                                 after it, through the paragraph of unit v; not found: "Error=<why>"
 * SEARCH&text=w[&title=w][&from=i][&count=n]   every word of text must occur in the title or the
 *                                 text of the document's current state, every word of title in its
 *                                 title (case-insensitive, word prefixes). "Total=n", then per hit
 *                                 "Hit=id<TAB>kind<TAB>title<TAB>snippet", matches marked U+263A..U+263B,
 *                                 title hits first, then by the number of matches
 * SEARCH&ver=V2&must=w&searchtype=LASTWORD|LASTWORDPREFIX&title=b&precedent=b   the same search
 *                                 from app.comm.SearchQuery's query string (see SearchRequests)
 * TREE&node=n                     the children of a folder of the contents tree (tree.txt; 0 is
 *                                 the top level): "Node=id<TAB>name" per folder, "Doc=id<TAB>title"
 *                                 per document
 * CODES, and SEARCH with the search window's criteria   the filter code lists and the search
 *                                 with terms, filters, order and pages (see SearchRequests)
 * MONITOR, RELATED, NSDICT, XSD  the change-monitoring, related-documents and forms requests (see
 *                                 FormsRequests)
 * anything else                   "Error=Ismeretlen kérés: <command>"
 *
 * A new request is one entry in HANDLERS below.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

public final class StandInServer
{
    /** One request's handler: the command's arguments and the POSTed body (empty for GET). */
    public interface Handler
    {
        Reply handle(Library library, Map<String, String> args, byte[] body) throws IOException;
    }

    /** An answer: its bytes and content type. */
    public static final class Reply
    {
        final byte[] bytes;
        final String contentType;

        public Reply(byte[] bytes, String contentType)
        {
            this.bytes = bytes;
            this.contentType = contentType;
        }

        /** A text answer: the lines "Key=value" in UTF-8. */
        public static Reply text(String... lines)
        {
            return new Reply((String.join("\r\n", lines) + "\r\n").getBytes(StandardCharsets.UTF_8),
                "text/plain; charset=UTF-8");
        }
    }

    private static final java.util.regex.Pattern SECTION_LINE = java.util.regex.Pattern.compile("^(\\d+(?:/[A-Z])?\\. §)\\s*\\|\\s*(.*)$");
    private static final java.util.regex.Pattern LINK_WORDS = java.util.regex.Pattern.compile("\\[\\[(\\d+)\\|([^\\]]*)\\]\\](\\s*(\\d+(?:/[A-Z])?)\\. §)?");

    private static int countLinks(java.util.List<String> out)
    {
        int n = 0;
        for (String line : out) {
            if (line.startsWith("Link=") || line.startsWith("State=") || line.startsWith("Image=")) {
                n++;
            }
        }
        return n;
    }

    /** The REVERSE answer: the court decisions (kind 5) whose current text links to a unit of the act. */
    private static String[] reverseLines(Library lib, String id, String date) throws java.io.IOException
    {
        java.util.List<String> out = new java.util.ArrayList<>();
        StandInDoc act = lib.get(id);
        StandInDoc.State state = act == null || !"act".equals(act.format()) ? null : act.stateAt(date);
        for (StandInDoc doc : lib.all()) {
            StandInDoc.State citing = state == null || !"5".equals(doc.get("Kind", "")) ? null : doc.stateAt(null);
            for (String line : citing == null ? java.util.List.<String>of() : citing.lines) {
                java.util.regex.Matcher m = LINK_WORDS.matcher(line);
                while (m.find()) {
                    if (!m.group(1).equals(id) || m.group(4) == null) {
                        continue;
                    }
                    for (int i = 0; i < state.lines.size(); i++) {
                        if (state.lines.get(i).startsWith(m.group(4) + ". §")) {
                            boolean primary = java.util.Arrays.asList(doc.get("Pages", "").split(" ")).contains("1");
                            out.add("Reverse=" + (i + 1) + "\t" + doc.id() + "\t" + (primary ? 2 : 0));
                            break;
                        }
                    }
                }
            }
        }
        return out.toArray(new String[0]);
    }

    /** The "Group=" lines of codes.txt (the CODELIST answer). */
    private static String[] codeGroups() throws java.io.IOException
    {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (String line : new String(StandInDoc.resource("codes.txt"), java.nio.charset.StandardCharsets.UTF_8).split("\r?\n")) {
            if (line.startsWith("Group=")) {
                out.add(line);
            }
        }
        return out.toArray(new String[0]);
    }

    /**
     * The "Link=" lines of a text unit: where each [[id|words]] link stands in the text without
     * markup, and the target act's unit when "n. §" follows the words (in the target's time state in
     * force on the date of the linking state).
     */
    private static java.util.List<String> linkLines(Library lib, int unitNo, String line, String date)
    {
        java.util.List<String> links = new java.util.ArrayList<>();
        java.util.regex.Matcher m = LINK_WORDS.matcher(line);
        int removed = 0;
        while (m.find()) {
            int offset = m.start() - removed;
            String words = m.group(2);
            int target = 1;
            StandInDoc doc = m.group(4) == null ? null : lib.get(m.group(1));
            StandInDoc.State state = doc == null ? null : doc.stateAt(date);
            for (int i = 0; state != null && i < state.lines.size(); i++) {
                if (state.lines.get(i).startsWith(m.group(4) + ". §")) {
                    target = i + 1;
                    break;
                }
            }
            links.add("Link=" + unitNo + "\t" + offset + "\t" + words.length() + "\t" + m.group(1) + "\t" + target);
            removed += (m.end(2) + 2 - m.start()) - words.length();
        }
        return links;
    }

    private static int parseInt(String s, int fallback)
    {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Set by the console line "exit": the pings are answered with the EXIT command. */
    static volatile boolean exitClients;

    /** The requests this server answers, by command word. */
    public static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();

    static {
        HANDLERS.put("PING", (lib, args, body) -> {
            if (body.length > 0) {
                log("message from " + args.get("ClientId") + ": " + new String(body, StandardCharsets.UTF_8));
            }
            return exitClients ? Reply.text("CMD=EXIT") : Reply.text("Online");
        });
        HANDLERS.put("LICENSE", (lib, args, body) -> Reply.text("License=REFUSED",
            "Message=Ehhez az ügyfélazonosítóhoz nem tartozik érvényes előfizetés."));
        HANDLERS.put("PERMISSIONS", (lib, args, body) -> Reply.text("Allowed=" + lib.offlineIds()));
        HANDLERS.put("DOCINFO", (lib, args, body) -> {
            StandInDoc doc = lib.get(args.get("id"));
            return doc == null ? Reply.text("Error=Nincs ilyen dokumentum: " + args.get("id")) : Reply.text(doc.infoLines());
        });
        HANDLERS.put("DOCUMENT", (lib, args, body) -> {
            StandInDoc doc = lib.get(args.get("id"));
            if (doc == null) {
                return new Reply(new byte[0], "application/octet-stream");
            }
            return new Reply(doc.content(args.get("state")), doc.contentType());
        });
        HANDLERS.put("UNITS", (lib, args, body) -> {
            StandInDoc doc = lib.get(args.get("id"));
            StandInDoc.State state = doc == null || !"act".equals(doc.format()) ? null : doc.stateAt(args.get("state"));
            if (state == null) {
                return Reply.text("Error=Nincs ilyen jogszabály: " + args.get("id"));
            }
            java.util.List<String> out = new java.util.ArrayList<>();
            out.add("State=" + state.date);
            for (String line : state.lines) {
                String text = line.replaceAll("\\[\\[\\d+\\|([^\\]]*)\\]\\]", "$1");
                java.util.regex.Matcher m = SECTION_LINE.matcher(text);
                java.util.regex.Matcher p = StandInDoc.PICTURE.matcher(text);
                if (text.startsWith("# ")) {
                    String[] parts = text.substring(2).split("\\|", 2);
                    out.add("Unit=1\t" + parts[0].trim() + "\t" + (parts.length > 1 ? parts[1].trim() : ""));
                } else if (m.matches()) {
                    out.add("Unit=2\t" + m.group(1) + "\t" + m.group(2));
                } else if (p.matches()) {
                    out.add("Unit=0\t\t" + p.group(2));
                    out.add("Image=" + (out.size() - countLinks(out)) + "\t" + (p.group(1) == null ? "" : p.group(1)));
                } else {
                    out.add("Unit=0\t\t" + text);
                    out.addAll(linkLines(lib, out.size() - countLinks(out), line, state.date));
                }
            }
            return Reply.text(out.toArray(new String[0]));
        });
        HANDLERS.put("CODELIST", (lib, args, body) -> Reply.text(codeGroups()));
        HANDLERS.put("REVERSE", (lib, args, body) -> Reply.text(reverseLines(lib, args.get("id"), args.get("state"))));
        HANDLERS.put("PARAGRAPHS", (lib, args, body) -> {
            StandInDoc doc = lib.get(args.get("id"));
            StandInDoc.State state = doc == null || !"act".equals(doc.format()) ? null : doc.stateAt(args.get("state"));
            int unit = parseInt(args.get("unit"), 0);
            int to = Math.max(unit, parseInt(args.get("to"), unit));
            if (state == null || unit < 1 || unit > state.lines.size()) {
                return Reply.text("Error=Nincs ilyen bekezdés: " + args.get("id") + "/" + args.get("unit"));
            }
            java.util.List<String> out = new java.util.ArrayList<>();
            out.add("Title=" + doc.title());
            out.add("State=" + state.date);
            for (int i = unit - 1; i < state.lines.size(); i++) {
                String text = state.lines.get(i).replaceAll("\\[\\[\\d+\\|([^\\]]*)\\]\\]", "$1");
                java.util.regex.Matcher m = SECTION_LINE.matcher(text);
                boolean heading = text.startsWith("# ") || m.matches();
                // the paragraph of a unit ends before the next heading
                if (i > unit - 1 && heading && i >= to) {
                    break;
                }
                if (text.startsWith("# ")) {
                    String[] parts = text.substring(2).split("\\|", 2);
                    out.add("Unit=1\t" + parts[0].trim() + "\t" + (parts.length > 1 ? parts[1].trim() : ""));
                } else if (m.matches()) {
                    out.add("Unit=2\t" + m.group(1) + "\t" + m.group(2));
                } else {
                    out.add("Unit=0\t\t" + StandInDoc.caption(text));
                }
            }
            return Reply.text(out.toArray(new String[0]));
        });
        HANDLERS.put("IMAGE", (lib, args, body) -> {
            StandInDoc doc = lib.get(args.get("id"));
            StandInDoc.State state = doc == null ? null : doc.stateAt(null);
            int section = parseInt(args.get("section"), 0);
            boolean picture = state != null && section >= 1 && section <= state.lines.size()
                && StandInDoc.PICTURE.matcher(state.lines.get(section - 1)).matches();
            return picture ? new Reply(StandInDoc.resource("picture.png"), "image/png") : new Reply(new byte[0], "application/octet-stream");
        });
        HANDLERS.put("SEARCH", (lib, args, body) -> Reply.text(lib.search(args)));
        HANDLERS.put("TREE", (lib, args, body) -> Reply.text(lib.tree().answer(args.get("node"))));
        FormsRequests.register(HANDLERS);
        SearchRequests.register(HANDLERS);
    }

    private final Library library;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "standin");
        t.setDaemon(true);
        return t;
    });

    private StandInServer(int port, Library library) throws IOException
    {
        this.library = library;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/kerem", this::serve);
        this.server.setExecutor(this.executor);
    }

    /** Starts a server on 127.0.0.1 at the port (0: a free one) with the shipped documents. */
    public static StandInServer start(int port) throws IOException
    {
        StandInServer s = new StandInServer(port, Library.load());
        s.server.start();
        return s;
    }

    public int getPort()
    {
        return this.server.getAddress().getPort();
    }

    /** The address for the client's "server.primary" setting. */
    public String getUrl()
    {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop()
    {
        this.server.stop(0);
        this.executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8089;
        StandInServer s = start(port);
        log("listening on " + s.getUrl() + "/kerem (" + s.library.size() + " documents); type \"exit\" to shut the clients down");
        java.io.BufferedReader console = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null;) {
            if ("exit".equals(line.trim())) {
                exitClients = true;
                log("the clients are told to exit");
            }
        }
    }

    private void serve(HttpExchange ex) throws IOException
    {
        try (ex) {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String query = ex.getRequestURI().getRawQuery();
            String[] parts = query == null ? new String[] { "" } : query.split("&");
            String command = decode(parts[0]);
            Map<String, String> args = new LinkedHashMap<>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                if (eq > 0) {
                    args.put(decode(parts[i].substring(0, eq)), decode(parts[i].substring(eq + 1)));
                } else if (!parts[i].isEmpty()) {
                    args.put(decode(parts[i]), "");
                }
            }
            Handler handler = HANDLERS.get(command);
            Reply reply;
            try {
                reply = handler == null ? Reply.text("Error=Ismeretlen kérés: " + command)
                    : handler.handle(this.library, args, body);
            } catch (RuntimeException e) {
                reply = Reply.text("Error=" + e);
            }
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(200, reply.bytes.length == 0 ? -1 : reply.bytes.length);
            if (reply.bytes.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.bytes);
                }
            }
        }
    }

    private static String decode(String s)
    {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static void log(String message)
    {
        System.err.println("[standin] " + message);
    }
}
