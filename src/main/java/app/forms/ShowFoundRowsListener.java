package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Talált sorok mutatása": searches again with the hit lines, which are then shown under each document, or without them. */
final class ShowFoundRowsListener implements ActionListener {
    private final SearchFrame owner;

    ShowFoundRowsListener(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.currentCriteria == null || owner.resultMode) {
            return;
        }
        String query = owner.buildQuery(SearchAction.Refine);
        owner.startSearch(query, owner.showFoundRowsCheck.isSelected() ? SearchAction.ViewLineResults : SearchAction.Refine);
    }
}
