/*
 * A CheckBase check that never expires and needs no preparation. It may run only while
 * CommStatus's fail count is zero, and running it stops the inherited ping thread's loop.
 */
package app.comm;

public final class FallbackCheck extends CheckBase {

    protected FallbackCheck() {
    }

    public FallbackCheck(final CheckTimer checkTimer) {
        super(checkTimer);
    }

    @Override
    protected final void execute() {
        pingThread.stopLoop();
    }

    @Override
    protected final boolean canRun() {
        if (CommStatus.getFailCount() == 0) {
            return true;
        }
        return false;
    }

    @Override
    protected final void prepare() {
    }

    @Override
    protected final boolean isExpired() {
        return false;
    }

}
