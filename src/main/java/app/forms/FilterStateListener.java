package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A choice in one of the data filters ("itemChanged"): a category choice sets "Csak döntvények"
 * to match, then the search runs again with the filters. Closing a list without a choice does
 * nothing.
 */
final class FilterStateListener implements ActionListener {
    private final SearchFrame owner;

    FilterStateListener(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!"itemChanged".equals(e.getActionCommand())) {
            return;
        }
        if (e.getSource() == owner.categoryFilter) {
            owner.syncDecisionsFromCategory();
        }
        ResultsRefreshListener.rerun(owner);
    }
}
