package app.forms;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Focus into the refine field selects its text, so typing replaces it. */
final class SearchFieldFocusListener extends FocusAdapter {
    private final SearchFrame owner;

    SearchFieldFocusListener(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e) {
        owner.searchField.selectAll();
    }
}
