package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Keresés szűkítése": opens the text refine tab and puts the cursor into its field. */
final class SearchFilterListener implements ActionListener {
    private final SearchFrame owner;

    SearchFilterListener(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.showTextFilterTab();
        owner.showFiltersCheck.setSelected(true);
        owner.showPanel(owner.textFilterPanel);
    }
}
