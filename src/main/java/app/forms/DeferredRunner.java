package app.forms;

import jComponents.SwingTasks;

final class DeferredRunner
implements Runnable {
    final WelcomeFrame owner;

    DeferredRunner(WelcomeFrame welcomeFrame) {
        this.owner = welcomeFrame;
    }

    /**
     * Defers the selection through SwingTasks.runLater rather than running it here.
     */
    @Override
    public final void run() {
        SwingTasks.runLater(new DeferredRefreshTask(this));
    }
}
