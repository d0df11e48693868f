package app.core;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The documents that this client may open while the server is out of reach. It starts empty and
 * is filled from the server's answer.
 */
public class Permissions
{
    private final Set<Integer> allowed = new HashSet<>();

    public synchronized boolean isDocumentAllowed(Integer documentId)
    {
        return this.allowed.contains(documentId);
    }

    /** The documents permitted, a copy (the "Csak a hozzáférésem" filter of the search). */
    public synchronized Set<Integer> getAllowed()
    {
        return new HashSet<>(this.allowed);
    }

    public synchronized void setAllowed(Collection<Integer> documentIds)
    {
        this.allowed.clear();
        this.allowed.addAll(documentIds);
    }
}
