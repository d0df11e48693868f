package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Sorok tördelése": the result rows wrap to the window's width, or stay on one line. */
final class WrapLinesListener implements ActionListener {
    private final SearchFrame owner;

    WrapLinesListener(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.resultTree.setWrapLines(owner.wrapLinesCheck.isSelected());
        owner.resultTree.updateItemWidth();
        owner.resultTree.refresh();
    }
}
