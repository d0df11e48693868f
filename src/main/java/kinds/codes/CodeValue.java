package kinds.codes;

/**
 * Page codes of the catalogue. A page code's hyper id is the code itself: the catalogue keeps no
 * separate numbering for them.
 */
public final class CodeValue
{
    private CodeValue()
    {
    }

    public static int lookup(short code)
    {
        return code;
    }
}
