package app.docview;

import java.util.HashSet;

/**
 * The document type codes (type code + 128) whose time states before 1990 count as "older states"
 * for the print quota: laws, decrees and resolutions.
 */
final class SeenSet extends HashSet<Integer>
{
    SeenSet()
    {
        for (int code : DocTypes.LAW_TYPE_CODES) {
            add(code + 128);
        }
    }

    @Override
    public boolean contains(Object o)
    {
        return super.contains(o instanceof Number ? Integer.valueOf(((Number) o).intValue()) : o);
    }
}
