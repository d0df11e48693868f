package app.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import base.ContentItem;
import java.util.Collections;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class FilingEntryTest
{
    @Test
    void ofThreeLinkedRowsOnlyTheFirstPairIsKept()
    {
        for (int run = 0; run < 30; run++) {
            Vector rows = new Vector();
            for (int id = 1; id <= 3; id++) {
                ContentItem row = new ContentItem("sor " + id, (byte) 0);
                row.setId(id);
                row.setFrom((short) 1);
                row.setTo((short) 100);
                rows.add(row);
            }
            assertEquals(Collections.singletonMap(rows.get(0), rows.get(1)),
                FilingEntry.selectEntries(rows, (short) 10, (short) 10, false));
        }
    }
}
