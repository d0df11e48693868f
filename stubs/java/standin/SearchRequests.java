/*
 * Stand-in for the server's search of the search window (the real one can't be had): the CODES
 * request and the criteria form of SEARCH, answered from the invented documents and from
 * stubs/resources/standin/codes.txt.
 *
 * CODES&group=GENERAL   the filter code lists: the "Type", "Issuer", "Category", "LawArea",
 *                       "Keyword", "PrecedentType", "PrecedentIssuer", "PrecedentYear", "AbType"
 *                       lines of codes.txt, and "Year=yyyy<TAB>LAW|CASE" per year of the documents
 * SEARCH&must=e&mustnot=e&intitle=e&intitlenot=e&extra=e|e...   (any of them), with the filters
 *       years, numbers, types, issuers, categories, lawareas, keywords, required, access, hidden
 *       (values separated by spaces), the flags lines, precedent, effective (leaves out the
 *       documents marked "Repealed:"), noabacts, allinparagraph (the words of each term in one
 *       paragraph), wordsinparagraph (the words of all text terms in one paragraph), exact (whole
 *       words, not word beginnings), split (the rows by category, each category under a header row
 *       "Row=0<TAB>category<TAB>0<TAB>0<TAB>name"), titleonly, order=GORDER|GORDER_WITHOUT_SUBLISTS, and the page from (and
 *       count, 20 by default). An expression e is "text MODE negated inParagraph inText inTitle"
 *       with the text URL-encoded (app.comm.SearchExpression.encode). A SEARCH without these keys
 *       is the plain word search of Library.search.
 * SEARCH&ver=V2&must=w&searchtype=LASTWORD|LASTWORDPREFIX&title=b&precedent=b   the quick form
 *       (app.comm.SearchQuery): the plain word search of must (in the title only when title=true),
 *       the last word whole or as a prefix, precedent decisions only when precedent=true; answered
 *       as the plain form.
 *       Answer: "Total=n", "Start=i", per document of the page
 *       "Row=id<TAB>category<TAB>typeCode<TAB>year<TAB>title<TAB>subtitle" (matched words marked
 *       U+263A..U+263B), the facets of all documents found "Years=", "Numbers=", "Types=",
 *       "Issuers=", "Categories=", "LawAreas=", "Keywords=" (codes separated by spaces; number 0: documents without one), "Ids=",
 *       "Expanded=word" per word looked for, "Deleted=true" when a text term of several words found
 *       documents (it replaces the client's earlier terms), "Matched=" the title words, "Skipped=" the words left
 *       out as too general, "TermHighlight=group<TAB>key<TAB>word", with lines also
 *       "Line=id<TAB>section<TAB>text" per matching line of each document of the page, and
 *       "DecisionsOnly", "HasDecisions", "PrecedentOnly", "HasPrecedent", "AbActsOnly",
 *       "HasAbActs", "FavoritesOnly", "HasFavorites", "NoText" (true/false; PrecedentOnly and
 *       FavoritesOnly only when the request asked for precedents or given documents). A bad expression:
 *       "Error=<why>".
 */
