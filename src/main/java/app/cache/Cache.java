package app.cache;

import enter.AppStart;

import app.core.AppHandle;
import lookandfeel.LicenseManager;

/**
 * Whether the user may read a document: the pages style the documents outside the user's access
 * differently. A document is open to the user while the client holds a licence, or when the
 * server's permission list names it.
 */
public final class Cache
{
    private Cache()
    {
    }

    /**
     * @param documentId the document
     * @param licenceOnly only the licence counts, not the server's permission list
     * @param localOnly the document must also be kept in the local document store
     */
    public static boolean hasPermission(Integer documentId, boolean licenceOnly, boolean localOnly)
    {
        if (documentId == null) {
            return false;
        }
        AppHandle app = AppStart.getApp();
        boolean allowed = LicenseManager.getInstance().isActive()
            || (!licenceOnly && app != null && app.getPermissions().isDocumentAllowed(documentId));
        if (allowed && localOnly) {
            allowed = app != null && app.getDocumentStore() != null && app.getDocumentStore().isAvailable(documentId);
        }
        return allowed;
    }

    /** The same check under the name the change-monitoring page uses. */
    public static boolean isSubscribed(int documentId, boolean licenceOnly, boolean localOnly)
    {
        return hasPermission(documentId, licenceOnly, localOnly);
    }
}
