/*
 * Background loop that pings the server through ServerRequest and turns each answer into online or
 * offline events on the application. run waits on lock for intervalMillis, or until requestPing,
 * wakeUp or stopLoop notifies it, then sends a GET ping. pingWithMessage POSTs a message from the
 * caller's thread instead. Replies are read line by line into a PingResult: an Online line means
 * the server is reachable, CMD= lines can shut down or exit the process, and failures raise
 * CommStatus's fail count. lock guards running and pingRequested, while intervalMillis is written
 * without it.
 */
package app.comm;

import app.forms.WindowManager;
import app.net.ConnState;
import app.server.ServerLink;
import app.settings.AppSettings;
import app.settings.Strings;
import enter.AppStart;
import lookandfeel.LicenseManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Ping szamlalo szal
 *
 */
public final class PingThread extends Thread {

    private ServerLink owner;

    /**
     * Read and written only under lock. stopLoop clears it to end run.
     */
    private boolean running = false;

    /**
     * Set by requestPing and cleared by run. The loop pings whether or not it is set, so it only
     * records that the last notify came from requestPing.
     */
    private boolean pingRequested = false;

    /**
     * Wait timeout for run. It is 60000 by default and after a valid online ping, 30000 when the
     * reply is Online but owner's state is not valid, and 0 after pingImmediately or an immediate
     * constructor. Object.wait(0) has no timeout, so 0 means a ping happens only when notified.
     */
    private int intervalMillis = 60000;

    private Object lock = new Object();

    public PingThread(final ServerLink serverLink,
            final boolean immediate) {

        super();
        setName("PingThread");

        owner = serverLink;

        if (immediate) {
            intervalMillis = 0;
        }
    }

    /**
     * running is checked before and after the wait, so a stopLoop during the wait ends the thread
     * without another ping. doPing runs outside lock, so requestPing, wakeUp and stopLoop never
     * block on a network call.
     */
    @Override
    public final void run() {
        synchronized (lock) {
            running = true;
        }

        while (true) {
            synchronized (lock) {
                if (!running) {
                    return;
                }

                try {
                    // An interrupt is ignored, and the pass goes on to ping just as a timeout
                    // would.
                    lock.wait(intervalMillis);
                } catch (InterruptedException ex) {
                }

                if (!running) {
                    return;
                }

                // A timeout, a wakeUp or a requestPing leads to a ping; requestPing's flag is cleared.
                if (pingRequested) {
                    pingRequested = false;
                }
            }

            doPing(null, true);
        }
    }

    public final void requestPing() {
        synchronized (lock) {
            pingRequested = true;
            lock.notify();
        }
    }

    public final void wakeUp() {
        Strings.logTrace("called");

        synchronized (lock) {
            lock.notify();
        }
    }

    public final void stopLoop() {
        synchronized (lock) {
            running = false;
            lock.notify();
        }
    }

    /**
     * Restores the 60 s interval, then wakes the loop so it pings now and afterwards waits the
     * full interval.
     */
    public final void resetAndWake() {
        intervalMillis = 60000;
        wakeUp();
    }

    /**
     * With the interval at 0 the loop pings now and then waits until the next notify.
     */
    public final void pingImmediately() {
        intervalMillis = 0;
        requestPing();
    }

    private void pingWithoutMessage() {
        doPing(null, true);
    }

    public final void pingWithMessage(final String message) {
        doPing(message, true);
    }

