package prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The template files the user saved last, newest first, kept in the settings as
 * "recentFiles.N" (the file) and "recentFolders.N" (its folder).
 */
public class RecentFiles
{
    /** How many files are kept. */
    public static final int MAX = 10;

    private final Preferences store;

    RecentFiles(Preferences store)
    {
        this.store = store;
    }

    /** Puts the file at the top of the list; an older entry of the same file is dropped. */
    public void add(String dir, String path)
    {
        List<String> files = getFiles();
        List<String> dirs = getFolders();
        int old = files.indexOf(path);
        if (old >= 0) {
            files.remove(old);
            dirs.remove(old);
        }
        files.add(0, path);
        dirs.add(0, dir);
        for (int i = 0; i < MAX; i++) {
            this.store.remove("recentFiles." + i);
            this.store.remove("recentFolders." + i);
            if (i < files.size()) {
                this.store.put("recentFiles." + i, files.get(i));
                this.store.put("recentFolders." + i, dirs.get(i));
            }
        }
    }

    /** The files, newest first. */
    public List<String> getFiles()
    {
        return read("recentFiles.");
    }

    /** The folder of each file, in the same order. */
    public List<String> getFolders()
    {
        return read("recentFolders.");
    }

    private List<String> read(String prefix)
    {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < MAX; i++) {
            String v = this.store.get(prefix + i, null);
            if (v == null) {
                break;
            }
            list.add(v);
        }
        return list;
    }
}
