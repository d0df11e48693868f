package base;

/**
 * Page-code lists of the document-ordering tables in AppSettings. The server's catalogue has no
 * page codes of these kinds yet, so each list is empty and its route matches no page.
 */
public final class IdConstants
{
    public static final Integer[] ROUTE_7_IDS = {};
    public static final Integer[] ROUTE_15_IDS = {};
    public static final Integer[] ROUTE_22_IDS = {};
    public static final Integer[] ROUTE_23_IDS = {};
    public static final Integer[] ROUTE_24_IDS = {};
    public static final Integer[] ROUTE_25_IDS = {};
    public static final Integer[] ROUTE_26_IDS = {};
    public static final Integer[] ROUTE_34_IDS = {};
    public static final Integer[] ROUTE_38_IDS = {};

    private IdConstants()
    {
    }
}
