package favorites;

import app.settings.Strings;

import base.Markers;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's notes on paragraphs of documents, kept in one text file in the user's profile folder
 * beside the favourites. Every change is written at once.
 *
 * File lines: {@code N<TAB>document id<TAB>paragraph<TAB>O|S<TAB>text}; O marks an own note, S a
 * shared one. This client writes own notes only; shared notes are those another source put into
 * the file. Tabs, new lines and backslashes of the text are written as \t, \n and \\.
 */
public class Notes
{
    /** A note on one paragraph (block number) of a document. */
    public static final class Note
    {
        private final int documentId;
        private final int paragraph;
        private final boolean shared;
        private final String text;

        public Note(int documentId, int paragraph, boolean shared, String text)
        {
            this.documentId = documentId;
            this.paragraph = paragraph;
            this.shared = shared;
            this.text = text;
        }

        public int getDocumentId()
        {
            return documentId;
        }

        public int getParagraph()
        {
            return paragraph;
        }

        public boolean isShared()
        {
            return shared;
        }

        public String getText()
        {
            return text;
        }

        @Override
        public String toString()
        {
            return (shared ? "[közös] " : "") + paragraph + ". bekezdés: " + text;
        }
    }

    private final File file;
    private final List<Note> notes = new ArrayList<>();

    public Notes(File file)
    {
        this.file = file;
        load();
    }

    private void load()
    {
        notes.clear();
        if (!file.isFile()) {
            return;
        }
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split("\t", 5);
                if (f.length == 5 && "N".equals(f[0])) {
                    try {
                        notes.add(new Note(Integer.parseInt(f[1]), Integer.parseInt(f[2]), "S".equals(f[3]), unescape(f[4])));
                    } catch (NumberFormatException e) {
                        Strings.logInfo("Hibás jegyzetsor: " + line);
                    }
                }
            }
        } catch (IOException e) {
            Strings.logError(e);
        }
    }

    private void save()
    {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (Writer w = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            for (Note n : notes) {
                w.write("N\t" + n.documentId + "\t" + n.paragraph + "\t" + (n.shared ? "S" : "O") + "\t" + escape(n.text) + "\n");
            }
        } catch (IOException e) {
            Strings.logError(e);
        }
    }

    private static String escape(String s)
    {
        return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n");
    }

    private static String unescape(String s)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                sb.append(n == 't' ? '\t' : n == 'n' ? '\n' : n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The notes of one document, in paragraph order. */
    public synchronized List<Note> get(int documentId)
    {
        List<Note> list = new ArrayList<>();
        for (Note n : notes) {
            if (n.documentId == documentId) {
                list.add(n);
            }
        }
        list.sort((a, b) -> Integer.compare(a.paragraph, b.paragraph));
        return list;
    }

    /** The markers of a document filled with its notes. */
    public Markers markersFor(int documentId)
    {
        Markers m = new Markers();
        m.getEntries().addAll(get(documentId));
        return m;
    }

    /** Adds an own note and writes the file. */
    public synchronized Note add(int documentId, int paragraph, String text)
    {
        Note n = new Note(documentId, paragraph, false, text);
        notes.add(n);
        save();
        return n;
    }

    /** Removes a note and writes the file. */
    public synchronized void remove(Note note)
    {
        if (notes.remove(note)) {
            save();
        }
    }
}
