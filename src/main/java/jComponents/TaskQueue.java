package jComponents;

import javax.swing.SwingUtilities;

import settings.ActionHandler;

/**
 * The queue of the table-of-contents work: every task runs on the Swing thread, in the order queued.
 * A scheduled task's follow-up runs after whatever the task itself queued.
 */
final class TaskQueue
{
    private TaskQueue()
    {
    }

    static void enqueue(Runnable task)
    {
        SwingUtilities.invokeLater(task);
    }

    static void submit(Runnable task)
    {
        SwingUtilities.invokeLater(task);
    }

    /** Runs the task, then (after the work it queued) tells the handler the mode. */
    static void schedule(final Runnable task, final ActionHandler after, final int mode)
    {
        SwingUtilities.invokeLater(() -> {
            try {
                task.run();
            } finally {
                SwingUtilities.invokeLater(() -> after.handleAction(Integer.valueOf(mode)));
            }
        });
    }
}
