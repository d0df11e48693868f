package app.docview;

import model.SelectionRange;

import java.util.Comparator;

/** Orders selected ranges by their start block, then by their start offset. */
final class ItemComparator implements Comparator<Object>
{
    @Override
    public int compare(Object a, Object b)
    {
        SelectionRange x = (SelectionRange) a;
        SelectionRange y = (SelectionRange) b;
        int c = Integer.compare(x.getStart().getLine(), y.getStart().getLine());
        return c != 0 ? c : Integer.compare(x.getStartOffset(), y.getStartOffset());
    }
}
