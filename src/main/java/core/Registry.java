package core;

import app.data.DocumentDatabase;
import app.data.DocumentRecord;

/**
 * The kind of each document as the document window tells them apart: the server's kind, except
 * that pages (server kind 3) count as kind 5 and the form templates as kinds 9 (.docx, type code
 * 54) and 10 (editable, type code 55). Kinds 5, 9 and 10 are shown without a page view.
 */
public class Registry
{
    public static final int KIND_PAGE = 5;
    public static final int KIND_DOCX_TEMPLATE = 9;
    public static final int KIND_EDITABLE_TEMPLATE = 10;

    private final DocumentDatabase database;

    public Registry(DocumentDatabase database)
    {
        this.database = database;
    }

    public int getDocumentKind(int id)
    {
        int kind = database.getDocumentKind(id);
        DocumentRecord record = database.getKnownRecord(id);
        if (record != null && record.getTypeCode() == DocumentRecord.TYPE_DOCX_TEMPLATE) {
            return KIND_DOCX_TEMPLATE;
        }
        if (record != null && record.getTypeCode() == DocumentRecord.TYPE_DOCX_TEMPLATE + 1) {
            return KIND_EDITABLE_TEMPLATE;
        }
        return kind == 3 ? KIND_PAGE : kind;
    }
}
