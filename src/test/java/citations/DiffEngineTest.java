package citations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import diff.script.DiffResult;
import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class DiffEngineTest
{
    private static Vector lines(String... lines)
    {
        return new Vector(Arrays.asList(lines));
    }

    @Test
    void marksDeletedAndInsertedLines()
    {
        Vector older = lines("1. §", "a régi szöveg", "2. §", "b", "c");
        Vector newer = lines("1. §", "az új szöveg", "2. §", "b", "c", "3. §");

        DiffResult change = new DiffEngine(older, newer).diff(false);
        assertEquals(1, change.line0);
        assertEquals(1, change.line1);
        assertEquals(1, change.deleted);
        assertEquals(1, change.inserted);
        change = change.next;
        assertEquals(5, change.line0);
        assertEquals(5, change.line1);
        assertEquals(0, change.deleted);
        assertEquals(1, change.inserted);
        assertNull(change.next);
    }

    @Test
    void reverseGivesTheLastChangeFirst()
    {
        DiffResult change = new DiffEngine(lines("a", "b", "c", "d"), lines("x", "b", "c")).diff(true);
        assertEquals(3, change.line0);
        assertEquals(1, change.deleted);
        assertEquals(0, change.inserted);
        assertEquals(0, change.next.line0);
        assertNull(change.next.next);
    }
}
