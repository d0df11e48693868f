package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Enter in the search line: searches the text (title-only mode searches through its own text listener). */
final class FilterChangeListener implements ActionListener {
    private final SearchFrame owner;

    FilterChangeListener(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!owner.resultMode) {
            owner.search();
        }
    }
}
