package app.comm;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Splits search texts into terms and builds the parameters of server queries. A term is a word or
 * a quoted phrase; a leading dash excludes it.
 */
public class QueryParser
{
    public static final Locale LOCALE = new Locale("hu", "HU");

    protected QueryParser()
    {
    }

    /**
     * Parses a search text. Example: {@code tax "value added" -vat} gives the terms
     * {@code tax "value added"} and the excluded term {@code vat}. A quote left open is an error.
     */
    public static ParsedQuery parse(String text) throws ParseException
    {
        List<String> terms = new ArrayList<>();
        List<String> excluded = new ArrayList<>();
        if (text != null) {
            int open = -1;
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == '"') {
                    open = open < 0 ? i : -1;
                }
            }
            if (open >= 0) {
                throw new ParseException("Hiányzó idézőjel a keresőkifejezésben!", open);
            }
            for (String term : splitTerms(text)) {
                boolean negated = term.startsWith("-");
                String plain = negated ? term.substring(1) : term;
                if (plain.isEmpty() || "\"\"".equals(plain)) {
                    continue;
                }
                (negated ? excluded : terms).add(plain);
            }
        }
        return new ParsedQuery(terms, excluded);
    }

    /** Splits a text on whitespace, keeping quoted phrases (with their quotes) together. */
    public static List<String> splitTerms(String text)
    {
        List<String> result = new ArrayList<>();
        if (text == null) {
            return result;
        }
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"') {
                quoted = !quoted;
                current.append(c);
            } else if (Character.isWhitespace(c) && !quoted) {
                if (current.length() > 0) {
                    result.add(current.toString());
                    current.setLength(0);
                }
            } else {
                current.append(c);
            }
        }
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result;
    }

    /** Puts a dash before each term: {@code a "b c"} gives {@code -a -"b c"}. */
    public static String negate(String text)
    {
        StringBuilder builder = new StringBuilder();
        for (String term : splitTerms(text)) {
            ListBuilder.append(builder, term.startsWith("-") ? term : "-" + term, " ");
        }
        return builder.toString();
    }

    /** True for a quoted phrase or a term of several words. */
    public static boolean isPhrase(String term)
    {
        if (term == null) {
            return false;
        }
        String trimmed = term.trim();
        return trimmed.length() > 1 && trimmed.startsWith("\"") && trimmed.endsWith("\"")
                || trimmed.matches(".*\\s.*");
    }

    /** Appends a parameter to a query text, with the separator before it when needed. */
    public static void addParam(StringBuilder query, String param, String separator)
    {
        if (param != null) {
            ListBuilder.append(query, param, separator);
        }
    }

    /** "key=value" with the value URL-encoded. */
    public static String formatParam(String key, String value, String assign)
    {
        return key + assign + URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    /** Appends a list parameter: the values joined by the value separator, then URL-encoded. */
    public static void appendList(StringBuilder query, String key, String valueSeparator, String assign,
            String separator, Collection values)
    {
        StringBuilder list = new StringBuilder();
        for (Object value : values) {
            ListBuilder.append(list, String.valueOf(value), valueSeparator);
        }
        addParam(query, formatParam(key, list.toString(), assign), separator);
    }
}
