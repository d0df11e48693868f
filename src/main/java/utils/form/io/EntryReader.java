package utils.form.io;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/** Reads an entry stream, a run of UTF strings up to the end of the stream, one entry at a time. */
public class EntryReader implements Enumeration
{
    private final DataInputStream in;
    private String next;
    private boolean ended;

    public EntryReader(DataInputStream in)
    {
        this.in = in;
    }

    public boolean hasMoreElements()
    {
        if (next == null && !ended)
        {
            try
            {
                next = in.readUTF();
            }
            catch (EOFException e)
            {
                ended = true;
            }
            catch (IOException e)
            {
                ended = true;
            }
        }
        return next != null;
    }

    public Object nextElement()
    {
        if (!hasMoreElements())
            throw new NoSuchElementException();
        String entry = next;
        next = null;
        return entry;
    }

    public void close() throws IOException
    {
        in.close();
    }
}
