package jComponents;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A page in its own scroll pane that can open a find bar over itself. The window that shows the
 * panel puts the bar above it (getSearchBar) and calls restoreSearchBar when it shows the panel
 * again.
 */
public abstract class SearchablePanel extends JPanel
{
    protected final HtmlViewer viewer;
    protected final JScrollPane scrollPane;
    private SearchBar searchBar;

    protected SearchablePanel(HtmlViewer viewer)
    {
        super(new BorderLayout());
        this.viewer = viewer;
        this.scrollPane = new JScrollPane(viewer);
        this.scrollPane.setBorder(BorderFactory.createEmptyBorder());
        this.viewer.setScrollPane(this.scrollPane);
        add(this.scrollPane, BorderLayout.CENTER);
    }

    public HtmlViewer getViewer()
    {
        return this.viewer;
    }

    /** Whether a find bar is open on the page. */
    public boolean hasSearchBar()
    {
        return this.searchBar != null && this.searchBar.isVisible();
    }

    public SearchBar getSearchBar()
    {
        return this.searchBar;
    }

    /** Opens a new find bar on the page and returns it for the window to place. */
    public JPanel createSearchBar()
    {
        if (this.searchBar != null) {
            this.searchBar.close();
        }
        this.searchBar = new SearchBar(this, this.viewer, this.scrollPane.getVerticalScrollBar());
        this.searchBar.setHighlightColor(Color.GREEN);
        this.searchBar.activate();
        return this.searchBar;
    }

    /** Marks the page again after it was shown anew. */
    public void restoreSearchBar()
    {
        if (hasSearchBar()) {
            this.searchBar.refresh();
        }
    }
}
