package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** One second after typing stops in title-only mode: searches the titles again. */
final class RefreshTimerListener implements ActionListener {
    private final SearchFrame owner;

    RefreshTimerListener(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.stopRefreshTimer();
        owner.rerunResultSearch();
    }
}
