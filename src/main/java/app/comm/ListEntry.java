package app.comm;

import java.util.Collection;

/** An entry of a server list: its flag codes and the way it tidies the texts it receives. */
public abstract class ListEntry
{
    /** Flag codes of the entry (see paragraph.FlagTypes); null when the answer carried none. */
    protected Collection flags;

    /** Tidies a text of the answer; the base keeps it as it is. */
    public String normalize(String text)
    {
        return text;
    }
}
