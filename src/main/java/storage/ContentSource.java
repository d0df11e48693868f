package storage;

import app.comm.QueryException;
import app.comm.ServerRequest;
import app.data.DocumentDatabase;
import app.net.Answer;
import app.net.Commands;
import app.settings.Strings;
import base.ContentRecord;
import storage.codes.CodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * The catalogue records of documents for the lists of citing documents: what the data service tells
 * of each one (app.data.DocumentDatabase), and the pictures of documents. The first use also loads
 * the code lists (CodeList).
 */
public class ContentSource
{
    private final DocumentDatabase database;

    public ContentSource(DocumentDatabase database)
    {
        this.database = database;
        CodeList.load();
    }

    /** The record of the document with this serial (id), or null when the service can't tell. */
    public ContentRecord findItem(int serial)
    {
        return serial <= 0 ? null : database.getDocumentInfo(serial);
    }

    /** The picture at the section (unit) of the document (IMAGE), or null when the server has none or can't tell. */
    public ByteArrayInputStream loadImage(int documentId, int sectionNo)
    {
        try {
            byte[] bytes = Answer.readAll(ServerRequest.getQuery(
                Commands.query(Commands.IMAGE, Commands.ID, documentId, Commands.SECTION, sectionNo)).getStream());
            return bytes.length == 0 ? null : new ByteArrayInputStream(bytes);
        } catch (QueryException | IOException e) {
            Strings.logError(e);
            return null;
        }
    }
}
