package citations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.paragraph.RangeMath;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class DateRangeTest
{
    private static short day(int y, int m, int d)
    {
        return RangeMath.toShortDate(y, (byte) m, (byte) d);
    }

    @Test
    void labelsAndEnds()
    {
        DateRange range = new DateRange(day(2020, 1, 1), day(2021, 6, 30));
        assertEquals("2020.01.01 - 2021.06.30", range.toString());
        assertEquals(range.getFrom(), range.getStart());
        assertEquals(range.getTo(), range.getEnd());
        assertEquals("2020.01.01 - bizonytalan", new DateRange(day(2020, 1, 1), (short) 32765).toString());
        assertEquals("hatálybalépés előtt", new DateRange((short) -32768, day(2020, 1, 1)).toString());
        // a state ends the day before the next begins; the last one is open
        assertEquals("2020.01.01 - 2023.06.30", new DateRange(day(2020, 1, 1), (short) (day(2023, 7, 1) - 1)).toString());
        assertEquals("2023.07.01 - ", new DateRange(day(2023, 7, 1), (short) 32767).toString());

        range.markComparison(false);
        assertFalse(range.isComparison());
        range.markComparison(true);
        assertEquals("Összehasonlítás", range.toString());
        assertFalse(range.isValid());
    }

    /** A record of the given year, as the date sorter sees it. */
    private static base.Reference record(int year)
    {
        return new base.Reference() {
            public String getTitle() { return "" + year; }
            public long computeSortKey() { return 0; }
            public short getPubYear() { return (short) year; }
            public long getStamp() { return 0; }
        };
    }

    @Test
    void recordsSortByDateInTheDirectionAsked()
    {
        assertTrue(new DirectionalComparator(0).compare(record(2019), record(2021)) < 0);
        assertTrue(new DirectionalComparator(1).compare(record(2019), record(2021)) > 0);
    }

    @Test
    void closestStateOfAVersionList()
    {
        VersionList versions = new VersionList(7);
        DateRange newer = new DateRange(day(2022, 1, 1), (short) 32767);
        DateRange older = new DateRange(day(2019, 1, 1), day(2021, 12, 31));
        versions.add(newer);
        versions.add(older);
        assertSame(older, versions.getRanges().get(0));
        assertSame(newer, versions.getLatest());
        assertSame(older, versions.getRangeAt(day(2020, 5, 5)));
        assertTrue(older.isFixed());
        assertFalse(new DateRange(day(2020, 1, 1), day(2020, 2, 1)).isFixed());

        // a range from a link's dates is matched to the state it overlaps most
        DateRange linked = new DateRange(day(2020, 3, 1), day(2020, 4, 1));
        assertSame(older, DateRange.match(linked, versions.getRanges(), false));
        assertSame(newer, DateRange.closestRange(newer, versions.getRanges(), false));
    }
}
