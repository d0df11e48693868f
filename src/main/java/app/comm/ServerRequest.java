/*
 * Static gateway for HTTP calls to the server. It builds each URL as the base URL + "/kerem?" +
 * query, sends GET or POST requests through CommBase's connection helpers, and wraps response
 * streams in QueryResponse. The base URL is the primary one while AppSettings' feature flag is on,
 * and the fallback one after abort clears it, so one failed request redirects every later request
 * until the flag is set again. A map guarded by lock limits live communication ids to two, and
 * callers pair acquireCommId with releaseCommId.
 */
package app.comm;

import app.net.CommBase;
import app.settings.AppSettings;
import app.settings.Strings;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import lookandfeel.LicenseManager;
import lookandfeel.ServerUrls;

public final class ServerRequest extends CommBase {

    private static final Object lock = new Object();

    /**
     * Maps each live comm id to its start time in ms. Its size, compared with maxActive, decides
     * whether acquireCommId may hand out a new id.
     */
    private static final Map pendingComms = new HashMap();

    private static long lastStamp = -1;

    /**
     * Starts at -1 so the first id handed out is 0. -1 itself is the invalid id returned after an
     * interrupt.
     */
    private static long commCounter = -1;

    private static String queryPath = "/kerem?";

    /**
     * Upper bound for each wait in acquireCommId, so the loop rechecks at least once a second even
     * without a notify.
     */
    private static final int waitMillis = 1000;

    private static final int maxActive = 2;

    private ServerRequest() {
    }

    /**
     * Marks the server as unavailable and throws the checked QueryException
     * without declaring it.
     */
    public static void abort() {
        try {
            // Clearing the flag makes getBaseUrl return the fallback URL for every later request.
            AppSettings.setFeatureEnabled(false);
            CommStatus.setState(QueryException.UNAVAILABLE);
            throw new QueryException(QueryException.UNAVAILABLE);
        } catch (Throwable thrown) {
            // rethrow casts to an unchecked type parameter, so the checked QueryException leaves
            // this method as it is, though abort declares no throws. Callers must treat abort as
            // never returning normally.
            throw rethrow(thrown);
        }
    }

    /**
     * Sets state 0, the only state in which ConnectionCheck.canRun allows a run. The feature flag
     * cleared by abort is left as it is.
     */
    public static void reset() {
        CommStatus.setState((byte) 0);
    }

    /**
     * Same as postData with failUponConnError true.
     */
    private static QueryResponse postDataStream(final String query, final byte[] data)
            throws QueryException, IOException {

        final InputStream stream = openPost(query, data, true);
        return new QueryResponse(stream);
    }

    public static QueryResponse postData(final String query, final byte[] data,
            final boolean failUponConnError)
            throws QueryException, IOException {

        return new QueryResponse(openPost(query, data, failUponConnError));
    }

    /**
     * The query is appended raw after "/kerem?", so callers must URL-encode values themselves, as
     * PingThread does for the client id.
     */
    public static InputStream openPost(final String query, final byte[] data, final boolean failUponConnError)
            throws QueryException {

        final String urlValue = getBaseUrl() + queryPath + query;
        return postToUrl(urlValue, data, failUponConnError);
    }

    /**
     * A stream is returned only after a successful connection. If failUponConnError is false, any
     * failure throws QueryException(19) with the cause. If it is true, failures go through abort,
     * which also switches to the fallback URL.
     */
    public static InputStream postToUrl(final String urlValue, final byte[] data, final boolean failUponConnError)
            throws QueryException {

        final String method = "getDataFromServerDependingDatax";
        URL url = null;
        InputStream stream = null;

        try {
            url = new URL(urlValue);

            Strings.logInfo(method + "('" + urlValue + "', '" + "byte[]" + "') => '" + url + "'");

            final HttpURLConnection con;
            // Request properties must all be set before getOutputStream connects, since
            // HttpURLConnection refuses them afterwards.
            con = openConnection(url);

            con.setRequestProperty("Content-Type", "multipart/form-data");

            // A null data array fails here and takes the error path.
            con.setRequestProperty("Content-Length", String.valueOf(data.length));

            con.setRequestProperty("Cache-Control", "no-cache");

            // Each request carries a fresh random 64-character reqid cookie.
            con.setRequestProperty("Cookie", "reqid=" + Strings.randomString(64));

            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);

            final OutputStream os = con.getOutputStream();
            os.write(data);
            os.flush();
            // getInputStream throws for an HTTP error status such as 404 or 500, so those
            // responses also take the catch path.
            stream = con.getInputStream();

        } catch (Exception ex) {
            Strings.logError(new Exception("Failing url='" + urlValue + "'", ex));

            if (!failUponConnError) {
                throw new QueryException(QueryException.UNAVAILABLE, ex);
            }

            // abort always throws, so the return below is reached only after a successful
            // connection.
            abort();
        }

