package app.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import base.ContentItem;
import base.Record;
import java.io.BufferedReader;
import java.io.Reader;
import org.junit.jupiter.api.Test;

class DocumentReaderTest
{
    private static ContentItem item(int id, int type, String text)
    {
        ContentItem item = new ContentItem(text, (byte) type);
        item.setId(id);
        return item;
    }

    private static String readAll(Reader reader) throws Exception
    {
        StringBuilder text = new StringBuilder();
        for (int c; (c = reader.read()) != -1; )
            text.append((char) c);
        return text.toString();
    }

    @Test
    void storedDocumentBecomesPlainTextWithItsCitations() throws Exception
    {
        Record record = new Record(12, "Teszt törvény", true);
        record.getAltLinks().add(item(1, 39, "Első sor"));
        ContentItem citation = item(2, 37, "lásd 2. § és 12/A. § (1)");
        record.getAltLinks().add(citation);
        record.getAltLinks().add(item(3, 100, "alternatív szöveg"));
        record.getAltLinks().add(item(4, 38, "KÉP"));

        DocumentReader reader = new DocumentReader(record, (short) -30000, true, true);
        assertEquals("yxw Első sor lásd 2. § és 12/A. § (1) 2 12/A#1", readAll(reader.openReader()));
        assertEquals("12t2", citation.getKey());

        DocumentReader alternate = new DocumentReader(record, (short) -30000, false, true);
        assertEquals("yxw alternatív szöveg ", readAll(alternate.openReader()));
    }

    @Test
    void rangeReaderWritesOnlyTheItemsInForceOverTheRange() throws Exception
    {
        Record record = new Record(12, "Teszt törvény", true);
        ContentItem old = item(1, 39, "régi");
        old.setFrom((short) 1);
        old.setTo((short) 15);
        ContentItem current = item(2, 39, "hatályos");
        current.setFrom((short) 5);
        current.setTo((short) 30);
        ContentItem later = item(3, 39, "későbbi");
        later.setFrom((short) 25);
        later.setTo((short) 40);
        record.getAltLinks().add(old);
        record.getAltLinks().add(current);
        record.getAltLinks().add(later);

        assertEquals("yxw hatályos ", readAll(new DocumentReader(record, (short) 10, (short) 20, true, true).openReader()));
        assertEquals("yxw későbbi ", readAll(new DocumentReader(record, (short) 10, (short) 20, true, false).openReader()));
    }
}
