/*
 * Base class holding only private static constants: event kind bytes 0-5, the query keys ver,
 * clientversion and test, and the separators "&", "=" and ", ". Being private, none of them is
 * visible to subclasses.
 */
package app.comm;

public class QueryConstants {

    static private byte mClassicEvent = 0;

    static private byte mameEvent = 1;

    static private byte mStartLoading = 2;

    static private byte mFinishLoading = 3;

    static private byte mOpenEvent = 4;

    static private byte mCloseEvent = 5;

    //
    //  Query parameter Keys.
    //
    static private String mClientVersionKey = "clientversion";

    static private String mTestKey = "test";

    static private String mVersionKey = "ver";

    static private String mParamSeparator = "&";

    static private String mNVSeparator = "=";

    static private String mListSeparator = ", ";

}
