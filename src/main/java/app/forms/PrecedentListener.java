package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Csak precedens": pins the filters to precedent decisions (or frees them) and searches again,
 * unless the change of category has already started the search.
 */
final class PrecedentListener implements ActionListener {
    private final SearchFrame owner;

    PrecedentListener(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.precedentState = SelectionSource.SET_BY_USER;
        if (owner.applyPrecedentFilter()) {
            ResultsRefreshListener.rerun(owner);
        }
    }
}
