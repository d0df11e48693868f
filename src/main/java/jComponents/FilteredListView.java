package jComponents;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** The values of an EditableComboBox whose text holds the filter text, ignoring case. */
final class FilteredListView extends AbstractList<Object>
{
    private final List<Object> values = new ArrayList<>();

    FilteredListView(EditableComboBox box, String filter)
    {
        String wanted = filter == null ? "" : filter.trim().toLowerCase(app.comm.QueryParser.LOCALE);
        for (Object item : box.items) {
            if (String.valueOf(item).toLowerCase(app.comm.QueryParser.LOCALE).contains(wanted)) {
                this.values.add(item);
            }
        }
    }

    @Override
    public Object get(int index)
    {
        return this.values.get(index);
    }

    @Override
    public int size()
    {
        return this.values.size();
    }
}
