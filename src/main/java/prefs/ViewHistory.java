package prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The documents the user viewed most often, kept in the user settings. Each entry is
 * {@code title U+0080 id U+0080 views}; the most viewed come first.
 */
public class ViewHistory
{
    /** Separates the parts of an entry. */
    public static final String SEPARATOR = "\u0080";
    /** At most this many documents are kept. */
    public static final int SIZE = 30;
    private static final String KEY = "viewHistory.";

    private final Preferences store;

    ViewHistory(Preferences store)
    {
        this.store = store;
    }

    /** The entries, most viewed first; a copy. */
    public List<String> getEntries()
    {
        List<String> list = new ArrayList<>();
        int n = this.store.getInt(KEY + "count", 0);
        for (int i = 0; i < n; i++) {
            String entry = this.store.get(KEY + i, null);
            if (entry != null && entry.split(SEPARATOR).length == 3) {
                list.add(entry);
            }
        }
        return list;
    }

    private static int idOf(String entry)
    {
        try {
            return Integer.parseInt(entry.split(SEPARATOR)[1]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int viewsOf(String entry)
    {
        try {
            return Integer.parseInt(entry.split(SEPARATOR)[2]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void put(List<String> list)
    {
        list.sort(Collections.reverseOrder((a, b) -> Integer.compare(viewsOf(a), viewsOf(b))));
        int old = this.store.getInt(KEY + "count", 0);
        int n = Math.min(SIZE, list.size());
        for (int i = 0; i < n; i++) {
            this.store.put(KEY + i, list.get(i));
        }
        for (int i = n; i < old; i++) {
            this.store.remove(KEY + i);
        }
        this.store.put(KEY + "count", n);
    }

    /** Counts one more view of the document, under its latest title. */
    public void recordView(int documentId, String title)
    {
        List<String> list = getEntries();
        int views = 0;
        for (int i = 0; i < list.size(); i++) {
            if (idOf(list.get(i)) == documentId) {
                views = viewsOf(list.remove(i));
                break;
            }
        }
        String clean = title == null ? "" : title.replace(SEPARATOR, " ").replaceAll("[\\r\\n]+", " ");
        list.add(clean + SEPARATOR + documentId + SEPARATOR + (views + 1));
        put(list);
    }

    /** Drops the document from the list; false when it was not in it. */
    public boolean removeDocument(int documentId)
    {
        List<String> list = getEntries();
        boolean removed = list.removeIf(entry -> idOf(entry) == documentId);
        if (removed) {
            put(list);
        }
        return removed;
    }
}
