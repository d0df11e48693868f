/*
 * Adds only private static key, separator and kind values to QueryParser, with no methods.
 */
package app.comm;

public abstract class CampaignBase extends QueryParser {

    private static String mCampaignKey = "CAMPAIGN";

    private static String mNVSeparator = ":";

    private static String mIDKey = "id";

    private static byte mCampaignKind = 1;

}
