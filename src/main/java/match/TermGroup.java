package match;

import java.util.List;
import java.util.Set;

/**
 * One search term of a document opened from the result list, for marking its hits: the term, its
 * word patterns, the words to look for (with their filter values), the stem patterns, a pattern
 * set per word, whether it may match a part of a word only, and whether all hits are wanted.
 */
public final class TermGroup
{
    private final String term;
    private final List<String> patterns;
    private final List<String> queries;
    private final List<String> stems;
    private final List<Set<String>> wordPatterns;
    private final boolean partial;
    private final boolean allHits;

    public TermGroup(String term, List<String> patterns, List<String> queries, List<String> stems,
            List<Set<String>> wordPatterns, boolean partial, boolean allHits)
    {
        this.term = term;
        this.patterns = patterns;
        this.queries = queries;
        this.stems = stems;
        this.wordPatterns = wordPatterns;
        this.partial = partial;
        this.allHits = allHits;
    }

    public String getTerm() { return this.term; }
    public List<String> getPatterns() { return this.patterns; }
    public List<String> getQueries() { return this.queries; }
    public List<String> getStems() { return this.stems; }
    public List<Set<String>> getWordPatterns() { return this.wordPatterns; }
    public boolean isPartial() { return this.partial; }
    public boolean isAllHits() { return this.allHits; }
}
