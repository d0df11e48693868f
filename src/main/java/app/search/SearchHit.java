package app.search;

/** One document found by a search: its id, kind, title and a piece of its text. */
public final class SearchHit
{
    /** Start and end of a matched word in titles and snippets. */
    public static final char MARK_START = '\u263a';
    public static final char MARK_END = '\u263b';

    private final int id;
    private final int kind;
    private final String title;
    private final String snippet;

    public SearchHit(int id, int kind, String title, String snippet)
    {
        this.id = id;
        this.kind = kind;
        this.title = title;
        this.snippet = snippet;
    }

    public int getId()
    {
        return this.id;
    }

    public int getKind()
    {
        return this.kind;
    }

    /** The title with the matched words marked. */
    public String getTitle()
    {
        return this.title;
    }

    public String getSnippet()
    {
        return this.snippet;
    }

    /** The text without the match marks. */
    public static String plain(String marked)
    {
        return marked == null ? null : marked.replace(String.valueOf(MARK_START), "").replace(String.valueOf(MARK_END), "");
    }

    /** Parses a "Hit=" line's value: id, kind, title and snippet separated by tabs. */
    static SearchHit parse(String line)
    {
        String[] parts = line.split("\t", 4);
        if (parts.length < 3) {
            return null;
        }
        try {
            return new SearchHit(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), parts[2],
                parts.length > 3 ? parts[3] : "");
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
