package citations;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One side of a DiffEngine comparison: each element's equivalence code (equal elements share a
 * code through the engine's table), the change marks, and the elements left for the diff once the
 * ones that cannot match are set aside.
 */
final class DiffSide
{
    /** All elements of this side. */
    final int count;
    /** marks[1 + i] is set when element i is changed; one guard at each end. */
    boolean[] marks;
    /** Codes of the elements kept for the diff. */
    int[] lines;
    /** Index in the whole side of each kept element. */
    int[] indexes;
    /** Number of kept elements. */
    int length;

    private final int[] equivs;

    DiffSide(DiffEngine engine, Vector elements, Hashtable tokens)
    {
        this(engine, elements.toArray(), tokens);
    }

    DiffSide(DiffEngine engine, Object[] elements, Hashtable tokens)
    {
        count = elements.length;
        equivs = new int[count];
        for (int i = 0; i < count; i++)
        {
            Integer code = (Integer) tokens.get(elements[i]);
            if (code == null)
            {
                code = tokens.size();
                tokens.put(elements[i], code);
            }
            equivs[i] = code;
        }
        marks = new boolean[count + 2];
    }

    /**
     * Clears the marks and sets aside the elements that never occur on the other side: they are
     * changed whatever the diff finds, so they are marked at once.
     */
    void setAsideUnmatched(DiffSide other)
    {
        marks = new boolean[count + 2];
        java.util.HashSet present = new java.util.HashSet();
        for (int i = 0; i < other.count; i++)
            present.add(other.equivs[i]);

        lines = new int[count];
        indexes = new int[count];
        int kept = 0;
        for (int i = 0; i < count; i++)
        {
            if (present.contains(equivs[i]))
            {
                lines[kept] = equivs[i];
                indexes[kept++] = i;
            }
            else
                marks[1 + i] = true;
        }
        length = kept;
    }

    /**
     * Slides each run of changed elements as far down as equal elements allow, so that runs
     * split by a repeated element join into one. The kept elements stay the same sequence, so the
     * match with the other side holds.
     */
    void shiftRuns(DiffSide other)
    {
        int i = 0;
        while (i < count)
        {
            if (!marks[1 + i])
            {
                i++;
                continue;
            }
            int start = i;
            while (i < count && marks[1 + i])
                i++;
            int end = i;
            while (end < count && !marks[1 + end] && equivs[start] == equivs[end])
            {
                marks[1 + start++] = false;
                marks[1 + end++] = true;
                while (end < count && marks[1 + end])
                    end++;
            }
            i = end;
        }
    }
}
