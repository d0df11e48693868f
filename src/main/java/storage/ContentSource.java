package storage;

import app.data.DocumentDatabase;
import base.ContentRecord;
import storage.codes.CodeList;

/**
 * The catalogue records of documents for the lists of citing documents: what the data service tells
 * of each one (app.data.DocumentDatabase). The first use also loads the code lists (CodeList).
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
}
