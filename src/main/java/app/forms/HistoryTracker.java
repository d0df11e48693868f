package app.forms;

import app.comm.SearchCriteria;
import app.comm.SearchExpression;

/**
 * The pieces of a query before a one-word text term was merged into the earlier term, and that
 * earlier term: a later WITHDRAW build puts the earlier term back among the stored terms and the
 * pieces into its criteria, as typed, so the two are searched apart again.
 */
final class HistoryTracker {
    private final SearchFrame owner;
    private SearchExpression textTerm;
    private SearchExpression textExclusion;
    private SearchExpression titleTerm;
    private SearchExpression titleExclusion;
    private SearchExpression earlier;
    private java.util.List<String> earlierWords;

    HistoryTracker(SearchFrame owner) {
        this.owner = owner;
    }

    void store(SearchExpression textTerm, SearchExpression textExclusion, SearchExpression titleTerm,
            SearchExpression titleExclusion) {
        this.textTerm = copy(textTerm);
        this.textExclusion = copy(textExclusion);
        this.titleTerm = copy(titleTerm);
        this.titleExclusion = copy(titleExclusion);
        // The merge takes the only positive text term stored; it leaves termMap right after this.
        for (java.util.Map.Entry<SearchExpression, java.util.List<String>> entry : owner.termMap.entrySet()) {
            SearchExpression expr = entry.getKey();
            if (expr != null && !expr.isNegation() && expr.isSearchInText() && expr.getSearchString() != null
                    && !expr.getSearchString().isEmpty()) {
                this.earlier = expr;
                this.earlierWords = entry.getValue();
            }
        }
    }

    /** Puts the earlier term back among the stored ones, and the saved text and title terms into the criteria where it has none of its own. */
    void restoreInto(SearchCriteria criteria) {
        if (this.earlier != null && !owner.termMap.containsKey(this.earlier)) {
            owner.termMap.put(this.earlier, this.earlierWords == null ? new java.util.ArrayList<>() : this.earlierWords);
        }
        if (criteria.getTextTerm() == null) {
            criteria.setTextTerm(copy(textTerm));
        }
        if (criteria.getTextExclusion() == null) {
            criteria.setTextExclusion(copy(textExclusion));
        }
        if (criteria.getTitleTerm() == null) {
            criteria.setTitleTerm(copy(titleTerm));
        }
        if (criteria.getTitleExclusion() == null) {
            criteria.setTitleExclusion(copy(titleExclusion));
        }
    }

    private static SearchExpression copy(SearchExpression expr) {
        return expr == null ? null : expr.copy();
    }
}