        return stream;

    }

    /**
     * Logs every response header as key->values on its own line at debug level. The status line's
     * null key prints as null.
     */
    private static void logHeaders(final HttpURLConnection con) {
        final StringBuilder buffer = new StringBuilder();
        final Map headerFields = con.getHeaderFields();
        final Set set = headerFields.keySet();
        final Iterator it = set.iterator();

        while (it.hasNext()) {
            final String key = (String) it.next();
            buffer.append("\n").append(key).append("->").append(headerFields.get(key));

        }

        Strings.logDebug("http headers: " + buffer.toString());

    }

    /**
     * Like postToUrl, but it sends application/octet-stream through openBinaryConnection and
     * always aborts on failure. A QueryResponse is therefore returned only around a live stream.
     */
    public static QueryResponse postQuery(final String query, final byte[] data)
            throws QueryException, IOException {

        InputStream stream = null;

        try {
            final URL url = new URL(getBaseUrl() + queryPath + query);

            Strings.logInfo("getDataFromServerDependingDatax('" + query + "', '" + "byte[]" + "') => '" + url + "'");

            final HttpURLConnection con;
            con = openBinaryConnection(url);

            con.setRequestProperty("Content-Type", "application/octet-stream");

            con.setRequestProperty("Content-Length", String.valueOf(data.length));

            con.setRequestProperty("Cache-Control", "no-cache");

            con.setRequestProperty("Cookie", "reqid=" + Strings.randomString(64));

            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);

            final OutputStream os = con.getOutputStream();
            os.write(data);
            os.flush();
            stream = con.getInputStream();
        } catch (Exception ex) {
            Strings.logError(new Exception("Failing query='" + query + "'", ex));
            abort();
        }

        return new QueryResponse(stream);
    }

    /**
     * Plain GET through URL.openStream, without CommBase's helpers. Only an IOException leads to
     * abort, and other exceptions propagate as they are.
     */
    private static QueryResponse openQuery(final String query)
            throws QueryException, IOException {

        InputStream stream = null;

        try {
            final URL url = new URL(getBaseUrl() + queryPath + query);

            stream = url.openStream();
        } catch (IOException ex) {
            Strings.logError(new Exception("Failing query='" + query + "'", ex));
            abort();
        }

        return new QueryResponse(stream);
    }

    /**
     * GET that aborts on failure. PingThread uses this form for plain pings.
     */
    public static QueryResponse getQuery(final String query)
            throws QueryException, IOException {

        return getQueryOrFail(query, true);
    }

    /**
     * With failUponConnError false, a failure throws QueryException UNAVAILABLE with the cause and
     * leaves the feature flag and state alone. With true, it goes through abort, which clears the
     * flag and sets the state before throwing.
     */
    public static QueryResponse getQueryOrFail(final String query, final boolean failUponConnError)
            throws QueryException, IOException {

        InputStream stream = null;

        try {
            Strings.logInfo("getDataFromServer('" + query + "') => '" +
                    getBaseUrl() + queryPath + query + "'");

            URL url = new URL(getBaseUrl() + queryPath + query);
            stream = openStream(url);
        } catch (IOException ex) {
            Strings.logError(new Exception("Failing query='" + query + "'", ex));
            if (!failUponConnError) {
                throw new QueryException(QueryException.UNAVAILABLE, ex);
            }
            abort();
        }

        return new QueryResponse(stream);
    }

    /**
     * For direct URLs
     *
     * @param urlString
     * @return
     */
    public static InputStream openUrl(final String urlString) {

        // Stays null when the URL is malformed or can't be opened. Failures are only logged, never
        // aborted, so callers must check for null.
        InputStream stream = null;

        try {
            final URL url = new URL(urlString);
            stream = openStream(url);

        } catch (IOException ex) {
            Strings.logError(new Exception("Failing query='" + urlString + "'", ex));
        }

        return stream;
    }

    /**
     * Blocks while two ids are live, rechecking at least once a second. For example, with ids 0
     * and 1 held, a third caller waits until a release notifies. An interrupt ends the waiting:
     * the caller still gets an id if a slot is free, otherwise it gets -1, which releaseCommId
     * accepts with a warning. Stack frame [1] names the caller in the log.
     */
    public static long acquireCommId() {
        synchronized (lock) {

            try {
                while (!canAcquire()) {
                    lock.wait(waitMillis);
                }
            } catch (InterruptedException ex) {
                Strings.logError(ex);
            }

            if (canAcquire()) {
                // Pre-increment makes ids run 0, 1, 2 and so on. The key is boxed to Long,
                // matching the boxed remove in releaseCommId.
                pendingComms.put(++commCounter, new Long(System.currentTimeMillis()));
                Strings.logInfo("started mCommMutexId=" + commCounter + " to "
                        + new Throwable().getStackTrace()[1]);

                return commCounter;
            }

            Strings.logInfo("WARNING: COMM_ID_INVALID kiosztva Interrupt" +
                " miatt a " +
                new Throwable().getStackTrace()[1] + "-nek");

            return -1;
        }
    }

    /**
     * Removing an unknown or already released id changes nothing. wait(5) gives up lock for up to
     * 5 ms, then notifyAll wakes every waiting acquirer to recheck canAcquire.
     */
    public static void releaseCommId(final long commId) {
        synchronized (lock) {
            if (commId == -1) {
                Strings.logInfo("WARNING: COMM_ID_INVALID feloldas " +
                    "a " + new Throwable().getStackTrace()[1] + "-bol");
            }

            Long stamp = (Long) pendingComms.remove(commId);

            if (stamp != null) {
                Strings.logInfo("Finished xCommMutexId=" + commId + " in " +
                    (System.currentTimeMillis() - stamp.longValue()) + "ms by " +
                    new Throwable().getStackTrace()[1]);
            }

            try {
                lock.wait(5);
            } catch (InterruptedException ex) {
                Strings.logError(ex);
            }

            lock.notifyAll();
        }
    }

    private static boolean canAcquire() {
        if (pendingComms.size() < maxActive) {
            return true;
        }

        return false;
    }

    /**
     * Read on every request, so a change to the feature flag takes effect on the next URL built.
     */
    public static String getBaseUrl() {
        LicenseManager mgr = LicenseManager.getInstance();
        ServerUrls urls = mgr.getServerUrls();
        if (AppSettings.getFeatureEnabled()) {
            return urls.getPrimaryUrl();
        }

        return urls.getFallbackUrl();
    }

    /**
     * The cast to T is erased, so the original Throwable is thrown as it is. The RuntimeException
     * return type only lets callers write throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

}
