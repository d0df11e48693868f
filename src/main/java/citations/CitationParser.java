/*
 * Scans text for citation numbers and returns them one at a time from nextEntry, which parse runs
 * to the end and join concatenates. A candidate is a run of digits or colons that opens the input
 * or follows a space. It may carry a slash-letter suffix or a dash and a second run. It counts
 * only when ". §" follows it, or when it sits just before the input's final period. The shared
 * fields chars, pos, title and text hold the scan state between calls, so a parser must not scan
 * two texts at once.
 */
package citations;

import base.ContentItem;
import java.util.ArrayList;
import java.util.List;

public final class CitationParser
{
    /**
     * Input being scanned; parse replaces it and resets pos and markerPos along with it.
     */
    private char[] chars;
    private int pos;
    /**
     * Set after each found citation to where the scan of its marker part stopped; -1 until one is
     * found.
     */
    private int markerPos;

    /**
     * title holds the current candidate's reference, and after a dash only the part after it; text
     * holds the full form with the dash range. nextEntry clears both before it returns.
     */
    private StringBuilder title = new StringBuilder();
    private StringBuilder text = new StringBuilder();
    /**
     * Full form of the last citation returned by nextEntry; it outlives the cleared buffers so
     * parse and getNote can read it.
     */
    private String note;

    private ContentItem item;
    private final List entries = new ArrayList();

    /**
     * A null input throws here, because toCharArray is called on it directly.
     */
    public CitationParser(String input)
    {
        chars = input.toCharArray();
        pos = 0;
        markerPos = -1;
    }

    /** A parser for the citations of one item; the text comes later through parse. */
    public CitationParser(ContentItem item)
    {
        this("");
        this.item = item;
    }

    /**
     * Reads every entry of the given content (the item's text when it is null) and keeps each
     * entry's title, and its fuller note where that differs, for join.
     */
    public final void parse(Object content)
    {
        String input = content != null ? content.toString() : (item != null ? item.getText() : null);
        chars = input != null ? input.toCharArray() : new char[0];
        pos = 0;
        markerPos = -1;
        // Resetting every piece of state lets one parser be reused for several texts; without the
        // clear, entries would pile up across calls.
        entries.clear();
        for (String entry; (entry = nextEntry()) != null; )
        {
            entries.add(entry);
            // Example: "12-14. §" gives entry "14" and note "12-14", so both are kept; "12. §"
            // gives equal entry and note, so only one is added.
            if (note != null && !note.equals(entry))
                entries.add(note);
        }
    }

    /** The entries read by parse, separated by the given text. */
    public final String join(String separator)
    {
        StringBuilder joined = new StringBuilder();
        for (int k = 0; k < entries.size(); k++)
        {
            if (k > 0)
                joined.append(separator);
            joined.append(entries.get(k));
        }
        return joined.toString();
    }

    /**
     * Loops over candidate words until one is followed by a marker, and returns null at the end of
     * input. Trace for "See 12-14. § (3)": title becomes "14", text "12-14"; ". §" matches,
     * peekMarker finds "(", and readReference adds "#3" to both. The result is entry "14#3" with
     * note "12-14#3".
     */
    public final String nextEntry()
    {
        while (true)
        {
            skipToWord();
            if (pos == chars.length)
            {
                clearTitle();
                clearText();
                return null;
            }

            // text starts as a copy of the word, so a citation without a dash has identical title
            // and text.
            readWord(); text.append(title.toString());

            if (pos < chars.length && chars[pos] == '-')
            {
                text.append("-");
                clearTitle();
                pos++;
                readWord();
                text.append(title);
            }

            if (matchesAt(". §"))
            {
                pos += 3;
                markerPos = pos;
                // peekMarker moves pos forward to the first "(" or "§". With no marker found, pos
                // stays at the end of the input, so the next call returns null.
                switch (peekMarker())
                {
                case PARAGRAPH:
                    // A "§" marker is not consumed; scanning resumes right after ". §".
                    pos = markerPos;
                    break;

                case INDENTION:
                    readReference(null);
                    markerPos = pos;
                    break;

                default:
                    break;
                }

                String entry = title.toString();
                note = text.toString();
                clearTitle();
                clearText();

                return entry;
            }

            else if (pos + 1 == chars.length && chars[pos] == '.')
            {
                pos++;
                markerPos = pos;

                String entry = title.toString();
                note = text.toString();
                clearTitle();
                clearText();

                return entry;
            }

            // The word was no citation: drop it so it does not glue onto the next one.
            clearTitle();
            clearText();
        }
    }

