package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Csak Kedvencek": restricts the search to the favourites (or not) and searches again. */
final class FavoritesListener implements ActionListener {
    private final SearchFrame owner;

    FavoritesListener(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.favoritesState = SelectionSource.SET_BY_USER;
        ResultFrame.updateCheckBoxStyle(owner.favoritesOnlyCheck);
        ResultsRefreshListener.rerun(owner);
    }
}
