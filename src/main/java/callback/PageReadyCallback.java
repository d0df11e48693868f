package callback;

/** Told when a document that was asked to open has its page shown. */
public interface PageReadyCallback
{
    void pageReady(int documentId);
}
