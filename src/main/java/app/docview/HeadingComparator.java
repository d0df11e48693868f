package app.docview;

import base.ContentItem;

import java.util.Comparator;

/** Orders items as they stand in the document. */
final class HeadingComparator implements Comparator<Object>
{
    @Override
    public int compare(Object a, Object b)
    {
        return Integer.compare(((ContentItem) a).getOrder(), ((ContentItem) b).getOrder());
    }
}
