package citations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.paragraph.RangeMath;
import base.ContentItem;
import base.Context;
import enter.TestApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EntryIndexTest
{
    private static final DateRange OLDER = new DateRange(day(2020, 1, 1), day(2023, 6, 30));
    private static final DateRange NEWER = new DateRange(day(2023, 7, 1), (short) 32767);

    @BeforeAll
    static void start() throws Exception
    {
        TestApp.start(TestApp.home(), "nomulticheck");
    }

    private static short day(int y, int m, int d)
    {
        return RangeMath.toShortDate(y, (byte) m, (byte) d);
    }

    private static ContentItem page(int order, DateRange valid)
    {
        ContentItem item = new ContentItem("oldal " + order, (byte) 40);
        item.setSectionNo(1);
        item.setOrder(order);
        item.setFrom(valid.getFrom());
        item.setTo(valid.getTo());
        return item;
    }

    @Test
    void aNewTimeStateIsFilteredAgain()
    {
        ContentItem old = page(1, OLDER);
        ContentItem current = page(2, NEWER);
        EntryIndex index = new EntryIndex(Arrays.asList(old, current));
        Context context = new Context();
        context.setDateRange(OLDER);
        index.update(context);
        assertFalse(old.isExcluded());
        assertTrue(current.isExcluded());

        context.setDateRange(NEWER);
        index.update(context);
        assertTrue(old.isExcluded());
        assertFalse(current.isExcluded());
    }

    @Test
    void onlyPagesOutsideTheStateAreHidden()
    {
        ContentItem old = page(1, OLDER);
        ContentItem current = page(2, NEWER);
        Context context = new Context();
        context.setDateRange(NEWER);
        List items = new ArrayList(Arrays.asList(old, current));
        EntryIndex.removeHidden(items, context);
        assertEquals(List.of(current), items);
    }

    @Test
    void comparingTakesTheComparedStatesOfTheContext()
    {
        ContentItem old = page(1, OLDER);
        ContentItem current = page(2, NEWER);
        EntryIndex index = new EntryIndex(Arrays.asList(old, current));
        Context context = new Context();
        context.setDateRange(NEWER);
        context.setSelectedRanges(new DateRange[] { OLDER, NEWER });
        context.setCompareMode(true);
        index.update(context);
        assertEquals(DiffState.DELETED, old.getChange());
        assertEquals(DiffState.INSERTED, current.getChange());
        assertEquals(2, index.getFiltered(1, null).size());
    }
}
