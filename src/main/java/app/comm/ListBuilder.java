package app.comm;

/** Joins items into a list text. */
public final class ListBuilder
{
    private ListBuilder()
    {
    }

    /** Appends an item, with the separator before it when the text is not empty. */
    public static void append(StringBuilder builder, String item, String separator)
    {
        if (builder.length() > 0) {
            builder.append(separator);
        }
        builder.append(item);
    }

}
