package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

/**
 * Toggles refine mode, then either starts a fresh refine search or closes the results.
 */
final class ToggleRefineListener
implements ActionListener {
    private MainFrame owner;

    ToggleRefineListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        // Passes the inverse of the refine box's current selection.
        MainFrame.setRefineMode(this.owner, !this.owner.refineBox.isSelected());
        // With no results shown, a new refine search is built and its paging reset to the first
        // page; otherwise the results view is closed.
        if (!this.owner.resultsView.hasResults()) {
            try {
                // If createSearch throws, the assignment never happens and the previous loader
                // stays in place.
                this.owner.searchLoader = this.owner.createSearch(SearchMode.Refine);
            } catch (ParseException parseException) {
                this.owner.showMessage(this.owner.resultsView, parseException.getMessage(), false);
                return;
            }
            this.owner.searchLoader.setSearchType((byte)0);
            this.owner.searchLoader.resetState();
            this.owner.searchLoader.setStartIndex(0);
            this.owner.searchLoader.setPageIndex(0);
            this.owner.resultsView.clearResults();
            this.owner.showResults(this.owner.searchLoader.getResults(), SearchMode.ViewLineResults);
            return;
        }
        this.owner.closeResults();
    }
}
