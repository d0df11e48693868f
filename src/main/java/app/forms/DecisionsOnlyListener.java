package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Csak döntvények": pins the category filter to court decisions (unticking frees it again),
 * and searches again. The box counts as set by the user from now on.
 */
final class DecisionsOnlyListener implements ActionListener {
    private final SearchFrame owner;

    DecisionsOnlyListener(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.decisionsState = SelectionSource.SET_BY_USER;
        ResultFrame.updateCheckBoxStyle(owner.decisionsOnlyCheck);
        if (!owner.decisionsOnlyCheck.isSelected()) {
            owner.categoryFilter.forceSelection(null);
        }
        owner.resetCategoryFilter();
        ResultsRefreshListener.rerun(owner);
    }
}
