package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Mezők törlése": clears every term, filter and result. */
final class ClearFieldsListener implements ActionListener {
    private final SearchFrame owner;

    ClearFieldsListener(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.resetAll();
    }
}
