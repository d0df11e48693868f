package jComponents;

import base.Context;

import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The search and annotation bar of a document window. It searches the document for the text of an
 * attached field, shows the hit count in an attached label, and keeps the user's markers and notes
 * with the filters that decide which of them are shown.
 */
public abstract class AnnotationPanel extends JPanel
{
    protected JTextField attachedField;
    protected JLabel attachedLabel;
    protected Context context;
    private boolean searchEnabled = true;
    private boolean syncEnabled = true;
    private boolean active;
    private boolean readOnly;
    private boolean markingEnabled;
    private boolean markersShown = true;
    private boolean allShown = true;
    private boolean ownShown = true;
    private boolean sharedShown = true;
    private boolean notesShown = true;
    private Object markers;
    private Object markerTypes;
    private String filterText = "";
    private int selectedIndex = -1;
    private int sortOrder;

    protected AnnotationPanel(LayoutManager layout)
    {
        super(layout);
    }

    /** The text field whose text is searched for. */
    public void attach(JTextField field)
    {
        this.attachedField = field;
    }

    /** The label that shows the hit count. */
    public void attach(JLabel label)
    {
        this.attachedLabel = label;
    }

    public void setSearchEnabled(boolean enabled)
    {
        this.searchEnabled = enabled;
    }

    public boolean isSearchEnabled()
    {
        return searchEnabled;
    }

    public void setSyncEnabled(boolean enabled)
    {
        this.syncEnabled = enabled;
    }

    public boolean isSyncEnabled()
    {
        return syncEnabled;
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    /** Filters the markers by this text. */
    public void setFilterText(String text)
    {
        this.filterText = text == null ? "" : text;
    }

    /** Searches the document for the text. */
    public abstract void search(String text);

    /** Shows the bar with its field focused. */
    public void open()
    {
        setVisible(true);
        if (attachedField != null) {
            attachedField.setEnabled(true);
            attachedField.requestFocusInWindow();
            attachedField.selectAll();
        }
    }

    public void close()
    {
        setVisible(false);
    }

    /** Shows "index / total" (index -1: only the total). */
    public void setRange(int index, int unused, int total)
    {
        selectedIndex = index;
        if (attachedLabel != null) {
            attachedLabel.setText(total == 0 ? "Nincs találat" : (index < 0 ? total + " találat" : (index + 1) + " / " + total + " találat"));
        }
    }

    public String getFilterState()
    {
        return filterText;
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public int getScrollValue()
    {
        return getVisibleRect().y;
    }

    public int getSortOrder()
    {
        return sortOrder;
    }

    public void loadMarkers(Object markers)
    {
        this.markers = markers;
    }

    public void setMarkers(Object markers)
    {
        this.markers = markers;
    }

    public Object getMarkers()
    {
        return markers;
    }

    public void setMarkingEnabled(boolean enabled)
    {
        this.markingEnabled = enabled;
    }

    public void setAllShown(boolean shown)
    {
        this.allShown = shown;
    }

    public void setOwnShown(boolean shown)
    {
        this.ownShown = shown;
    }

    public void setSharedShown(boolean shown)
    {
        this.sharedShown = shown;
    }

    public void setNotesShown(boolean shown)
    {
        this.notesShown = shown;
    }

    public void setMarkerTypes(Object types)
    {
        this.markerTypes = types;
    }

    public void setMarkersShown(boolean shown)
    {
        this.markersShown = shown;
    }

    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }
}
