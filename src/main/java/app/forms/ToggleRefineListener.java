package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import app.settings.Strings;

/**
 * "Talált sorok mutatása": ticked, searches again with the hit lines and shows them under each
 * document; unticked, goes back to the search without them.
 */
final class ToggleRefineListener
implements ActionListener {
    private SearchFrame owner;

    ToggleRefineListener(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        // Before any search the box only tells the first search to bring the hit lines.
        if (this.owner.currentCriteria == null) {
            return;
        }
        // With no hit lines shown, a new refine search is built (asking for them, as the box is
        // now ticked) and its paging reset to the first page; otherwise the list goes back to the
        // search without them.
        if (!this.owner.currentCriteria.isShowLines()) {
            try {
                // If buildCriteria throws, the assignment never happens and the previous criteria
                // stays in place.
                this.owner.currentCriteria = this.owner.buildCriteria(SearchAction.Refine, ResultAction.MERGE);
            } catch (ParseException parseException) {
                Strings.showError(this.owner.resultTree, parseException.getMessage());
                return;
            }
            this.owner.currentCriteria.setDisplayMode((byte)0);
            this.owner.currentCriteria.setOffset(0);
            this.owner.resultTree.clearAll();
            this.owner.startSearch(this.owner.currentCriteria.toQueryString(), SearchAction.ViewLineResults);
            return;
        }
        this.owner.refine();
    }
}
