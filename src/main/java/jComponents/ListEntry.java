package jComponents;

import java.awt.Color;
import java.util.Objects;

/** One row of an EditableComboBox list: a value, whether it is ticked, and a highlight colour. */
final class ListEntry
{
    private final Object value;
    private boolean selected;
    private Color highlight;

    ListEntry(Object value)
    {
        this.value = value;
    }

    Object getValue()
    {
        return this.value;
    }

    boolean isSelected()
    {
        return this.selected;
    }

    void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    Color getHighlight()
    {
        return this.highlight;
    }

    void setHighlight(Color highlight)
    {
        this.highlight = highlight;
    }

    /** Entries of different lists are equal when their values are. */
    @Override
    public boolean equals(Object other)
    {
        return other instanceof ListEntry && Objects.equals(this.value, ((ListEntry) other).value);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(this.value);
    }

    @Override
    public String toString()
    {
        return String.valueOf(this.value);
    }
}
