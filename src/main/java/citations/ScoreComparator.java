/*
 * Orders References by the sign of the difference of their computeSortKey values. A null sorts
 * before any reference, and two nulls are equal.
 */
package citations;

import base.Reference;
import java.util.Comparator;

public final class ScoreComparator implements Comparator
{
    public static final ScoreComparator INSTANCE = new ScoreComparator();

    public final int compare(Object target1, Object target2)
    {
        return compareScores((Reference) target1, (Reference) target2);
    }

    public static int compareScores(Reference hit1, Reference hit2)
    {
        if (hit1 == null)
            return hit2 == null ? 0 : -1;
        if (hit2 == null)
            return 1;
        final double difference = hit1.computeSortKey() - hit2.computeSortKey();
        // Taking only the sign keeps the fractional part of the double difference from being lost,
        // as a cast to int would do.
        return (difference > 0) ? 1 : (difference < 0) ? -1 : 0;
    }
}
