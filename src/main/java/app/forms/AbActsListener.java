package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "AB aktusok is": takes the Constitutional Court acts into the types (or out) and searches again. */
final class AbActsListener implements ActionListener {
    private final SearchFrame owner;

    AbActsListener(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.filterState = SelectionSource.SET_BY_USER;
        owner.updateAbActsTypes();
        ResultsRefreshListener.rerun(owner);
    }
}
