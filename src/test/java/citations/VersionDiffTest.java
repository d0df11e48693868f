package citations;

import static org.junit.jupiter.api.Assertions.assertEquals;

import base.ContentItem;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class VersionDiffTest
{
    private static List items(String... texts)
    {
        List items = new ArrayList();
        for (String text : texts)
            items.add(new ContentItem(text, (byte) 0));
        return items;
    }

    private static String describe(Vector merged)
    {
        StringBuilder text = new StringBuilder();
        for (Object o : merged)
        {
            ContentItem item = (ContentItem) o;
            text.append(item.getChange() == DiffState.INSERTED ? "+" : item.getChange() == DiffState.DELETED ? "-" : " ")
                .append(item.getText()).append('|');
        }
        return text.toString();
    }

    @Test
    void comparedStatesMarkDeletedAndInsertedParagraphs()
    {
        List older = items("1. §", "tíz centiméter", "2. §", "egy új fa");
        List newer = items("1. §", "nyolc centiméter", "2. §", "két új fa", "4/A. §", "faültetési alap");
        assertEquals(" 1. §|-tíz centiméter|+nyolc centiméter| 2. §|-egy új fa|+két új fa|+4/A. §|+faültetési alap|",
            describe(VersionDiff.merge(older, newer)));
    }
}
