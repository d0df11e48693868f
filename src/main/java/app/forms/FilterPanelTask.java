package app.forms;

import javax.swing.JPanel;

/**
 * Shows the chosen filter tab's panel in the search window's body, or hides it; with endLayout it
 * then ends the pending layout that setFiltersShown started.
 */
final class FilterPanelTask implements Runnable {
    private final SearchFrame owner;
    private final boolean show;
    private final boolean endLayout;

    FilterPanelTask(SearchFrame owner, boolean show, boolean endLayout) {
        this.owner = owner;
        this.show = show;
        this.endLayout = endLayout;
    }

    @Override
    public void run() {
        JPanel panel = (JPanel) owner.filterTabs.getSelectedComponent();
        if (show) {
            owner.showPanel(panel);
        } else {
            owner.hidePanel(panel);
        }
        if (endLayout) {
            owner.setLayoutPending(false);
        }
    }
}
