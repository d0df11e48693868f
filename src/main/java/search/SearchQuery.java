package search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A query whose hits are shown in a document: its text, split into the words that are looked for. */
public class SearchQuery implements Serializable
{
    private final String text;
    private final String title;

    public SearchQuery(String text)
    {
        this(text, text);
    }

    public SearchQuery(String text, String title)
    {
        this.text = text == null ? "" : text.trim();
        this.title = title;
    }

    private boolean selected = true;

    /** Whether the hits of this search are shown in the document. */
    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public String getText()
    {
        return text;
    }

    public String getTitle()
    {
        return title;
    }

    /** The words of the query, lower case. */
    public List<String> getTerms()
    {
        List<String> terms = new ArrayList<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!w.isEmpty()) {
                terms.add(w);
            }
        }
        return terms;
    }

    /** True if the text holds every word of the query. */
    public boolean matches(String s)
    {
        if (s == null || text.isEmpty()) {
            return false;
        }
        String lower = s.toLowerCase(Locale.ROOT);
        for (String t : getTerms()) {
            if (!lower.contains(t)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof SearchQuery && ((SearchQuery) o).text.equals(text);
    }

    @Override
    public int hashCode()
    {
        return text.hashCode();
    }

    @Override
    public String toString()
    {
        return title != null ? title : text;
    }
}
