package cache;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The documents kept on this machine for use without the server (their keys). Documents that are
 * served from here get a disabled toolbar in the document window.
 */
public final class Cache
{
    private static final Set<Integer> KEYS = Collections.synchronizedSet(new HashSet<>());

    private Cache()
    {
    }

    public static boolean contains(int key)
    {
        return KEYS.contains(key);
    }

    public static void add(int key)
    {
        KEYS.add(key);
    }

    public static void remove(int key)
    {
        KEYS.remove(key);
    }
    /**
     * A short note on where a document can be read, for its tooltip: with stored, documents kept
     * here are named so; with remote, the others are named as the server's only. Null otherwise.
     */
    public static String getLabel(int key, boolean stored, boolean remote)
    {
        if (contains(key)) {
            return stored ? "Ezen a gépen is elérhető" : null;
        }
        return remote ? "Csak a kiszolgálón érhető el" : null;
    }
}
