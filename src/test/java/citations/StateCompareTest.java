package citations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.paragraph.LinkTargets;
import app.paragraph.RangeMath;
import base.ContentItem;
import base.Hyperlink;
import enter.TestApp;
import standin.StandInServer;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The act with two time states and the link targets, as the stand-in server serves them. */
class StateCompareTest
{
    private static StandInServer server;

    @BeforeAll
    static void start() throws Exception
    {
        server = TestApp.startWithStandIn();
    }

    @AfterAll
    static void stop()
    {
        server.stop();
    }

    private static short day(int y, int m, int d)
    {
        return RangeMath.toShortDate(y, (byte) m, (byte) d);
    }

    private static String marked(Vector items, DiffState change)
    {
        StringBuilder text = new StringBuilder();
        for (Object o : items)
            if (((ContentItem) o).getChange() == change)
                text.append(((ContentItem) o).getText()).append('|');
        return text.toString();
    }

    @Test
    void comparingTheTwoStatesOfTheActMarksWhatChanged()
    {
        Vector older = VersionDiff.loadState(100001, new DateRange(day(2020, 1, 1), day(2023, 6, 30)));
        Vector newer = VersionDiff.loadState(100001, new DateRange(day(2023, 7, 1), (short) 32767));
        Vector merged = VersionDiff.merge(older, newer);

        assertTrue(marked(merged, DiffState.DELETED).contains("tíz centimétert"));
        assertTrue(marked(merged, DiffState.INSERTED).contains("nyolc centimétert"));
        assertTrue(marked(merged, DiffState.INSERTED).contains("4/A. §"));
        assertTrue(marked(merged, DiffState.UNCHANGED).startsWith("I. FEJEZET"));
    }

    @Test
    void aLinkShowsTheParagraphItPointsAt()
    {
        Vector decree = VersionDiff.loadState(100002, new DateRange(day(2020, 4, 1), (short) 32767));
        Hyperlink link = ((ContentItem) decree.get(1)).getFirstLink();
        assertEquals(100001, link.getDocumentId());

        List target = LinkTargets.fetch(link.getDocumentId(), (short) link.getUnitIndex(), null, day(2020, 4, 1));
        assertEquals("3. § A fakivágás engedélyezése", ((ContentItem) target.get(0)).getText());
        assertEquals(3, target.size());
    }
}
