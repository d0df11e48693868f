package app.net;

import app.settings.AppSettings;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens the HTTP connections to the server. Every connection carries the client's User-Agent and
 * the connect and read timeouts below.
 */
public abstract class CommBase
{
    /** Time allowed to connect, in ms. */
    public static final int CONNECT_TIMEOUT = 10000;

    /** Time allowed between two reads of an answer, in ms. */
    public static final int READ_TIMEOUT = 40000;

    protected CommBase()
    {
    }

    /** A connection for a request with a body (form data). */
    protected static HttpURLConnection openConnection(URL url) throws IOException
    {
        HttpURLConnection con = http(url);
        con.setRequestMethod("POST");
        return con;
    }

    /** A connection for a request with a binary body. */
    protected static HttpURLConnection openBinaryConnection(URL url) throws IOException
    {
        HttpURLConnection con = http(url);
        con.setRequestMethod("POST");
        con.setRequestProperty("Accept", "application/octet-stream");
        return con;
    }

    /** Sends a GET and returns the answer's body; a status other than 2xx throws. */
    protected static InputStream openStream(URL url) throws IOException
    {
        URLConnection con = url.openConnection();
        prepare(con);
        return con.getInputStream();
    }

    private static HttpURLConnection http(URL url) throws IOException
    {
        URLConnection con = url.openConnection();
        if (!(con instanceof HttpURLConnection)) {
            throw new IOException("Not an HTTP address: " + url);
        }
        prepare(con);
        return (HttpURLConnection)con;
    }

    private static void prepare(URLConnection con)
    {
        String agent = AppSettings.getUserAgent();
        if (agent != null) {
            con.setRequestProperty("User-Agent", agent.trim());
        }
        con.setConnectTimeout(CONNECT_TIMEOUT);
        con.setReadTimeout(READ_TIMEOUT);
        con.setUseCaches(false);
    }
}
