package app.net;

import app.settings.AppSettings;

/**
 * The state of the link to the server. It is valid while the link runs and the client is in
 * online mode; a request that finds the server unreachable ends online mode for the session.
 */
public final class ConnState
{
    private volatile boolean running;

    public void setRunning(boolean running)
    {
        this.running = running;
    }

    public boolean isRunning()
    {
        return this.running;
    }

    public boolean isValid()
    {
        return this.running && AppSettings.getFeatureEnabled();
    }
}
