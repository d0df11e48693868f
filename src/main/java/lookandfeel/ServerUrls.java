package lookandfeel;

import app.core.AppHandle;
import enter.AppStart;

/**
 * The server addresses (no trailing '/'): the primary one, used while the client is in online
 * mode, and the fallback one, used after a request found the server unreachable. Each comes from
 * the system property, else the user settings' key, of the same name ("server.primary",
 * "server.fallback"); the fallback defaults to the primary address, the primary to
 * http://127.0.0.1:8089 (the server stand-in's usual port).
 */
public final class ServerUrls
{
    public static final String PRIMARY_KEY = "server.primary";
    public static final String FALLBACK_KEY = "server.fallback";
    public static final String DEFAULT_URL = "http://127.0.0.1:8089";

    public String getPrimaryUrl()
    {
        String url = setting(PRIMARY_KEY);
        return url == null ? DEFAULT_URL : url;
    }

    public String getFallbackUrl()
    {
        String url = setting(FALLBACK_KEY);
        return url == null ? getPrimaryUrl() : url;
    }

    private static String setting(String key)
    {
        String value = System.getProperty(key);
        if (value == null) {
            AppHandle app = AppStart.getApp();
            if (app != null && app.getSettings() != null) {
                value = app.getSettings().getServerSetting(key);
            }
        }
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        value = value.trim();
        while (value.endsWith("/")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }
}
