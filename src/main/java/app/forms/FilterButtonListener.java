package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The search window's "Szűkítés" button and Enter in its refine field: refines the results. */
final class FilterButtonListener implements ActionListener {
    private final SearchFrame owner;

    FilterButtonListener(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.refine();
    }
}
