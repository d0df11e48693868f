package app.settings;

import java.util.Arrays;
import java.util.HashSet;

/**
 * A fixed set of values (stop words, document type ids) built from an array.
 */
public final class ValueSet extends HashSet<Object>
{
    public ValueSet(String[] values)
    {
        super(Arrays.asList(values));
    }

    public ValueSet(Integer[] values)
    {
        super(Arrays.asList(values));
    }
}
