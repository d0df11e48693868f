package app.comm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A search text split by QueryParser: the wanted terms and the excluded ("-") terms. A quoted
 * phrase stays one term with its quotes.
 */
public final class ParsedQuery
{
    private final List<String> terms;
    private final List<String> excluded;

    ParsedQuery(List<String> terms, List<String> excluded)
    {
        this.terms = terms;
        this.excluded = excluded;
    }

    /** The wanted terms joined by a space, or null when there are none. */
    public String getText()
    {
        return join(this.terms);
    }

    /** The excluded terms without their dash, joined by a space, or null when there are none. */
    public String getNegatedText()
    {
        return join(this.excluded);
    }

    public String getTerms()
    {
        return getText();
    }

    public String getExcludedTerms()
    {
        return getNegatedText();
    }

    /** The wanted terms one by one (a phrase counts as one). */
    public List<String> getAutomata()
    {
        return Collections.unmodifiableList(this.terms);
    }

    public List<String> getNegatedAutomata()
    {
        return Collections.unmodifiableList(this.excluded);
    }

    /** The wanted terms one by one, as a new list. */
    public List<String> getWords()
    {
        return new ArrayList<>(this.terms);
    }

    private static String join(List<String> list)
    {
        return list.isEmpty() ? null : String.join(" ", list);
    }
}
