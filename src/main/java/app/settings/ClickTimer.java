package app.settings;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import settings.NodeClickHandler;

/**
 * Tells a single click from a double click: a registered click is handed to the handler (on the Swing
 * thread) only when no second click cancelled it within the delay.
 */
public class ClickTimer extends Thread
{
    private final NodeClickHandler handler;
    private final int delay;
    private DefaultMutableTreeNode pending;
    private long due;
    private boolean stopped;

    public ClickTimer(NodeClickHandler handler, int delayMs)
    {
        super("ClickTimer");
        this.handler = handler;
        this.delay = delayMs;
        setDaemon(true);
    }

    public synchronized void registerClick(DefaultMutableTreeNode node)
    {
        pending = node;
        due = System.currentTimeMillis() + delay;
        notifyAll();
    }

    public synchronized void cancelPending()
    {
        pending = null;
        notifyAll();
    }

    /** Drops a pending click and ends the timer thread. */
    public synchronized void stopTimer()
    {
        pending = null;
        stopped = true;
        notifyAll();
    }

    @Override
    public void run()
    {
        try {
            while (true) {
                final DefaultMutableTreeNode node;
                synchronized (this) {
                    while (!stopped && (pending == null || System.currentTimeMillis() < due)) {
                        long wait = pending == null ? 0 : Math.max(1, due - System.currentTimeMillis());
                        wait(wait);
                    }
                    if (stopped) {
                        return;
                    }
                    node = pending;
                    pending = null;
                }
                SwingUtilities.invokeLater(() -> handler.handleNodeClick(node));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