    /**
     * Stops at the first digit or colon that opens the input or follows a space, so a digit inside
     * a word such as "a12" is passed over. Leaves pos at the end when nothing qualifies.
     */
    private void skipToWord()
    {
        for (; pos < chars.length; pos++)
        {
            if (pos != 0 && chars[pos - 1] != ' ')
                continue;
            if (isRefChar(chars[pos]))
                break;
        }
    }

    /**
     * Returns false when the string would run past the end, so callers need no bounds check of
     * their own.
     */
    private boolean matchesAt(String string)
    {
        if (pos + string.length() <= chars.length)
        {
            for (int k = 0; k < string.length(); k++)
                if (chars[pos + k] != string.charAt(k))
                    return false;
            return true;
        }
        return false;
    }

    private MarkerKind peekMarker()
    {
        final int length = chars.length;
        for (; pos < length; pos++)
        {
            if (chars[pos] == '(')
                break;
            if (chars[pos] == '§')
                break;
        }

        switch ((pos < length) ? chars[pos] : 0)
        {
        case '(': return MarkerKind.INDENTION;
        case '§': return MarkerKind.PARAGRAPH;

        default:
            return MarkerKind.NULL;
        }
    }

    /**
     * Reads "(n)", or "(n)-(m)" through one recursive call that passes n as parent. For "(2)-(3)"
     * the inner call appends "#3" to title and "#2-3" to text; pos then lies past end + 1, so the
     * outer call appends nothing.
     */
    private void readReference(String parent)
    {
        final int start  = pos;
        final int length = chars.length;

        if (pos == length || chars[pos] != '(')
            return;

        pos++;

        StringBuilder number    = new StringBuilder();
        char digit;
        while (pos < length && isRefChar(digit = chars[pos]))
        {
            number.append(digit);
            pos++;
        }

        // "()" (pos - 1 == start), an unclosed "(" or a non-digit before ")" restores pos, so
        // nothing is consumed.
        if (pos - 1 == start || pos == length || chars[pos] != ')')
        {
            pos = start;
            return;
        }

        pos++;

        final int end = pos;
        if (pos < length && chars[pos] == '-')
        {
            pos++;
            readReference(number.toString());
        }
        // With no reference after the dash, this one stands alone and the dash is left unread.
        if (pos <= end + 1)
        {
            pos = end;
            title.append('#');
            text.append('#');
            if (parent != null) text.append(parent).append("-");
            text.append(number);
            title.append(number);
        }
    }

    public final String getNote()
    {
        return note;
    }

    private void readWord()
    {
        // Appends the run of digits and colons at pos to title, leaving pos on the first other
        // character.
        for (char ch; pos < chars.length && isRefChar(ch = chars[pos]); pos++)
            title.append(ch);          

        // A slash followed by a letter is kept as part of the number.
        if (pos + 1 < chars.length && chars[pos] == '/' && title.length() > 0)
        {
            // The slash is consumed even when no letter follows, so "12/ " leaves title "12" with
            // pos after the slash.
            pos++;

            char ch;
            if (Character.isLetter(ch = chars[pos]))
            {
                title.append('/').append(ch);
                pos++;
            }
        }
    }

    private void clearTitle()
    {
        title.setLength(0);
    }

    private void clearText()
    {
        text.setLength(0);
    }

    private static boolean isRefChar(final char theChar)
    {
        // Character.isDigit also accepts digits from non-Latin scripts.
        return Character.isDigit(theChar) || theChar == ':';
    }
}
