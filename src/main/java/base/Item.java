package base;

/** The catalogue entry of the document a history entry shows: its type code and whether it is served uncached (live). */
public class Item
{
    private final byte typeCode;
    private final boolean uncached;

    public Item(byte typeCode, boolean uncached)
    {
        this.typeCode = typeCode;
        this.uncached = uncached;
    }

    public byte getTypeCode()
    {
        return typeCode;
    }

    public boolean isUncached()
    {
        return uncached;
    }
}
