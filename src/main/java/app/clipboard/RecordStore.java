package app.clipboard;

import app.settings.Strings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The change-monitored documents: the ids of the documents whose changes the user follows, kept
 * one a line in a file of the profile folder. The document window adds and removes its document,
 * the change-monitoring page lists and removes them.
 */
public class RecordStore
{
    private final File file;
    private final Set<Integer> ids = new LinkedHashSet<>();

    public RecordStore(File file)
    {
        this.file = file;
        reload();
    }

    /** Reads the file again; other windows may have changed it. */
    public synchronized void reload()
    {
        this.ids.clear();
        if (!this.file.isFile()) {
            return;
        }
        try {
            for (String line : Files.readAllLines(this.file.toPath(), StandardCharsets.UTF_8)) {
                String s = line.trim();
                if (!s.isEmpty()) {
                    try {
                        this.ids.add(Integer.valueOf(s));
                    } catch (NumberFormatException e) {
                        Strings.logInfo("monitored documents: bad line " + s);
                    }
                }
            }
        } catch (IOException e) {
            Strings.logError(e);
        }
    }

    /** The monitored documents' ids, in the order they were added. */
    public synchronized Collection<Integer> getIds()
    {
        return new ArrayList<>(this.ids);
    }

    public synchronized boolean contains(Integer id)
    {
        return this.ids.contains(id);
    }

    /** Starts monitoring a document and writes the file. */
    public synchronized void add(Integer id)
    {
        if (this.ids.add(id)) {
            save();
        }
    }

    /** Stops monitoring a document and writes the file. */
    public synchronized void remove(Integer id)
    {
        if (this.ids.remove(id)) {
            save();
        }
    }

    private void save()
    {
        List<String> lines = new ArrayList<>();
        for (Integer id : this.ids) {
            lines.add(id.toString());
        }
        try {
            File dir = this.file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            Files.write(this.file.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Strings.logError(e);
        }
    }
}
