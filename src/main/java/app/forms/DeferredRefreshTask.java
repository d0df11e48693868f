/*
 * Selects the WelcomeFrame held by its DeferredRunner; DeferredRunner queues this task through
 * SwingTasks.runLater.
 */
package app.forms;

final class DeferredRefreshTask
implements Runnable {
    private DeferredRunner parent;

    DeferredRefreshTask(DeferredRunner deferredRunner) {
        this.parent = deferredRunner;
    }

    @Override
    public final void run() {
        this.parent.owner.setSelected(true);
    }
}
