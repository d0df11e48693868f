package app.paragraph;

import java.util.LinkedHashMap;
import java.util.Map;

/** A map of at most "capacity" entries that drops the least recently used one beyond that. */
final class LruCache extends LinkedHashMap
{
    private final int capacity;

    LruCache(int capacity, float loadFactor, boolean accessOrder)
    {
        super(capacity + 1, loadFactor, accessOrder);
        this.capacity = capacity;
    }

    protected boolean removeEldestEntry(Map.Entry eldest)
    {
        return size() > capacity;
    }
}
