package app.forms;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/** The close icon of the search window's filter panel: hides the panel and unticks "Szűrőfeltételek mutatása". */
final class CloseMouseListener extends MouseAdapter {
    private final SearchFrame owner;

    CloseMouseListener(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        owner.hidePanel((JPanel) owner.filterTabs.getSelectedComponent());
        owner.showFiltersCheck.setSelected(false);
    }
}
