package app.settings;

/**
 * A pair of two values. As a list option the first value is the id (a Number) and the second the
 * text shown; elsewhere it carries any two values that travel together.
 */
public class IdOption
{
    private final Object first;
    private final Object second;

    public IdOption(Object first, Object second)
    {
        this.first = first;
        this.second = second;
    }

    public final Object getFirst()
    {
        return this.first;
    }

    public final Object getSecond()
    {
        return this.second;
    }

    /** The first value under the names the link lists read it by (a link, or a sort value). */
    public final Object getInfo()
    {
        return this.first;
    }

    public final Object getValue()
    {
        return this.first;
    }

    /** The second value as the reverse links read it (the embedded items of a link). */
    public final Object getEmbeds()
    {
        return this.second;
    }

    /** The lower and upper index of a range, as the change-monitoring page reads it. */
    public final Object getLowerIndex()
    {
        return this.first;
    }

    public final Object getUpperIndex()
    {
        return this.second;
    }

    /** The id of an option: its first value. */
    public final Object getId()
    {
        return this.first;
    }

    /** The text shown in a list: the second value. */
    @Override
    public String toString()
    {
        return this.second == null ? String.valueOf(this.first) : String.valueOf(this.second);
    }
}
