/*
 * Stand-in (part of the server stand-in, see StandInServer): the requests of the change-monitoring,
 * related-documents and saved-forms windows, answered from the documents in stubs/resources/standin/.
 *
 * MONITOR&ids=a,b,...             "changeAlertIds=id,..." the documents with a time state still to
 *                                 come, "diffIds=id,..." those with two or more time states,
 *                                 "gazetteDates=id:yyyyMMdd,..." their promulgation dates (header
 *                                 "Gazette:"); unknown ids are left out
 * RELATED&id=n&roottext=t&rltypes=..&tags=..[&rowids=a b ...]
 *                                 without rowids: the documents that document n links to,
 *                                 "Doc=title<TAB>id" each (the one titled t first); with rowids:
 *                                 "Row=id" for each other document whose text links to one of them
 * NSDICT&uri=u                    the namespace dictionary of XML form u (forms/<u>.dict), a
 *                                 "Line=..." per line; unknown: "Error=<why>"
 * XSD&ns=n                        the schema (forms/<name>.xsd) of namespace name n, as is, where
 *                                 name is n's last path part without '#'; unknown: empty
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FormsRequests
{
    private static final Pattern LINK = Pattern.compile("\\[\\[(\\d+)\\|([^\\]]*)\\]\\]");
    private static final Pattern HREF = Pattern.compile("http://documents/(\\d+)");
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_-]+");

    private FormsRequests()
    {
    }

    static void register(Map<String, StandInServer.Handler> handlers)
    {
        handlers.put("MONITOR", (lib, args, body) -> monitor(lib, args.get("ids")));
        handlers.put("RELATED", (lib, args, body) -> related(lib, args));
        handlers.put("NSDICT", (lib, args, body) -> dictionary(args.get("uri")));
        handlers.put("XSD", (lib, args, body) -> schema(args.get("ns")));
    }

    static StandInServer.Reply monitor(Library lib, String ids)
    {
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        StringJoiner alerts = new StringJoiner(",");
        StringJoiner diffs = new StringJoiner(",");
        StringJoiner gazette = new StringJoiner(",");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            StandInDoc doc = lib.get(id);
            if (doc == null) {
                continue;
            }
            boolean future = false;
            for (StandInDoc.State s : doc.states) {
                future |= s.date.compareTo(today) > 0;
            }
            if (future) {
                alerts.add(String.valueOf(doc.id()));
            }
            if (doc.states.size() > 1) {
                diffs.add(String.valueOf(doc.id()));
            }
            String date = doc.get("Gazette", null);
            if (date != null) {
                gazette.add(doc.id() + ":" + date);
            }
        }
        return StandInServer.Reply.text("changeAlertIds=" + alerts, "diffIds=" + diffs, "gazetteDates=" + gazette);
    }

    /** The ids a document's text links to, in order, each once. */
    static Set<Integer> linksOf(StandInDoc doc)
    {
        Set<Integer> targets = new LinkedHashSet<>();
        for (StandInDoc.State s : doc.states) {
            for (String line : s.lines) {
                Matcher m = LINK.matcher(line);
                while (m.find()) {
                    targets.add(Integer.valueOf(m.group(1)));
                }
                m = HREF.matcher(line);
                while (m.find()) {
                    targets.add(Integer.valueOf(m.group(1)));
                }
            }
        }
        return targets;
    }

    static StandInServer.Reply related(Library lib, Map<String, String> args)
    {
        StandInDoc doc = lib.get(args.get("id"));
        if (doc == null) {
            return StandInServer.Reply.text("Error=Nincs ilyen dokumentum: " + args.get("id"));
        }
        List<String> out = new ArrayList<>();
        String rows = args.get("rowids");
        if (rows == null || rows.isBlank()) {
            String root = args.get("roottext");
            Map<Integer, String> found = new LinkedHashMap<>();
            for (Integer target : linksOf(doc)) {
                StandInDoc t = lib.get(String.valueOf(target));
                if (t != null && t.id() != doc.id()) {
                    found.put(t.id(), t.title());
                }
            }
            for (Map.Entry<Integer, String> e : found.entrySet()) {
                String line = "Doc=" + e.getValue() + "\t" + e.getKey();
                if (e.getValue().equals(root)) {
                    out.add(0, line);
                } else {
                    out.add(line);
                }
            }
        } else {
            Set<Integer> wanted = new LinkedHashSet<>();
            for (String r : rows.trim().split("\\s+")) {
                wanted.add(Integer.valueOf(r));
            }
            for (StandInDoc other : lib.all()) {
                if (other.id() == doc.id() || wanted.contains(other.id())) {
                    continue;
                }
                for (Integer target : linksOf(other)) {
                    if (wanted.contains(target)) {
                        out.add("Row=" + other.id());
                        break;
                    }
                }
            }
        }
        return StandInServer.Reply.text(out.toArray(new String[0]));
    }

    static StandInServer.Reply dictionary(String uri) throws IOException
    {
        if (uri == null || !NAME.matcher(uri).matches()) {
            return StandInServer.Reply.text("Error=Ismeretlen névtér: " + uri);
        }
        byte[] bytes;
        try {
            bytes = StandInDoc.resource("forms/" + uri + ".dict");
        } catch (IOException e) {
            return StandInServer.Reply.text("Error=Ismeretlen névtér: " + uri);
        }
        List<String> out = new ArrayList<>();
        for (String line : new String(bytes, StandardCharsets.UTF_8).split("\r?\n")) {
            if (!line.isBlank() && !line.startsWith("//")) {
                out.add("Line=" + line.strip());
            }
        }
        return StandInServer.Reply.text(out.toArray(new String[0]));
    }

    static StandInServer.Reply schema(String ns) throws IOException
    {
        String name = ns == null ? "" : ns.replace("#", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        if (!NAME.matcher(name).matches()) {
            return new StandInServer.Reply(new byte[0], "application/xml");
        }
        try {
            return new StandInServer.Reply(StandInDoc.resource("forms/" + name + ".xsd"), "application/xml");
        } catch (IOException e) {
            return new StandInServer.Reply(new byte[0], "application/xml");
        }
    }
}
