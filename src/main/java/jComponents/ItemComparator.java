package jComponents;

import java.util.Comparator;

/** Orders values of an EditableComboBox as its item list does; values not in it go last. */
final class ItemComparator implements Comparator<Object>
{
    private final EditableComboBox owner;

    ItemComparator(EditableComboBox owner)
    {
        this.owner = owner;
    }

    @Override
    public int compare(Object a, Object b)
    {
        int ia = this.owner.items.indexOf(a);
        int ib = this.owner.items.indexOf(b);
        return Integer.compare(ia < 0 ? Integer.MAX_VALUE : ia, ib < 0 ? Integer.MAX_VALUE : ib);
    }
}
