package app.comm;

import java.io.InputStream;

/** The body of one server answer, as the stream that the connection delivered. */
public final class QueryResponse
{
    private final InputStream stream;

    public QueryResponse(InputStream stream)
    {
        this.stream = stream;
    }

    public InputStream getStream()
    {
        return this.stream;
    }
}