package standin;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SearchRequests
{
    private static final Locale HU = Locale.forLanguageTag("hu");
    private static final List<String> STOP_WORDS = Arrays.asList("a", "az", "és", "egy", "is", "de", "hogy");
    private static final String[] CRITERIA_KEYS = {"must", "mustnot", "intitle", "intitlenot", "extra", "years",
        "numbers", "types", "issuers", "categories", "lawareas", "keywords", "required", "topic"};
    private static final Pattern NUMBERED = Pattern.compile("^(\\d+)/\\d{4}\\.");
    private static final Pattern ROMAN = Pattern.compile("évi ([IVXLCDM]+)\\.");
    private static final int PAGE = 20;

    private static Map<String, List<String>> codes;

    private SearchRequests()
    {
    }

    /** Adds CODES, and the criteria form to SEARCH (the plain form stays with the handler there). */
    static void register(Map<String, StandInServer.Handler> handlers)
    {
        StandInServer.Handler plain = handlers.get("SEARCH");
        handlers.put("SEARCH", (lib, args, body) -> args.containsKey("searchtype") ? StandInServer.Reply.text(quick(lib, args))
            : isCriteria(args) ? StandInServer.Reply.text(search(lib, args)) : plain.handle(lib, args, body));
        handlers.put("CODES", (lib, args, body) -> StandInServer.Reply.text(codeLines(lib)));
    }

    /**
     * The quick form (app.comm.SearchQuery): the words of must in the title (title=true) or in title
     * or text, as Library.search finds them (word prefixes); searchtype=LASTWORD keeps the documents
     * that hold the last word whole; precedent=true keeps the precedent decisions. Answered as the
     * plain form.
     */
    private static String[] quick(Library lib, Map<String, String> args) throws IOException
    {
        Map<String, String> plain = new LinkedHashMap<>(args);
        boolean titleOnly = Boolean.parseBoolean(plain.remove("title"));
        plain.remove("text");
        plain.put(titleOnly ? "title" : "text", plain.remove("must"));
        String[] answer = lib.search(plain);
        List<String> words = Library.words(args.get("must"));
        boolean whole = "LASTWORD".equals(args.get("searchtype")) && !words.isEmpty();
        boolean precedent = Boolean.parseBoolean(args.get("precedent"));
        List<String> lines = new ArrayList<>();
        for (String line : answer) {
            if (!line.startsWith("Hit=")) {
                if (!line.startsWith("Total=")) {
                    lines.add(line);
                }
                continue;
            }
            StandInDoc d = lib.get(line.substring(4, line.indexOf('\t')));
            String where = titleOnly ? d.fullTitle() : d.fullTitle() + "\n" + d.searchText();
            int typeCode = Integer.parseInt(d.get("TypeCode", "0"));
            String issuer = docCodes(d)[0].trim();
            if (whole && !Library.words(where).contains(words.get(words.size() - 1))
                || precedent && !(code("PrecedentType").stream().anyMatch(v -> v.trim().equals(String.valueOf(typeCode)))
                    && code("PrecedentIssuer").stream().anyMatch(v -> v.trim().equals(issuer)))) {
                continue;
            }
            lines.add(line);
        }
        if (answer.length > 0 && answer[0].startsWith("Total=")) {
            lines.add(0, "Total=" + lines.size());
        }
        return lines.toArray(new String[0]);
    }

    private static boolean isCriteria(Map<String, String> args)
    {
        for (String key : CRITERIA_KEYS) {
            if (args.containsKey(key)) {
                return true;
            }
        }
        return false;
    }

    private static synchronized Map<String, List<String>> codes() throws IOException
    {
        if (codes == null) {
            Map<String, List<String>> map = new LinkedHashMap<>();
            String text = new String(StandInDoc.resource("codes.txt"), StandardCharsets.UTF_8);
            for (String line : text.split("\r?\n")) {
                int eq = line.indexOf('=');
                if (line.startsWith("#") || eq < 0) {
                    continue;
                }
                map.computeIfAbsent(line.substring(0, eq), k -> new ArrayList<>()).add(line.substring(eq + 1));
            }
            codes = map;
        }
        return codes;
    }

    private static List<String> code(String key) throws IOException
    {
        return codes().getOrDefault(key, new ArrayList<>());
    }

    private static String[] codeLines(Library lib) throws IOException
    {
        List<String> lines = new ArrayList<>();
        for (String key : new String[] {"Type", "Issuer", "Category", "LawArea", "Keyword", "PrecedentType",
            "PrecedentIssuer", "PrecedentYear", "AbType"}) {
            for (String value : code(key)) {
                lines.add(key + "=" + value);
            }
        }
        Map<Integer, Set<String>> years = new java.util.TreeMap<>();
        for (StandInDoc d : lib.all()) {
            int year = year(d);
            if (year > 0) {
                years.computeIfAbsent(year, y -> new TreeSet<>()).add("5".equals(d.get("Kind", "")) ? "CASE" : "LAW");
            }
        }
        for (Map.Entry<Integer, Set<String>> e : years.entrySet()) {
            lines.add("Year=" + e.getKey() + "\t" + String.join(" ", e.getValue()));
        }
        return lines.toArray(new String[0]);
    }

    /** One term of the request. */
    private static final class Term
    {
        String text;
        String mode;
        boolean negated;
        boolean inParagraph;
        boolean inText;
        boolean inTitle;
        boolean exact;
        List<String> words = new ArrayList<>();
    }

    private static Term term(String encoded) throws IOException
    {
        String[] f = encoded.trim().split(" ");
        if (f.length < 6) {
            throw new IOException("Hibás keresőkifejezés: " + encoded);
        }
        Term t = new Term();
        t.text = URLDecoder.decode(f[0], StandardCharsets.UTF_8);
        t.mode = f[1];
        t.negated = Boolean.parseBoolean(f[2]);
        t.inParagraph = Boolean.parseBoolean(f[3]);
        t.inText = Boolean.parseBoolean(f[4]);
        t.inTitle = Boolean.parseBoolean(f[5]);
        return t;
    }

    private static Set<Integer> ints(Map<String, String> args, String key)
    {
        Set<Integer> set = new LinkedHashSet<>();
        String value = args.get(key);
        if (value != null) {
            for (String part : value.trim().split("\\s+")) {
                try {
                    set.add(Integer.valueOf(part));
                } catch (NumberFormatException e) {
                    // not a code: left out
                }
            }
        }
        return set;
    }

    private static int year(StandInDoc d)
    {
        String date = d.get("Gazette", d.get("State", ""));
        return date.length() >= 4 && date.substring(0, 4).matches("\\d{4}") ? Integer.parseInt(date.substring(0, 4)) : 0;
    }

    /** The number of a law or decree in its title: "45/2020." gives 45, "2019. évi LXX." gives 70; 0 when none. */
    static int number(String title)
    {
        Matcher m = NUMBERED.matcher(title);
        if (m.find()) {
            return Integer.parseInt(m.group(1));
        }
        m = ROMAN.matcher(title);
        if (m.find()) {
            int n = 0;
            String roman = m.group(1);
            String digits = "IVXLCDM";
            int[] values = {1, 5, 10, 50, 100, 500, 1000};
            for (int i = 0; i < roman.length(); i++) {
                int v = values[digits.indexOf(roman.charAt(i))];
                int next = i + 1 < roman.length() ? values[digits.indexOf(roman.charAt(i + 1))] : 0;
                n += v < next ? -v : v;
            }
            return n;
        }
        return 0;
    }

    private static String[] docCodes(StandInDoc d) throws IOException
    {
        for (String line : code("Doc")) {
            String[] f = line.split("\t", -1);
            if (f[0].trim().equals(String.valueOf(d.id()))) {
                return new String[] {f.length > 1 ? f[1] : "", f.length > 2 ? f[2] : "", f.length > 3 ? f[3] : ""};
            }
        }
        return new String[] {"", "", ""};
    }

    private static int category(StandInDoc d) throws IOException
    {
        for (String line : code("KindCategory")) {
            String[] f = line.split("\t");
            if (f[0].trim().equals(d.get("Kind", ""))) {
                return Integer.parseInt(f[1].trim());
            }
        }
        return 0;
    }

    private static Set<Integer> split(String ids)
    {
        Set<Integer> set = new LinkedHashSet<>();
        for (String part : ids.trim().split("\\s+")) {
            if (!part.isEmpty()) {
                set.add(Integer.valueOf(part));
            }
        }
        return set;
    }

    /** Whether the term holds for the text (title, or title and text): its words by its mode. */
    private static boolean holds(Term t, String title, String text)
    {
        String where = t.inText ? title + "\n" + text : title;
        if (t.words.isEmpty()) {
            return true;
        }
        switch (t.mode) {
            case "ANY_WORDS":
                for (String w : t.words) {
                    if (contains(where, w, t.exact)) {
                        return true;
                    }
                }
                return false;
            case "PHRASE":
                return phrase(where, t.words, t.exact);
            default:
                if (t.inParagraph) {
                    for (String line : where.split("\n")) {
                        if (all(line, t.words, t.exact)) {
                            return true;
                        }
                    }
                    return false;
                }
                return all(where, t.words, t.exact);
        }
    }

    private static boolean all(String text, List<String> words, boolean exact)
    {
        for (String w : words) {
            if (!contains(text, w, exact)) {
                return false;
            }
        }
        return true;
    }

    /** Whether a word of the text starts with the word (exact: is the word). */
    private static boolean contains(String text, String word, boolean exact)
    {
        for (String token : Library.words(text)) {
            if (exact ? token.equals(word) : token.startsWith(word)) {
                return true;
            }
        }
        return false;
    }

    private static boolean phrase(String text, List<String> words, boolean exact)
    {
        for (String line : text.split("\n")) {
            List<String> tokens = Library.words(line);
            for (int i = 0; i + words.size() <= tokens.size(); i++) {
                boolean ok = true;
                for (int k = 0; k < words.size() && ok; k++) {
                    ok = exact ? tokens.get(i + k).equals(words.get(k)) : tokens.get(i + k).startsWith(words.get(k));
                }
                if (ok) {
                    return true;
                }
            }
        }
        return false;
    }

    private static final class Found
    {
        StandInDoc doc;
        boolean inTitle;
        int matches;
    }

    static String[] search(Library lib, Map<String, String> args) throws IOException
    {
        List<Term> terms = new ArrayList<>();
        Set<String> skipped = new LinkedHashSet<>();
        try {
            for (String key : new String[] {"must", "mustnot", "intitle", "intitlenot"}) {
                if (args.get(key) != null) {
                    terms.add(term(args.get(key)));
                }
            }
            if (args.get("extra") != null) {
                for (String e : args.get("extra").split("\\|")) {
                    if (!e.trim().isEmpty()) {
                        terms.add(term(e));
                    }
                }
            }
        } catch (IOException e) {
            return new String[] {"Error=" + e.getMessage()};
        }
        List<String> looked = new ArrayList<>();
        List<String> titleWords = new ArrayList<>();
        // the words of the text terms that wordsinparagraph wants in one paragraph
        List<String> textWords = new ArrayList<>();
        boolean exact = Boolean.parseBoolean(args.get("exact"));
        for (Term t : terms) {
            t.exact = exact;
            t.inParagraph |= Boolean.parseBoolean(args.get("allinparagraph"));
            for (String w : Library.words(t.text.replace("*", ""))) {
                if (STOP_WORDS.contains(w) || w.length() < 2) {
                    skipped.add(w);
                } else {
                    t.words.add(w);
                    if (!t.negated) {
                        looked.add(w);
                        if (t.inText) {
                            textWords.add(w);
                        }
                        if (!t.inText) {
                            titleWords.add(w);
                        }
                    }
                }
            }
        }
        Set<Integer> years = ints(args, "years");
        Set<Integer> numbers = ints(args, "numbers");
        Set<Integer> types = ints(args, "types");
        Set<Integer> issuers = ints(args, "issuers");
        Set<Integer> categories = ints(args, "categories");
        Set<Integer> lawAreas = ints(args, "lawareas");
        Set<Integer> keywords = ints(args, "keywords");
        Set<Integer> required = ints(args, "required");
        Set<Integer> access = ints(args, "access");
        Set<Integer> hidden = ints(args, "hidden");
        Set<Integer> favorites = ints(args, "favorites");
        Set<Integer> precedentTypes = new LinkedHashSet<>();
        for (String v : code("PrecedentType")) {
            precedentTypes.add(Integer.valueOf(v.trim()));
        }
        Set<Integer> precedentIssuers = new LinkedHashSet<>();
        for (String v : code("PrecedentIssuer")) {
            precedentIssuers.add(Integer.valueOf(v.trim()));
        }
        Set<Integer> abTypes = new LinkedHashSet<>();
        for (String v : code("AbType")) {
            abTypes.add(Integer.valueOf(v.trim()));
        }
        boolean precedent = Boolean.parseBoolean(args.get("precedent"));
        boolean effective = Boolean.parseBoolean(args.get("effective"));
        boolean noAbActs = Boolean.parseBoolean(args.get("noabacts"));

        List<Found> found = new ArrayList<>();
        for (StandInDoc d : lib.all()) {
            String title = d.fullTitle();
            String text = d.searchText();
            int typeCode = Integer.parseInt(d.get("TypeCode", "0"));
            String[] dc = docCodes(d);
            int issuer = dc[0].trim().isEmpty() ? 0 : Integer.parseInt(dc[0].trim());
            if (!required.isEmpty() && !required.contains(d.id()) || !access.isEmpty() && !access.contains(d.id())
                || hidden.contains(d.id()) || !years.isEmpty() && !years.contains(year(d))
                || !numbers.isEmpty() && !numbers.contains(number(d.title())) || !types.isEmpty() && !types.contains(typeCode)
                || !issuers.isEmpty() && !issuers.contains(issuer) || !categories.isEmpty() && !categories.contains(category(d))
                || !lawAreas.isEmpty() && java.util.Collections.disjoint(lawAreas, split(dc[1]))
                || !keywords.isEmpty() && java.util.Collections.disjoint(keywords, split(dc[2]))
                || precedent && !(precedentTypes.contains(typeCode) && precedentIssuers.contains(issuer))
                || noAbActs && abTypes.contains(typeCode) || effective && d.get("Repealed", null) != null) {
                continue;
            }
            boolean ok = true;
            for (Term t : terms) {
                if (holds(t, title, text) == t.negated) {
                    ok = false;
                    break;
                }
            }
            if (ok && Boolean.parseBoolean(args.get("wordsinparagraph"))) {
                ok = false;
                for (String line : (title + "\n" + text).split("\n")) {
                    ok |= all(line, textWords, exact);
                }
            }
            if (!ok) {
                continue;
            }
            Found f = new Found();
            f.doc = d;
            for (String w : looked) {
                if (contains(title, w, exact)) {
                    f.inTitle = true;
                }
                for (String token : Library.words(title + "\n" + text)) {
                    if (token.startsWith(w)) {
                        f.matches++;
                    }
                }
            }
            found.add(f);
        }
        if ("GORDER_WITHOUT_SUBLISTS".equals(args.get("order"))) {
            // legal hierarchy: acts before decrees before the rest, newer first
            found.sort(Comparator.comparing((Found f) -> Integer.parseInt(f.doc.get("Kind", "9")))
                .thenComparing(f -> -year(f.doc)).thenComparing(f -> f.doc.id()));
        } else {
            found.sort(Comparator.comparing((Found f) -> !f.inTitle).thenComparing(f -> -f.matches)
                .thenComparing(f -> f.doc.id()));
        }
        if (Boolean.parseBoolean(args.get("split"))) {
            // sub-lists per category, in the order of the categories
            List<Found> byCategory = new ArrayList<>();
            for (String c : code("Category")) {
                for (Found f : found) {
                    if (String.valueOf(category(f.doc)).equals(c.split("\t")[0].trim())) {
                        byCategory.add(f);
                    }
                }
            }
            found = byCategory;
        }
        int from = Math.max(0, parse(args.get("from"), 0));
        int count = Math.max(1, parse(args.get("count"), PAGE));
        List<String> lines = new ArrayList<>();
        lines.add("Total=" + found.size());
        lines.add("Start=" + from);
        Set<Integer> fYears = new TreeSet<>();
        Set<Integer> fNumbers = new TreeSet<>();
        Set<Integer> fTypes = new TreeSet<>();
        Set<Integer> fIssuers = new TreeSet<>();
        Set<Integer> fCategories = new TreeSet<>();
        Set<Integer> fLawAreas = new TreeSet<>();
        Set<Integer> fKeywords = new TreeSet<>();
        List<String> ids = new ArrayList<>();
        boolean allDecisions = !found.isEmpty();
        boolean anyDecision = false;
        boolean allPrecedent = !found.isEmpty();
        boolean anyPrecedent = false;
        boolean allAb = !found.isEmpty();
        boolean anyAb = false;
        boolean allFavorite = !found.isEmpty();
        boolean anyFavorite = false;
        for (Found f : found) {
            StandInDoc d = f.doc;
            int typeCode = Integer.parseInt(d.get("TypeCode", "0"));
            String[] dc = docCodes(d);
            int issuer = dc[0].trim().isEmpty() ? 0 : Integer.parseInt(dc[0].trim());
            if (year(d) > 0) {
                fYears.add(year(d));
            }
            fNumbers.add(number(d.title()));
            fTypes.add(typeCode);
            if (issuer > 0) {
                fIssuers.add(issuer);
            }
            fCategories.add(category(d));
            fLawAreas.addAll(split(dc[1]));
            fKeywords.addAll(split(dc[2]));
            ids.add(String.valueOf(d.id()));
            boolean decision = category(d) == 2;
            boolean prec = precedentTypes.contains(typeCode) && precedentIssuers.contains(issuer);
            boolean ab = abTypes.contains(typeCode);
            boolean fav = favorites.contains(d.id());
            allDecisions &= decision;
            anyDecision |= decision;
            allPrecedent &= prec;
            anyPrecedent |= prec;
            allAb &= ab;
            anyAb |= ab;
            allFavorite &= fav;
            anyFavorite |= fav;
        }
        for (int i = from; i < found.size() && i < from + count; i++) {
            StandInDoc d = found.get(i).doc;
            if (Boolean.parseBoolean(args.get("split")) && (i == from || category(found.get(i - 1).doc) != category(d))) {
                for (String c : code("Category")) {
                    if (c.startsWith(category(d) + "\t")) {
                        lines.add("Row=0\t" + category(d) + "\t0\t0\t" + c.substring(c.indexOf('\t') + 1) + "\t");
                    }
                }
            }
            lines.add("Row=" + d.id() + "\t" + category(d) + "\t" + d.get("TypeCode", "0") + "\t" + year(d) + "\t"
                + clean(Library.mark(d.title(), looked)) + "\t" + clean(Library.mark(d.get("Subtitle", ""), looked)));
            if (Boolean.parseBoolean(args.get("lines"))) {
                String[] textLines = d.searchText().split("\n");
                for (int k = 0; k < textLines.length; k++) {
                    String line = textLines[k].trim();
                    boolean hit = false;
                    for (String w : looked) {
                        hit |= contains(line, w, exact);
                    }
                    if (hit && !line.isEmpty()) {
                        lines.add("Line=" + d.id() + "\t" + k + "\t" + clean(line));
                    }
                }
            }
        }
        lines.add("Years=" + join(fYears));
        lines.add("Numbers=" + join(fNumbers));
        lines.add("Types=" + join(fTypes));
        lines.add("Issuers=" + join(fIssuers));
        lines.add("Categories=" + join(fCategories));
        lines.add("LawAreas=" + join(fLawAreas));
        lines.add("Keywords=" + join(fKeywords));
        lines.add("Ids=" + String.join(" ", ids));
        for (String w : looked) {
            lines.add("Expanded=" + w);
            lines.add("TermHighlight=0\t" + w + "\t" + w);
        }
        lines.add("Matched=" + String.join(" ", titleWords));
        lines.add("Skipped=" + String.join(" ", skipped));
        // A text term of several words (the client merged a new word into the earlier term) that
        // found documents replaces the earlier terms: "Deleted" tells the client to drop its rows.
        Term must = terms.isEmpty() || args.get("must") == null ? null : terms.get(0);
        lines.add("Deleted=" + (must != null && must.words.size() > 1 && !found.isEmpty()));
        lines.add("NoText=" + looked.isEmpty());
        lines.add("DecisionsOnly=" + allDecisions);
        lines.add("HasDecisions=" + anyDecision);
        lines.add("PrecedentOnly=" + (allPrecedent && precedent));
        lines.add("HasPrecedent=" + anyPrecedent);
        lines.add("AbActsOnly=" + allAb);
        lines.add("HasAbActs=" + anyAb);
        lines.add("FavoritesOnly=" + (allFavorite && !required.isEmpty()));
        lines.add("HasFavorites=" + anyFavorite);
        return lines.toArray(new String[0]);
    }

    private static String join(Collection<Integer> values)
    {
        StringBuilder sb = new StringBuilder();
        for (Integer v : values) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(v);
        }
        return sb.toString();
    }

    private static String clean(String s)
    {
        return s.replaceAll("[\\t\\r\\n]+", " ").trim();
    }

    private static int parse(String s, int defaultValue)
    {
        try {
            return s == null ? defaultValue : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
