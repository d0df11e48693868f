package paragraph;

/** The parts of a document a search can match, as flag codes of a result. */
public final class FlagTypes
{
    public static final Byte TITLE = Byte.valueOf((byte) 1);
    public static final Byte BODY = Byte.valueOf((byte) 2);
    public static final Byte AUTHOR = Byte.valueOf((byte) 3);
    public static final Byte SOURCE = Byte.valueOf((byte) 4);
    public static final Byte SUMMARY = Byte.valueOf((byte) 5);
    public static final Byte NOTE = Byte.valueOf((byte) 6);
    public static final Byte KEYWORDS = Byte.valueOf((byte) 7);
    public static final Byte[] ALL_TYPES = {TITLE, BODY, AUTHOR, SOURCE, SUMMARY, NOTE, KEYWORDS};

    private FlagTypes()
    {
    }
}
