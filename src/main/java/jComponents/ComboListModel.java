package jComponents;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * The rows of an EditableComboBox list. A row is a ListEntry, or a component (the separator line
 * between the ticked and the other values), which can't be ticked.
 */
final class ComboListModel extends AbstractListModel<Object>
{
    private final List<Object> rows = new ArrayList<>();

    ComboListModel(List values)
    {
        for (Object value : values) {
            this.rows.add(value instanceof Component ? value : new ListEntry(value));
        }
    }

    @Override
    public int getSize()
    {
        return this.rows.size();
    }

    @Override
    public Object getElementAt(int index)
    {
        return this.rows.get(index);
    }

    void clear()
    {
        int size = this.rows.size();
        this.rows.clear();
        if (size > 0) {
            fireIntervalRemoved(this, 0, size - 1);
        }
    }

    void clearSelection()
    {
        for (ListEntry entry : entries()) {
            entry.setSelected(false);
        }
        fireContentsChanged(this, 0, Math.max(0, this.rows.size() - 1));
    }

    /** The values of the list (without the separator). */
    List getItems()
    {
        List result = new ArrayList();
        for (ListEntry entry : entries()) {
            result.add(entry.getValue());
        }
        return result;
    }

    List getSelectedEntries()
    {
        List result = new ArrayList();
        for (ListEntry entry : entries()) {
            if (entry.isSelected()) {
                result.add(entry);
            }
        }
        return result;
    }

    List getSelectedValues()
    {
        List result = new ArrayList();
        for (ListEntry entry : entries()) {
            if (entry.isSelected()) {
                result.add(entry.getValue());
            }
        }
        return result;
    }

    /** The row of the value, or -1. */
    int indexOf(Object value)
    {
        for (int i = 0; i < this.rows.size(); i++) {
            Object row = this.rows.get(i);
            if (row instanceof ListEntry && java.util.Objects.equals(((ListEntry) row).getValue(), value)) {
                return i;
            }
        }
        return -1;
    }

    boolean isNothingSelected()
    {
        return getSelectedEntries().isEmpty();
    }

    boolean isSelected(int index)
    {
        Object row = index >= 0 && index < this.rows.size() ? this.rows.get(index) : null;
        return row instanceof ListEntry && ((ListEntry) row).isSelected();
    }

    void setSelected(Object value, boolean selected)
    {
        setSelectedAt(indexOf(value), selected);
    }

    void setSelectedAt(int index, boolean selected)
    {
        Object row = index >= 0 && index < this.rows.size() ? this.rows.get(index) : null;
        if (row instanceof ListEntry) {
            ((ListEntry) row).setSelected(selected);
            fireContentsChanged(this, index, index);
        }
    }

    private List<ListEntry> entries()
    {
        List<ListEntry> result = new ArrayList<>();
        for (Object row : this.rows) {
            if (row instanceof ListEntry) {
                result.add((ListEntry) row);
            }
        }
        return result;
    }
}
