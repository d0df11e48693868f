package app.forms;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The tab strip of the search window's filters ("Adatos szűkítés", "Szöveges szűkítés"). The tabs
 * carry only their titles: the panel of the chosen tab is shown in the window's body, below the
 * search line, so the tab pane keeps a placeholder per tab and hands out the real panels as the
 * selected component; its tabs (getComponentAt, which the tab pane's layout and focus use) stay
 * the placeholders.
 */
final class FilterTabs extends JTabbedPane {
    private final SearchFrame owner;
    private final List<Component> panels = new ArrayList<>();

    FilterTabs(SearchFrame owner) {
        this.owner = owner;
        addChangeListener(e -> {
            Component panel = getSelectedComponent();
            // the panel of the tab left goes off the body
            for (Component other : this.panels) {
                if (other != panel && other instanceof JPanel) {
                    this.owner.hidePanel((JPanel) other);
                }
            }
            if (this.owner.showFiltersCheck != null && this.owner.showFiltersCheck.isSelected() && panel instanceof JPanel) {
                this.owner.showPanel((JPanel) panel);
            }
        });
    }

    @Override
    public void addTab(String title, Component panel) {
        this.panels.add(panel);
        JPanel placeholder = new JPanel();
        placeholder.setPreferredSize(new java.awt.Dimension(0, 0));
        super.addTab(title, placeholder);
    }

    @Override
    public Component getSelectedComponent() {
        int index = getSelectedIndex();
        return index >= 0 && index < this.panels.size() ? this.panels.get(index) : null;
    }

    @Override
    public void setSelectedComponent(Component panel) {
        int index = this.panels.indexOf(panel);
        if (index >= 0) {
            setSelectedIndex(index);
        }
    }

    /** Only the tab strip: the panels are shown elsewhere, so they do not count in the size. */
    @Override
    public java.awt.Dimension getMinimumSize() {
        return new java.awt.Dimension(0, getPreferredSize().height);
    }

    /** The tab of a panel, or of a placeholder (the tab pane's own children). */
    @Override
    public int indexOfComponent(Component component) {
        int index = this.panels.indexOf(component);
        if (index >= 0) {
            return index;
        }
        for (int i = 0; i < getTabCount(); i++) {
            if (getComponentAt(i) == component) {
                return i;
            }
        }
        return -1;
    }

    /** Open to the mouse listeners that hand the events of the boxes drawn over the strip to it. */
    @Override
    public void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
    }

    /**
     * After a search: the text refine tab is offered only when the search found something and the
     * window is not in title-only mode (where the text filters are locked); refining nothing
     * makes no sense.
     */
    void updateTabState(boolean hasResults) {
        for (int i = 0; i < getTabCount(); i++) {
            if (this.panels.get(i) == this.owner.textFilterPanel) {
                setEnabledAt(i, hasResults && !this.owner.resultMode);
            }
        }
    }
}
