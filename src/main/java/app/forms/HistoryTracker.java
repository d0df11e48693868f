package app.forms;

import app.comm.SearchCriteria;
import app.comm.SearchExpression;

/**
 * The pieces of a query before a one-word text term was merged into the earlier term: a later
 * WITHDRAW build puts them back into its criteria, as typed.
 */
final class HistoryTracker {
    private final SearchFrame owner;
    private SearchExpression textTerm;
    private SearchExpression textExclusion;
    private SearchExpression titleTerm;
    private SearchExpression titleExclusion;

    HistoryTracker(SearchFrame owner) {
        this.owner = owner;
    }

    void store(SearchExpression textTerm, SearchExpression textExclusion, SearchExpression titleTerm,
            SearchExpression titleExclusion) {
        this.textTerm = copy(textTerm);
        this.textExclusion = copy(textExclusion);
        this.titleTerm = copy(titleTerm);
        this.titleExclusion = copy(titleExclusion);
    }

    /** Puts the stored pieces into the criteria where it has none of its own. */
    void restoreInto(SearchCriteria criteria) {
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
