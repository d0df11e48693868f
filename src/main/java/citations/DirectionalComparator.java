/*
 * Orders References by a key of publication year × 10000 plus stamp, ascending when direction is 0
 * and descending for any other value. The year outweighs any stamp below 10000.
 */
package citations;

import base.Reference;
import java.util.Comparator;

public final class DirectionalComparator implements Comparator
{
    private static int ASCENDING  = 0;
    private static int DESCENDING = 1;

    private int direction = ASCENDING;

    public DirectionalComparator(int direction)
    {
        this.direction = direction;
    }

    public final int compare(Object target1, Object target2)
    {
        return compareDates((Reference) target1, (Reference) target2);
    }

    private int compareDates(Reference reference1, Reference reference2)
    {
        // A null first argument always sorts first, even when both are null; a null second sorts
        // last.
        if (reference1 == null)
            return -1;
        if (reference2 == null)
            return 1;

        // Example: year 1998, stamp 35 gives key 19980035.
        final double difference = 10000 * reference1.getPubYear() + reference1.getStamp() -
            (10000 * reference2.getPubYear() + reference2.getStamp());

        if (difference > 0)
        {
            if (direction == ASCENDING)
                return 1;
            else
                return -1;
        }
        else if (difference < 0)
        {
            if (direction == ASCENDING)
                return -1;
            else
                return 1;
        }
        else return 0;
    }
}
