package app.server;

import app.comm.ConnectionCheck;
import app.comm.FallbackCheck;
import app.comm.PingThread;
import app.comm.CheckTimer;
import app.net.ConnState;
import app.settings.AppSettings;
import app.settings.Strings;
import enter.AppStart;

/**
 * The client's link to the server: the ping thread and the checks that drive it on a timer
 * (ConnectionCheck wakes the pinger every few seconds while the comm state is OK, FallbackCheck
 * stops it when the link closes). The timer also reports the switch to offline mode to the
 * application object.
 */
public class ServerLink
{
    private final ConnState state = new ConnState();

    private PingThread pingThread;

    private CheckTimer checkTimer;

    private boolean offlineReported;

    public ConnState getState()
    {
        return this.state;
    }

    public PingThread getPingThread()
    {
        return this.pingThread;
    }

    public synchronized boolean isStarted()
    {
        return this.pingThread != null;
    }

    /** Starts the ping thread and the timer of the checks. */
    public synchronized void start()
    {
        if (this.pingThread != null) {
            return;
        }
        this.state.setRunning(true);
        this.offlineReported = false;
        this.pingThread = new PingThread(this, false);
        this.pingThread.setDaemon(true);
        this.checkTimer = new CheckTimer(this.pingThread, this::watch);
        new ConnectionCheck(this.checkTimer);
        new FallbackCheck(this.checkTimer);
        this.pingThread.start();
        this.checkTimer.start();
        Strings.logInfo("server link started");
    }

    /** Stops the timer, runs the checks' last step and ends the ping loop. */
    public synchronized void stop()
    {
        if (this.pingThread == null) {
            return;
        }
        this.checkTimer.stop();
        this.state.setRunning(false);
        this.pingThread.stopLoop();
        this.pingThread = null;
        this.checkTimer = null;
    }

    /** Called on each tick: once a request has ended online mode, the application hears of it. */
    private void watch()
    {
        if (!AppSettings.getFeatureEnabled() && !this.offlineReported) {
            this.offlineReported = true;
            if (AppStart.getApp() != null) {
                AppStart.getApp().onOffline();
            }
        }
    }
}
