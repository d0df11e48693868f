package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A switch of the search line to titles only first tells what title-only searching leaves out. */
final class ModeChangeListener implements ActionListener {
    private final SearchFrame owner;

    ModeChangeListener(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (HighlightScope.TITLE.toString().equals(e.getActionCommand())) {
            owner.warnTitleOnly();
        }
    }
}
