package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the current search again after an option changed: title-only mode searches the titles
 * again, otherwise the stored terms and the filters are sent as a refine. Nothing happens before
 * the first search.
 */
final class ResultsRefreshListener implements ActionListener {
    private final SearchFrame owner;

    ResultsRefreshListener(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        rerun(owner);
    }

    static void rerun(SearchFrame owner) {
        if (owner.resultMode) {
            owner.rerunResultSearch();
            return;
        }
        if (owner.currentCriteria != null) {
            owner.startSearch(owner.buildQuery(SearchAction.Refine), SearchAction.Refine);
        }
    }
}
