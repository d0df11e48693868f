package jComponents;

import javax.swing.SwingUtilities;

/**
 * The background helper of a result list: woken (when the list is scrolled to its end, or asked to
 * reload), it has the next page loaded on the Swing thread. stopLoading drops a pending wake-up.
 */
final class SearchLoader extends Thread
{
    private final SearchResultList owner;
    private boolean pending;

    SearchLoader(SearchResultList owner)
    {
        super("result-list-loader");
        this.owner = owner;
        setDaemon(true);
    }

    @Override
    public void run()
    {
        while (!isInterrupted()) {
            synchronized (this) {
                while (!this.pending) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                this.pending = false;
            }
            SwingUtilities.invokeLater(this.owner::loadNextPage);
        }
    }

    synchronized void wakeUp()
    {
        this.pending = true;
        notifyAll();
    }

    synchronized void stopLoading()
    {
        this.pending = false;
    }
}
