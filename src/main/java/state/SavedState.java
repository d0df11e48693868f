package state;

import java.util.Map;

import app.comm.SearchCriteria;

/**
 * A search kept for later: its criteria, the highlight maps and skipped terms of its results, the
 * remembered paragraph boxes and the result-driven boxes. A search window built from it searches
 * again with a copy of the criteria.
 */
public final class SavedState
{
    private final SearchCriteria criteria;
    private final Map titleMap;
    private final Map bodyMap;
    private final Map phraseMap;
    private final Map skippedTerms;
    private final Boolean boxAllState;
    private final Boolean boxWordsState;
    private final boolean decisionsOnly;
    private final boolean excludeAbActs;
    private final boolean favoritesOnly;

    public SavedState(SearchCriteria criteria, Map titleMap, Map bodyMap, Map phraseMap, Map skippedTerms,
            Boolean boxAllState, Boolean boxWordsState, boolean decisionsOnly, boolean excludeAbActs, boolean favoritesOnly)
    {
        if (criteria == null) {
            throw new IllegalArgumentException("a saved search needs its criteria");
        }
        this.criteria = criteria.copy();
        this.titleMap = titleMap;
        this.bodyMap = bodyMap;
        this.phraseMap = phraseMap;
        this.skippedTerms = skippedTerms;
        this.boxAllState = boxAllState;
        this.boxWordsState = boxWordsState;
        this.decisionsOnly = decisionsOnly;
        this.excludeAbActs = excludeAbActs;
        this.favoritesOnly = favoritesOnly;
    }

    public SearchCriteria getCriteria() { return this.criteria; }
    public Map getTitleMap() { return this.titleMap; }
    public Map getBodyMap() { return this.bodyMap; }
    public Map getPhraseMap() { return this.phraseMap; }
    public Map getSkippedTerms() { return this.skippedTerms; }
    public Boolean getBoxAllState() { return this.boxAllState; }
    public Boolean getBoxWordsState() { return this.boxWordsState; }
    public boolean isDecisionsOnly() { return this.decisionsOnly; }
    public boolean isExcludeAbActs() { return this.excludeAbActs; }
    public boolean isFavoritesOnly() { return this.favoritesOnly; }
}
