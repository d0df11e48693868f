/*
 * A CheckBase check built around the inherited ping thread. prepare calls CommStatus.reset, stamps
 * lastRunTime and wakes the thread at once if the comm state is 0. canRun allows a run only in
 * state 0, and execute wakes the thread. isExpired turns true 3 s after prepare, or 15 s when
 * LicenseManager reports a slow network.
 */
package app.comm;

import lookandfeel.LicenseManager;

public final class ConnectionCheck extends CheckBase {

    private static int shortDelayMillis = 3 * 1000;

    private static int longDelayMillis = 15 * 1000;

    /**
     * Stays -1 until prepare runs, so isExpired reports expired before the first prepare.
     */
    private long lastRunTime = -1;

    protected ConnectionCheck() {
    }

    public ConnectionCheck(final CheckTimer checkTimer) {
        super(checkTimer);
    }

    @Override
    protected final void execute() {
        pingThread.wakeUp();
    }

    @Override
    protected final boolean canRun() {
        if (CommStatus.getState() == 0) {
            return true;
        }
        return false;
    }

    @Override
    protected final void prepare() {
        CommStatus.reset();
        lastRunTime = System.currentTimeMillis();

        if (canRun()) {
            this.pingThread.wakeUp();
        }
    }

    @Override
    protected final boolean isExpired() {
        // Example: with lastRunTime 10000 on a normal network, the check expires once the clock
        // passes 13000.
        final int delayMillis = LicenseManager.isSlowNetwork() ?
            longDelayMillis : shortDelayMillis;

        if (System.currentTimeMillis() > lastRunTime + delayMillis) {
            return true;
        }
        return false;
    }

}
