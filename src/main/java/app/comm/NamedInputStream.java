/*
 * Wraps any InputStream, with FilterInputStream passing each read through unchanged. It attaches a
 * name, fixed at construction, that getTag returns.
 */
package app.comm;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * A name attributummal egeszitett InputStream
 *
 */
public final class NamedInputStream extends FilterInputStream {

    private String mName = null;

    public NamedInputStream(final InputStream in,
            final String name) {

        super(in);

        mName = name;
    }

    public final String getTag() {
        return mName;
    }

}
