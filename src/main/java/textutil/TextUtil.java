package textutil;

/** Text tests. */
public final class TextUtil
{
    private TextUtil()
    {
    }

    /** True if the text holds anything but white space. */
    public static boolean hasText(String s)
    {
        return s != null && !s.trim().isEmpty();
    }
    // The highlight maps of the search window: group (Byte) -> key -> list of words to mark; and
    // the skipped-terms map: key -> set of words the server skipped.

    /** The key a term is kept under: an existing key equal to it ignoring case, else its lower case. */
    public static String keyFor(java.util.Map keys, String text)
    {
        if (text == null) {
            return null;
        }
        if (keys != null) {
            for (Object key : keys.keySet()) {
                if (key instanceof String && ((String) key).equalsIgnoreCase(text)) {
                    return (String) key;
                }
            }
        }
        return text.toLowerCase(new java.util.Locale("hu", "HU"));
    }

    /**
     * Adds a word to mark under a key of a group. asTyped keeps a quoted phrase with its quotes;
     * otherwise the quotes are dropped. A word already there is not added again.
     */
    public static void addHighlight(java.util.Map map, String key, String text, byte group, boolean asTyped)
    {
        if (map == null || key == null || text == null || text.trim().isEmpty()) {
            return;
        }
        String word = asTyped ? text.trim() : text.replace("\"", "").trim();
        java.util.Map keys = (java.util.Map) map.computeIfAbsent(Byte.valueOf(group), g -> new java.util.LinkedHashMap());
        java.util.List words = (java.util.List) keys.computeIfAbsent(key, k -> new java.util.ArrayList());
        if (!words.contains(word)) {
            words.add(word);
        }
    }

    /** Merges a result's highlight map into the body map (if any) and the title or phrase map. */
    public static void mergeHighlights(java.util.Map body, java.util.Map titleOrPhrase, java.util.Map from)
    {
        if (from == null) {
            return;
        }
        for (Object g : from.entrySet()) {
            java.util.Map.Entry group = (java.util.Map.Entry) g;
            byte groupId = ((Number) group.getKey()).byteValue();
            for (Object k : ((java.util.Map) group.getValue()).entrySet()) {
                java.util.Map.Entry key = (java.util.Map.Entry) k;
                for (Object word : (java.util.Collection) key.getValue()) {
                    addHighlight(body, (String) key.getKey(), String.valueOf(word), groupId, true);
                    addHighlight(titleOrPhrase, (String) key.getKey(), String.valueOf(word), groupId, true);
                }
            }
        }
    }

    /** True for a text in quotes ("\"value added\""). */
    public static boolean isQuoted(String text)
    {
        return text != null && text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"");
    }

    /**
     * Records a word the server skipped under the key of a term, when the term's text holds that
     * word ("a tax" with skipped "a").
     */
    public static void addSkipped(java.util.Map skipped, String key, String text, String word)
    {
        if (skipped == null || key == null || word == null || word.isEmpty() || text == null) {
            return;
        }
        for (String part : text.replace("\"", "").split("\\s+")) {
            if (part.equalsIgnoreCase(word)) {
                ((java.util.Set) skipped.computeIfAbsent(keyFor(skipped, key), k -> new java.util.LinkedHashSet())).add(word);
                return;
            }
        }
    }

    /** addSkipped for the text of an expression (the matched text when the server sent one). */
    public static void addSkippedForExpression(java.util.Map skipped, app.comm.SearchExpression expr, String matched, String word)
    {
        if (expr != null) {
            String text = expr.getSearchString();
            addSkipped(skipped, text, matched == null ? text : matched, word);
        }
    }

    /** Marks the words of a positive expression (or the text the server matched for it) in a group. */
    public static void addHighlightForExpression(java.util.Map map, String matched, app.comm.SearchExpression expr,
            byte group, boolean asTyped)
    {
        if (expr == null || expr.isNegation()) {
            return;
        }
        String text = matched == null || matched.isEmpty() ? expr.getSearchString() : matched;
        if (text != null) {
            addHighlight(map, keyFor(null, expr.getSearchString()), text, group, asTyped);
        }
    }
}
