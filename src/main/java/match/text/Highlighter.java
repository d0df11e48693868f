package match.text;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Marks the words of a plain text that a search looked for. */
public final class Highlighter
{
    private Highlighter()
    {
    }

    /**
     * Puts each word of the text that starts with one of the terms (ignoring case; "*" in a term
     * stands for any letters, quotes are dropped) into the format, whose %s takes the word.
     * Example: terms [adó] mark "adó" and "adózás", not "fadó".
     */
    public static String highlight(String text, String format, List terms)
    {
        if (text == null || terms == null || terms.isEmpty()) {
            return text;
        }
        StringBuilder alternatives = new StringBuilder();
        for (Object term : terms) {
            String word = term == null ? "" : term.toString().replace("\"", "").trim();
            if (word.isEmpty() || word.startsWith("(")) {
                continue;
            }
            StringBuilder pattern = new StringBuilder();
            for (String part : word.split("\\*", -1)) {
                if (pattern.length() > 0) {
                    pattern.append("\\S*");
                }
                pattern.append(Pattern.quote(part).replace(" ", "\\E\\s+\\Q"));
            }
            if (alternatives.length() > 0) {
                alternatives.append('|');
            }
            alternatives.append(pattern);
        }
        if (alternatives.length() == 0) {
            return text;
        }
        Matcher matcher = Pattern.compile("(?<![\\p{L}\\p{N}])(?:" + alternatives + ")[\\p{L}\\p{N}]*",
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(out, Matcher.quoteReplacement(String.format(format, matcher.group())));
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
