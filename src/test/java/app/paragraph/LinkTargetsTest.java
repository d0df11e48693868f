package app.paragraph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.net.Answer;
import base.ContentItem;
import base.Hyperlink;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class LinkTargetsTest
{
    private static Answer answer(String text) throws Exception
    {
        return Answer.read(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void linksOfTheUnitsGoOnTheirRowsInTextOrder() throws Exception
    {
        String row = "(1) A települési fásításról szóló törvény 3. §-a és a rendelet szerint";
        Answer units = answer("State=20200401\nUnit=2\t1. §\tAz engedély\nUnit=0\t\t" + row
            + "\nLink=2\t52\t8\t100002\t1\nLink=2\t6\t35\t100001\t11\n");
        List items = new ArrayList();
        items.add(new ContentItem("1. §", (byte) 1));
        items.add(new ContentItem(row, (byte) 0));

        LinkTargets.attachLinks(units, items);

        ContentItem text = (ContentItem) items.get(1);
        Hyperlink first = text.linkAt(10);
        assertEquals(100001, first.getDocumentId());
        assertEquals(11, first.getUnitIndex());
        assertSame(text, first.getItem());
        assertSame(first, text.getFirstLink());
        assertEquals(100002, first.getNext().getDocumentId());
        assertNull(text.linkAt(45));
        assertNull(((ContentItem) items.get(0)).getFirstLink());
    }

    @Test
    void targetParagraphsBecomeItemsNumberedFromTheUnit() throws Exception
    {
        List items = LinkTargets.read(answer("Title=2019. évi LXX. törvény\nUnit=2\t3. §\tA fakivágás engedélyezése\n"
            + "Unit=0\t\t(1) Fát kivágni csak engedéllyel lehet.\n"), 100001, 11);
        assertEquals(2, items.size());
        assertEquals("3. § A fakivágás engedélyezése", ((ContentItem) items.get(0)).getText());
        assertEquals(12, ((ContentItem) items.get(1)).getUnitIndex());
        assertEquals(0, LinkTargets.read(answer("Error=Nincs ilyen bekezdés\n"), 100001, 3).size());
    }

    @Test
    void theParagraphsOfAnEndedStateRunUntilTheNextStateBegins() throws Exception
    {
        standin.StandInServer server = enter.TestApp.startWithStandIn();
        try {
            ContentItem row = (ContentItem) LinkTargets.fetch(100001, (short) 11, null, RangeMath.of(java.time.LocalDate.of(2020, 4, 1))).get(0);
            assertEquals("2020.01.01 - 2023.06.30", new citations.DateRange(row.getFrom(), row.getTo()).toString());
        } finally {
            server.stop();
        }
    }
}
