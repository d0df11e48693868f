package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Lista készítése": opens the result-list window with the documents found. */
final class ListButtonListener implements ActionListener {
    private final SearchFrame owner;

    ListButtonListener(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ResultFrame.open(owner);
    }
}
