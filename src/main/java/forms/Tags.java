package forms;

/** Keys of the search highlights that stand for a tag (a part of a document) rather than a word. */
public final class Tags
{
    /** Highlight keys of tags start with this sign. */
    public static final String TAG_PREFIX = "#";

    private Tags()
    {
    }

    /** True for a key that names a tag, whose hits may lie in a part of a word only. */
    public static boolean isPartialTag(String key)
    {
        return key != null && key.startsWith(TAG_PREFIX);
    }
}
