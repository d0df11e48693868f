package app.comm;

/**
 * A server request that failed. The code tells why; 19 means the server could not be reached.
 */
public class QueryException extends Exception
{
    private static final long serialVersionUID = 1L;

    /** The server could not be reached. */
    public static final byte UNAVAILABLE = 19;

    private final byte code;

    public QueryException(byte code)
    {
        super("Query failed, code " + code);
        this.code = code;
    }

    public QueryException(byte code, Throwable cause)
    {
        super("Query failed, code " + code, cause);
        this.code = code;
    }

    /** A failure that the server reported in its answer. */
    public QueryException(byte code, String message)
    {
        super(message);
        this.code = code;
    }

    public byte getCode()
    {
        return this.code;
    }
}
