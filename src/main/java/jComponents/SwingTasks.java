package jComponents;

import java.awt.Component;
import java.awt.Cursor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;

/**
 * Runs work on the Swing thread or on the one background worker. Background jobs run one after the
 * other in the order they were given, so a later page load never overtakes an earlier one.
 */
public final class SwingTasks
{
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "swing-tasks");
        t.setDaemon(true);
        return t;
    });

    private SwingTasks()
    {
    }

    /** Runs the task on the Swing thread, after the events already queued. */
    public static void runLater(Runnable task)
    {
        SwingUtilities.invokeLater(task);
    }

    /**
     * Runs work on the background worker while owner shows the wait cursor, then runs then on the
     * Swing thread. A failing work is logged and then still runs, so the owner is never left busy.
     */
    public static void runInBackground(Runnable work, Component owner, Runnable then)
    {
        if (owner != null) {
            owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        WORKER.execute(() -> {
            try {
                work.run();
            } catch (RuntimeException e) {
                app.settings.Strings.logError(e);
            } finally {
                SwingUtilities.invokeLater(() -> {
                    if (owner != null) {
                        owner.setCursor(Cursor.getDefaultCursor());
                    }
                    if (then != null) {
                        then.run();
                    }
                });
            }
        });
    }

    /** Runs the task on the Swing thread after the events waiting now (a window's follow-up step). */
    public static void schedule(Runnable task)
    {
        javax.swing.SwingUtilities.invokeLater(task);
    }

    /** Runs the task on the Swing thread: at once when called there, else as soon as possible. */
    public static void execute(Runnable task)
    {
        if (javax.swing.SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            javax.swing.SwingUtilities.invokeLater(task);
        }
    }
}
