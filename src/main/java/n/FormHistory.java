package n;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The saved-form history: the form files the user saved or opened, latest first. It is kept in the
 * user settings as one text value (see encode/decode); the settings' save() writes it.
 */
public final class FormHistory
{
    /** The latest use first; equal times by file name. */
    public static final Comparator<FormEntry> ENTRY_ORDER = (a, b) -> {
        int byTime = Long.compare(b.getTimestamp(), a.getTimestamp());
        return byTime != 0 ? byTime : a.getFileName().compareTo(b.getFileName());
    };

    /** At most this many entries are kept; the oldest go first. */
    public static final int MAX_ENTRIES = 30;

    private final List<FormEntry> entries = new ArrayList<>();

    public synchronized Collection<FormEntry> getEntries()
    {
        return new ArrayList<>(this.entries);
    }

    public synchronized boolean isEmpty()
    {
        return this.entries.isEmpty();
    }

    public synchronized void removeEntries(Collection<FormEntry> gone)
    {
        this.entries.removeAll(gone);
    }

    /** Records that the file was opened or saved now; a new file is added to the history. */
    public synchronized void markOpened(String directory, String fileName)
    {
        String dir = withSeparator(directory);
        long now = System.currentTimeMillis();
        for (FormEntry entry : this.entries) {
            if (entry.matches(dir, fileName)) {
                entry.setTimestamp(now);
                return;
            }
        }
        this.entries.add(new FormEntry(dir, fileName, now));
        if (this.entries.size() > MAX_ENTRIES) {
            Collections.sort(this.entries, ENTRY_ORDER);
            this.entries.subList(MAX_ENTRIES, this.entries.size()).clear();
        }
    }

    public synchronized void removeEntry(String directory, String fileName)
    {
        String dir = withSeparator(directory);
        this.entries.removeIf(entry -> entry.matches(dir, fileName));
    }

    public synchronized void clear()
    {
        this.entries.clear();
    }

    private static String withSeparator(String directory)
    {
        if (directory == null || directory.isEmpty()) {
            return "";
        }
        return directory.endsWith(File.separator) || directory.endsWith("/") ? directory : directory + File.separator;
    }

    /** The history as one text: a line "time\tfolder\tfile" per entry. */
    public synchronized String encode()
    {
        StringBuilder sb = new StringBuilder();
        for (FormEntry entry : this.entries) {
            sb.append(entry.getTimestamp()).append('\t').append(entry.getDirectory()).append('\t')
                .append(entry.getFileName()).append('\n');
        }
        return sb.toString();
    }

    /** Reads a history written by encode; malformed lines are skipped. */
    public static FormHistory decode(String text)
    {
        FormHistory history = new FormHistory();
        if (text == null) {
            return history;
        }
        for (String line : text.split("\n")) {
            String[] parts = line.split("\t");
            if (parts.length == 3) {
                try {
                    history.entries.add(new FormEntry(parts[1], parts[2], Long.parseLong(parts[0])));
                } catch (NumberFormatException e) {
                    // not a line of the history
                }
            }
        }
        return history;
    }
}
