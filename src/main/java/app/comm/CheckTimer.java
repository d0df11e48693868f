package app.comm;

import app.settings.Strings;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The checks that drive the ping thread, run on a timer. Each tick first runs the owner's watcher
 * (if any), then prepares every expired check again. stop() executes each check that can run, once,
 * and ends the timer.
 */
public final class CheckTimer
{
    /** Time between two ticks, in ms. */
    public static final int TICK_MILLIS = 1000;

    private final PingThread pingThread;

    private final List<CheckBase> checks = new CopyOnWriteArrayList<>();

    private final Runnable watcher;

    private Timer timer;

    public CheckTimer(PingThread pingThread, Runnable watcher)
    {
        this.pingThread = pingThread;
        this.watcher = watcher;
    }

    public PingThread getPingThread()
    {
        return this.pingThread;
    }

    void add(CheckBase check)
    {
        this.checks.add(check);
    }

    public synchronized void start()
    {
        if (this.timer != null) {
            return;
        }
        this.timer = new Timer("CheckTimer", true);
        this.timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                tick();
            }
        }, 0, TICK_MILLIS);
    }

    /** One round: the watcher, then each expired check is prepared again. */
    void tick()
    {
        try {
            if (this.watcher != null) {
                this.watcher.run();
            }
            for (CheckBase check : this.checks) {
                if (check.isExpired()) {
                    check.prepare();
                }
            }
        } catch (RuntimeException e) {
            Strings.logError(e);
        }
    }

    /** Ends the timer; each check that can run is executed a last time. */
    public synchronized void stop()
    {
        if (this.timer == null) {
            return;
        }
        this.timer.cancel();
        this.timer = null;
        for (CheckBase check : this.checks) {
            if (check.canRun()) {
                check.execute();
            }
        }
    }
}
