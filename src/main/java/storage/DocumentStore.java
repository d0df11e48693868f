package storage;

import app.core.Permissions;
import app.settings.Strings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The documents kept on this computer: each document (and time state) the client has read from the
 * server is stored in the cache folder, so it can be opened again while the server is out of
 * reach. A document is available offline when it is stored here or the server's permissions
 * allow it.
 */
public class DocumentStore
{
    private final File dir;

    private final Permissions permissions;

    private app.data.DocumentDatabase database;

    public DocumentStore(File dir, Permissions permissions)
    {
        this.dir = dir;
        this.permissions = permissions;
    }

    private File file(int id, String state)
    {
        return new File(this.dir, state == null || state.isEmpty() ? id + ".bin" : id + "_" + state + ".bin");
    }

    /** Keeps a document's bytes; a failure to write is only logged. */
    public void put(int id, String state, byte[] content)
    {
        try {
            Files.createDirectories(this.dir.toPath());
            File target = file(id, state);
            File temp = new File(this.dir, target.getName() + ".tmp");
            Files.write(temp.toPath(), content);
            Files.move(temp.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Strings.logError(e);
        }
    }

    /** The stored bytes of a document, or null. */
    public byte[] get(int id, String state)
    {
        File f = file(id, state);
        if (!f.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            Strings.logError(e);
            return null;
        }
    }

    public boolean contains(int id)
    {
        return file(id, null).isFile();
    }

    /** Whether the document can be opened without the server. */
    public boolean isAvailable(Integer id)
    {
        return id != null && (contains(id) || this.permissions.isDocumentAllowed(id));
    }

    public boolean isAvailable(int id)
    {
        return isAvailable(Integer.valueOf(id));
    }

    /** The database that getText reads documents through. */
    public void setDatabase(app.data.DocumentDatabase database)
    {
        this.database = database;
    }

    /** The document's text (see DocumentDatabase.getText); empty when it can't be had. */
    public String getText(int id)
    {
        try {
            return this.database.getText(id);
        } catch (app.comm.QueryException | IOException e) {
            Strings.logError(e);
            return "";
        }
    }

    /** A document as lists show it: its id, and its titles when the server has told them. */
    public base.Document getDocument(int id)
    {
        base.Document doc = new base.Document();
        doc.setSerial(id);
        app.data.DocumentRecord record = this.database == null ? null : this.database.getKnownRecord(id);
        if (record != null) {
            doc.setTitle(record.getTitle());
            doc.setSubtitle(record.getSubtitle());
        }
        return doc;
    }

    /** The kind of a document already known in this session (e.g. "törvény"), put before its title in lists; else null. */
    public String getPrefix(Integer id)
    {
        app.data.DocumentRecord record = id == null ? null : this.database.getKnownRecord(id);
        return record == null || Strings.isEmpty(record.getTypeName()) ? null : record.getTypeName();
    }
}
