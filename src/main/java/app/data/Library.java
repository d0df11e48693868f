package app.data;

import app.core.Permissions;
import app.docview.Item;
import app.settings.AppSettings;
import app.settings.IdOption;

import base.Document;

import enter.AppStart;

/**
 * What the catalogue knows of a document beyond its record: its workspace item, the order of its
 * type, its qualifier, and whether it is out of reach.
 */
public class Library
{
    private final DocumentDatabase database;
    private final Permissions permissions;

    public Library(DocumentDatabase database, Permissions permissions)
    {
        this.database = database;
        this.permissions = permissions;
    }

    /** The document's first item in the open workspace with its rank there, or null. */
    public IdOption findItemOption(Document document)
    {
        Item[] items = document.getItems();
        if (items == null || items.length == 0) {
            return null;
        }
        return new IdOption(items[0], Integer.valueOf(0));
    }

    /** The order of a document type among its kind; Integer.MAX_VALUE when the type has none. */
    public int getTypeOrder(byte typeCode, int priority)
    {
        app.settings.RankEntry entry = AppSettings.rankTableC.find(typeCode + 128, new short[] { (short)9999 });
        if (entry == null) {
            return Integer.MAX_VALUE;
        }
        return entry.getOrder() * 2 + (priority > 0 ? 0 : 1);
    }

    /** "Hatályon kívül" for a repealed document that the client has read, else null. */
    public String getQualifier(int serial)
    {
        DocumentRecord record = this.database.getKnownRecord(serial);
        return record != null && record.isRepealed() ? "Hatályon kívül" : null;
    }

    /** Out of reach: the client is offline and the document is not among the offline permissions. */
    public boolean isExcluded(int serial)
    {
        return !AppSettings.getFeatureEnabled() && !this.permissions.isDocumentAllowed(Integer.valueOf(serial));
    }
}
