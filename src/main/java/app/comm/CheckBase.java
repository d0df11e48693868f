package app.comm;

/**
 * One check that the check timer runs. On each tick the timer asks isExpired; an
 * expired check is prepared again. When the timer stops, each check that canRun is executed once.
 */
public abstract class CheckBase
{
    protected PingThread pingThread;

    protected CheckBase()
    {
    }

    protected CheckBase(CheckTimer checkTimer)
    {
        this.pingThread = checkTimer.getPingThread();
        checkTimer.add(this);
    }

    protected abstract void execute();

    protected abstract boolean canRun();

    protected abstract void prepare();

    protected abstract boolean isExpired();
}