    /**
     * A null message sends a GET ping; otherwise the UTF-8 bytes of the message are POSTed. Any
     * exception, including the QueryException from abort, ends the ping as a failed one: the fail
     * count goes up and the application hears that it is offline.
     */
    private void doPing(final String message, final boolean resend) {
        final PingResult result = new PingResult();
        InputStream in = null;
        byte[] postBody = null;

        try {
            try {
                // If encoding fails, postBody stays null and the ping is sent as a GET.
                postBody = (message == null) ? null : message.getBytes("UTF-8");
            } catch (UnsupportedEncodingException ex) {
                Strings.logException(ex);
            }

            in = (postBody == null) ?
                ServerRequest.getQuery("PING&ClientId=@client".replaceAll("@client",
                        URLEncoder.encode(LicenseManager.getClientId(), "UTF-8"))).getStream() :
                ServerRequest.postQuery("PING&ClientId=@client".replaceAll("@client",
                URLEncoder.encode(LicenseManager.getClientId(), "UTF-8")), postBody)
                .getStream();

            // The reply is split on CR or LF, with each byte taken as one char. The empty line
            // between CR and LF is ignored by handleLine, and a last line without a terminator is
            // handled after the loop.
            int c = 0;
            String line = "";

            while ((c = in.read()) >= 0) {
                if (c == '\r' || c == '\n') {
                    handleLine(result, line);
                    line = "";
                } else {
                    line += (char) c;
                }

            }

            handleLine(result, line);
        } catch (Exception ex) {
            // Any failure, including the QueryException thrown by ServerRequest.abort, counts as
            // one more failure. The byte cast wraps, so 127 + 1 becomes -128.
            CommStatus.setFailCount((byte) (CommStatus.getFailCount() + 1));
            AppStart.getApp().onOffline();
            return;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
            }
        }

        // Online reply: the fail count first goes up by one, then is set to 0 only if owner
        // reports a valid state. A valid state also restores the 60 s interval and signals online.
        // A posted message is then sent once more with resend false, so it repeats at most once.
        if (result.isOnline()) {
            CommStatus.setFailCount((byte) (CommStatus.getFailCount() + 1));

            final ConnState connState = owner.getState();

            if (connState.isValid()) {
                CommStatus.setFailCount((byte) 0);
                resetInterval();

                AppStart.getApp().onOnline();

                if (message != null && resend) {
                    doPing(message, false);
                }
            } else {
                // The server is reachable but the state is not valid, so the next ping comes after
                // 30 s and the raised fail count is kept.
                intervalMillis = 30000;
            }

            result.getMessage();
        } else {
            // Not online: EXIT shuts down through WindowManager, KILL ends the JVM with status 0,
            // and any other command is only logged.
            if (result.getCommand() != null) {
                final String command = result.getCommand();

                Strings.logInfo("PING_COMMAND=" + command);
                if ("EXIT".equals(command)) {
                    WindowManager.shutdown(false, true);
                } else if ("KILL".equals(command)) {
                    System.exit(0);
                }
            }

            // A posted ping without an Online line asks the loop for one more plain ping. The
            // message itself is not sent again.
            if (postBody != null) {
                requestPing();
            }

        }
    }

    /**
     * Same EXIT and KILL handling that doPing performs inline for a reply that is not online.
     */
    private static void handleCommand(final String command) {
        Strings.logInfo("PING_COMMAND=" + command);
        if ("EXIT".equals(command)) {
            WindowManager.shutdown(false, true);
        } else if ("KILL".equals(command)) {
            System.exit(0);
        }
    }

    /**
     * Signals online and restores the 60 s interval. handleLine calls it when the feature flag is
     * off, and doPing calls it after a valid state.
     */
    private void resetInterval() {
        AppStart.getApp().onOnline();

        intervalMillis = 60000;
    }

    /**
     * Prefix matches are case-sensitive and checked in the order Online, Message=, CMD=. For
     * example, "CMD= EXIT " sets command "EXIT" after the trim. Empty and unknown lines are
     * ignored, and when a kind repeats, the last line wins.
     */
    private void handleLine(final PingResult result, final String line) {
        if (line.length() > 0) {
            if (line.startsWith("Online")) {
                result.markOffline(false);
                if (!AppSettings.getFeatureEnabled()) {
                    resetInterval();
                }
            } else {
                if (line.startsWith("Message=")) {
                    result.setMessage(line.substring("Message=".length()).trim());
                } else {
                    if (line.startsWith("CMD=")) {
                        result.setCommand(line.substring("CMD=".length()).trim());
                    }
                }
            }
        }
    }

}
