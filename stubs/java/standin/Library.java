/*
 * Part of the server stand-in (see StandInServer): its data set, the invented documents listed in
 * stubs/resources/standin/index.txt, and the search over them.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Library
{
    private static final Locale HU = Locale.forLanguageTag("hu");
    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+");
    private static final char MARK_START = '\u263a';
    private static final char MARK_END = '\u263b';

    private final Map<Integer, StandInDoc> docs = new TreeMap<>();

    static Library load() throws IOException
    {
        Library lib = new Library();
        String index = new String(StandInDoc.resource("index.txt"), StandardCharsets.UTF_8);
        for (String name : index.split("\r?\n")) {
            name = name.trim();
            if (name.isEmpty() || name.startsWith("#")) {
                continue;
            }
            String text = new String(StandInDoc.resource("docs/" + name), StandardCharsets.UTF_8);
            StandInDoc doc = StandInDoc.parse(Arrays.asList(text.split("\r?\n")));
            String file = doc.get("File", null);
            if (file != null) {
                doc.file = StandInDoc.resource("docs/" + file);
            }
            lib.docs.put(doc.id(), doc);
        }
        return lib;
    }

    private ContentsTree tree;

    /** The contents tree, read on first use. */
    synchronized ContentsTree tree() throws IOException
    {
        if (this.tree == null) {
            this.tree = ContentsTree.load(this);
        }
        return this.tree;
    }

    /** Every document, by id. */
    java.util.Collection<StandInDoc> all()
    {
        return this.docs.values();
    }

    int size()
    {
        return this.docs.size();
    }

    StandInDoc get(String id)
    {
        try {
            return id == null ? null : this.docs.get(Integer.valueOf(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    String offlineIds()
    {
        StringJoiner j = new StringJoiner(",");
        for (StandInDoc d : this.docs.values()) {
            if (d.offline()) {
                j.add(String.valueOf(d.id()));
            }
        }
        return j.toString();
    }

    static List<String> words(String text)
    {
        List<String> list = new ArrayList<>();
        if (text != null) {
            Matcher m = WORD.matcher(text.toLowerCase(HU));
            while (m.find()) {
                list.add(m.group());
            }
        }
        return list;
    }

    private static boolean matches(String token, List<String> words)
    {
        for (String w : words) {
            if (token.startsWith(w)) {
                return true;
            }
        }
        return false;
    }

    /** How many words of the text match; -1 when some asked word is missing. */
    private static int count(String text, List<String> words)
    {
        List<String> tokens = words(text);
        int n = 0;
        for (String t : tokens) {
            if (matches(t, words)) {
                n++;
            }
        }
        for (String w : words) {
            boolean found = false;
            for (String t : tokens) {
                if (t.startsWith(w)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return -1;
            }
        }
        return n;
    }

    /** The text with each matching word between the marks. */
    static String mark(String text, List<String> words)
    {
        Matcher m = WORD.matcher(text);
        StringBuilder sb = new StringBuilder();
        int last = 0;
        while (m.find()) {
            if (matches(m.group().toLowerCase(HU), words)) {
                sb.append(text, last, m.start()).append(MARK_START).append(m.group()).append(MARK_END);
                last = m.end();
            }
        }
        return sb.append(text.substring(last)).toString();
    }

    private static final class Found
    {
        StandInDoc doc;
        boolean inTitle;
        int matches;
    }

    /** The SEARCH answer (see StandInServer). */
    String[] search(Map<String, String> args)
    {
        List<String> text = words(args.get("text"));
        List<String> title = words(args.get("title"));
        if (text.isEmpty() && title.isEmpty()) {
            return new String[] { "Error=Nincs keresőszó." };
        }
        List<Found> found = new ArrayList<>();
        for (StandInDoc d : this.docs.values()) {
            String full = d.fullTitle();
            String all = full + "\n" + d.searchText();
            int inText = text.isEmpty() ? 0 : count(all, text);
            int inTitle = title.isEmpty() ? 0 : count(full, title);
            if (inText < 0 || inTitle < 0) {
                continue;
            }
            Found f = new Found();
            f.doc = d;
            f.inTitle = !title.isEmpty() || count(full, text) > 0;
            f.matches = inText + inTitle;
            found.add(f);
        }
        found.sort(Comparator.comparing((Found f) -> !f.inTitle).thenComparing(f -> -f.matches)
            .thenComparing(f -> f.doc.id()));
        int from = number(args.get("from"), 0);
        int max = number(args.get("count"), Integer.MAX_VALUE);
        List<String> all = new ArrayList<>(text);
        all.addAll(title);
        List<String> lines = new ArrayList<>();
        lines.add("Total=" + found.size());
        for (int i = Math.max(0, from); i < found.size() && i - from < max; i++) {
            StandInDoc d = found.get(i).doc;
            lines.add("Hit=" + d.id() + "\t" + d.get("Kind", "0") + "\t" + clean(mark(d.fullTitle(), all)) + "\t"
                + clean(snippet(d.searchText(), text)));
        }
        return lines.toArray(new String[0]);
    }

    /** The first line of the text with a match, marked, cut to about 160 characters. */
    private static String snippet(String text, List<String> words)
    {
        if (words.isEmpty()) {
            return "";
        }
        for (String line : text.split("\n")) {
            String marked = mark(line.trim(), words);
            int at = marked.indexOf(MARK_START);
            if (at >= 0) {
                int start = Math.max(0, at - 60);
                int end = Math.min(marked.length(), start + 160);
                return (start > 0 ? "..." : "") + marked.substring(start, end) + (end < marked.length() ? "..." : "");
            }
        }
        return "";
    }

    private static String clean(String s)
    {
        return s.replaceAll("[\\t\\r\\n]+", " ").trim();
    }

    private static int number(String s, int defaultValue)
    {
        try {
            return s == null ? defaultValue : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
