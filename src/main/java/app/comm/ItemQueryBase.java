/*
 * Abstract QueryParser subclass that adds only private static parameter-key strings (id, roottext,
 * tags, rltypes, rowids).
 */
package app.comm;

/**
 * Egy darab item parancs
 *
 */
public abstract class ItemQueryBase extends QueryParser {

    private static String mIDKey = "id";

    private static String mRootTextKey = "roottext";

    private static String mTagsKey = "tags";

    private static String mRelTypesKey = "rltypes";

    private static String mItemIDKey = "rowids";

}
