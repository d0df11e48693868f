package app.settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Document-ordering table: maps a document type, optionally restricted to page codes, to a sort
 * order. The first matching row wins.
 */
public final class RankTable
{
    /** Code and year take part in the sort key. */
    public static final int STRICT = 0;
    /** Only the code takes part. */
    public static final int NORMAL = 1;
    /** Neither takes part. */
    public static final int LOOSE = 2;

    private final List<int[][]> rows = new ArrayList<>();
    private final List<RankEntry> entries = new ArrayList<>();

    public void add(int type, int order)
    {
        add(new int[] { type }, null, order, NORMAL);
    }

    public void add(int type, int order, int mode)
    {
        add(new int[] { type }, null, order, mode);
    }

    public void add(int type, int[] codes, int order)
    {
        add(new int[] { type }, codes, order, NORMAL);
    }

    public void add(int type, int[] codes, int order, int mode)
    {
        add(new int[] { type }, codes, order, mode);
    }

    public void add(int[] types, int[] codes, int order)
    {
        add(types, codes, order, NORMAL);
    }

    /** codes null means any page code. */
    public void add(int[] types, int[] codes, int order, int mode)
    {
        this.rows.add(new int[][] { types, codes });
        this.entries.add(new RankEntry(order, mode));
    }

    /** The first row whose type matches and whose codes meet one of the pages, or null. */
    public RankEntry find(int typeId, short[] pages)
    {
        for (int i = 0; i < this.rows.size(); i++) {
            int[][] row = this.rows.get(i);
            if (contains(row[0], typeId) && (row[1] == null || meets(row[1], pages))) {
                return this.entries.get(i);
            }
        }
        return null;
    }

    public int count()
    {
        return this.rows.size();
    }

    private static boolean meets(int[] codes, short[] pages)
    {
        if (pages == null) {
            return false;
        }
        for (short page : pages) {
            if (contains(codes, page)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(int[] values, int value)
    {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }
}
