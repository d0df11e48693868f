package meta;

import java.util.LinkedHashMap;
import java.util.Map;

/** The settings stored with a document (name → value), such as its font size or the last view. */
public class Metadata
{
    private final Map<String, String> values = new LinkedHashMap<>();

    public String get(String key)
    {
        return values.get(key);
    }

    public void put(String key, String value)
    {
        values.put(key, value);
    }

    public Map<String, String> asMap()
    {
        return values;
    }
}
