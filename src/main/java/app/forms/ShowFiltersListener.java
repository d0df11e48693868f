package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Szűrőfeltételek mutatása": shows or hides the chosen filter tab's panel. */
final class ShowFiltersListener implements ActionListener {
    private final SearchFrame owner;

    ShowFiltersListener(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.setFiltersShownLater(owner.showFiltersCheck.isSelected());
    }
}
