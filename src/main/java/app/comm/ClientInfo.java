/*
 * Holds the protocol version, an optional client version and a test flag, and renders them as one
 * query string through QueryParser's static formatParam and addParam helpers, joined with "&" and
 * "=". The public constructor sets the protocol to V1, and the setters fill in the rest before
 * toQueryString is called.
 */
package app.comm;

/**
 * A kliens verzio es protocol verzio informaciok
 *
 */
public final class ClientInfo extends QueryConstants {

    private String mClientVersion;

    private boolean mTestMode = false;

    private ProtocolVersion mProtocol;

    private void setProtocol(final ProtocolVersion protocol) {
        mProtocol = protocol;
    }

    private ProtocolVersion getProtocol() {
        return mProtocol;
    }

    public final void setTestMode(final boolean testMode) {
        mTestMode = testMode;
    }

    private boolean isTestMode() {
        return mTestMode;
    }

    public final void setClientVersion(final String version) {
        mClientVersion = version;
    }

    private String getClientVersion() {
        return mClientVersion;
    }

    /**
     * Emits ver first, then clientversion only when it is set, then test. For example, defaults
     * plus version "2.1" give the pairs ver/V1, clientversion/2.1 and test/false.
     */
    public final String toQueryString() {
        final StringBuilder queryString = new StringBuilder();

        //
        //  Protocol version.
        //
        QueryParser.addParam(queryString, QueryParser.formatParam("ver", String.valueOf(mProtocol), "="),
            "&");

        //
        //  Client version.
        //
        if (mClientVersion != null) {
            // Skipped when null, so no literal "null" value is sent. The protocol and test pairs
            // are emitted on every call.
            QueryParser.addParam(queryString, QueryParser.formatParam("clientversion", String.valueOf(mClientVersion), "="),
                "&");

        }

        QueryParser.addParam(queryString, QueryParser.formatParam("test", String.valueOf(mTestMode), "="),
            "&");

        return queryString.toString();
    }

    public ClientInfo() {
        mProtocol = ProtocolVersion.V1;
    }

    private ClientInfo(final ProtocolVersion protocol) {
        mProtocol = protocol;
    }

    /**
     * Diagnostic form only. A fresh instance prints "protocol=V1, client version=null, test
     * mode=false".
     */
    @Override
    public final String toString() {
        final StringBuilder buffer = new StringBuilder();

        buffer.append("protocol=" + mProtocol).append(", ");
        buffer.append("client version=" + mClientVersion).append(", ");
        buffer.append("test mode=" + mTestMode);

        return buffer.toString();
    }

}
