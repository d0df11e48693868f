package citations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import app.settings.IdOption;
import base.ContentItem;
import base.Hyperlink;
import base.LinkType;
import enter.TestApp;
import standin.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The court decisions citing a document fall into primary-type, flagged and other groups. */
class ReverseLinksTest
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

    /** A reverse link from the citing decision "serial", with the given flags. */
    private static ContentItem citing(int serial, int flags)
    {
        ContentItem row = new ContentItem("Hivatkozó határozat " + serial, (byte) 0);
        Hyperlink link = new Hyperlink(row, LinkType.REVERSE_BH_LINK, 0, 100001, 0);
        link.setCitingSerial(serial);
        link.setCode(flags);
        row.setFirstLink(link);
        return row;
    }

    @Test
    void decisionsAreGroupedByCodeListAndFlag()
    {
        ReverseLinks links = new ReverseLinks();
        links.addLink(citing(200002, 0), null);
        links.addLink(citing(200002, 2), null);
        links.addLink(citing(200001, 0), null);
        List groups = ReverseLinks.buildGroups(LinkType.REVERSE_BH_LINK, new ArrayList(links.getItems(LinkType.REVERSE_BH_LINK)));

        assertEquals(3, groups.size());
        assertEquals(GroupKind.BH_PRIMARY_TYPES, ((IdOption) groups.get(0)).getFirst());
        assertEquals(200001, ((ReverseLink) ((List) ((IdOption) groups.get(0)).getSecond()).get(0)).getCitingSerial());
        assertEquals(GroupKind.BH_PRIMARY, ((IdOption) groups.get(1)).getFirst());
        assertEquals(1, ((List) ((IdOption) groups.get(1)).getSecond()).size());
        assertEquals(GroupKind.BH_OTHER, ((IdOption) groups.get(2)).getFirst());
        assertEquals(1, ((List) ((IdOption) groups.get(2)).getSecond()).size());
    }

    @Test
    void mergedLinksOfTheSameLevelAreAllKept()
    {
        ContentItem first = citing(200001, 0);
        ContentItem second = citing(200002, 0);
        first.getLink().setKey(1);
        second.getLink().setKey(2);
        ReverseLink merged = ReverseLink.merge(new ReverseLink(first, new ContentItem[0]), new ReverseLink(second, new ContentItem[0]));
        assertEquals(2, merged.getLinks().size());
    }

    @Test
    void linksOfAnUnknownTypeAreSkipped()
    {
        ContentItem row = citing(200001, 0);
        row.getLink().setType(LinkType.NORMAL_LINK);
        ReverseLinks links = new ReverseLinks();
        links.addLink(row, null);
        links.setFlag(LinkType.NORMAL_LINK);
        assertFalse(links.hasItems(LinkType.NORMAL_LINK));
        assertFalse(links.isSet(LinkType.NORMAL_LINK));
    }

    @Test
    void decisionsWithNoRecordSortAsEqual()
    {
        ReverseLink first = new ReverseLink(citing(0, 0), null);
        ReverseLink second = new ReverseLink(citing(0, 2), null);
        assertEquals(0, new FieldComparator(0).compare(first, second));
    }

    /** The link types of the blocks of the law loaded, in page order (none: no block). */
    private static List<String> blockLinkTypes(int id) throws Exception
    {
        Owner owner = new Owner(new base.Context(new base.Record(id, "", true), null));
        owner.load();
        List<String> types = new ArrayList<>();
        for (Object page : owner.getContext().getPages()) {
            pages.Comparison block = (pages.Comparison) page;
            if (block.getLinkType() != null) {
                types.add(block.getItems()[0].getTitle() + " " + block.getLinkType());
            }
        }
        return types;
    }

    @Test
    void onlyTheLinksPointingAtTheLawMarkItsBlocks() throws Exception
    {
        assertEquals(List.of("3. § REVERSE_BH_LINK", "4. § REVERSE_BH_LINK"), blockLinkTypes(100001));
        assertEquals(List.of(), blockLinkTypes(100002), "its own links to the act cite nothing");
    }
}
