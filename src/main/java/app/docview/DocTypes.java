package app.docview;

import java.util.HashSet;
import java.util.Set;

/**
 * Document type codes. TypeCodes holds the types whose text is divided into paragraphs (§) or
 * articles, so that "go to paragraph" is offered for them.
 */
final class DocTypes
{
    /** Törvény, törvényerejű rendelet, kormányrendelet, miniszteri rendelet, határozat, nemzetközi szerződés. */
    static final int[] LAW_TYPE_CODES = { 1, 2, 3, 4, 5, 6 };

    static final Set<Integer> TypeCodes = new TypeCodeSet();

    private DocTypes()
    {
    }

    /** A set that takes byte or int codes alike. */
    private static final class TypeCodeSet extends HashSet<Integer>
    {
        TypeCodeSet()
        {
            for (int code : LAW_TYPE_CODES) {
                add(code);
            }
        }

        @Override
        public boolean contains(Object o)
        {
            return super.contains(o instanceof Number ? Integer.valueOf(((Number) o).intValue()) : o);
        }
    }
}
