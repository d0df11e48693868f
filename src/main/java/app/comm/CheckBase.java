package app.comm;

/**
 * One check that the route table runs on its timer. On each tick the table asks isExpired; an
 * expired check is prepared again. When the table stops, each check that canRun is executed once.
 */
public abstract class CheckBase
{
    protected PingThread pingThread;

    protected CheckBase()
    {
    }

    protected CheckBase(RouteTable routeTable)
    {
        this.pingThread = routeTable.getPingThread();
        routeTable.add(this);
    }

    protected abstract void execute();

    protected abstract boolean canRun();

    protected abstract void prepare();

    protected abstract boolean isExpired();
}
