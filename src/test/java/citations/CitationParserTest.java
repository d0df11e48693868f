package citations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import base.ContentItem;
import org.junit.jupiter.api.Test;

class CitationParserTest
{
    @Test
    void citationsParseToTheirOwnKeys()
    {
        CitationParser parser = new CitationParser("lásd 2. §");
        assertEquals("2", parser.nextEntry());
        assertNull(parser.nextEntry());

        parser = new CitationParser("12/A. § (1)");
        assertEquals("12/A#1", parser.nextEntry());
        assertEquals("12/A#1", parser.getNote());
    }

    @Test
    void numbersBeforeACitationDoNotGlueOn()
    {
        CitationParser parser = new CitationParser("lásd 1 és 2. §");
        assertEquals("2", parser.nextEntry());
        assertEquals("2", parser.getNote());

        parser = new CitationParser("2011. évi CLXI. törvény 5. §");
        assertEquals("5", parser.nextEntry());
    }

    @Test
    void aReferenceCutOffBeforeItsBracketIsNotRead()
    {
        assertEquals("5", new CitationParser("lásd 5. § (12").nextEntry());
    }

    @Test
    void itemCitationsAreJoinedWithTheirRanges()
    {
        ContentItem item = new ContentItem("", (byte) 37);
        CitationParser parser = new CitationParser(item);
        parser.parse("a 12-15. § és 3. § (2)-(4)");
        assertEquals("15 12-15 3#4 3#2-4", parser.join(" "));
    }
}
