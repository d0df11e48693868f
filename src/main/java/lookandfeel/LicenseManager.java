package lookandfeel;

/**
 * The licence state of this client. It holds what the server's licence answer said; until an
 * answer grants a licence, the client runs unlicensed.
 */
public final class LicenseManager
{
    private static final LicenseManager INSTANCE = new LicenseManager();

    private volatile boolean active;

    private LicenseManager()
    {
    }

    public static LicenseManager getInstance()
    {
        return INSTANCE;
    }

    public boolean isActive()
    {
        return this.active;
    }

    private final ServerUrls serverUrls = new ServerUrls();

    private static String sessionClientId;

    private volatile String licenseMessage;

    public ServerUrls getServerUrls()
    {
        return this.serverUrls;
    }

    /** This installation's id from the user settings (a random one for a run without settings). */
    public static synchronized String getClientId()
    {
        app.core.AppHandle app = enter.AppStart.getApp();
        if (app != null && app.getSettings() != null) {
            return app.getSettings().getClientId();
        }
        if (sessionClientId == null) {
            sessionClientId = java.util.UUID.randomUUID().toString();
        }
        return sessionClientId;
    }

    /** Whether the user set the network as slow in the settings. */
    public static boolean isSlowNetwork()
    {
        app.core.AppHandle app = enter.AppStart.getApp();
        return app != null && app.getSettings() != null && app.getSettings().isSlowNetwork();
    }

    /** Licence type of an advanced licence (its holders see, e.g., when a favourite was added). */
    public static final int ADVANCED_TYPE = 2;

    private volatile int licenseType;

    private volatile java.util.Set<Integer> productCodes = java.util.Collections.emptySet();

    /** Whether an active licence of the advanced type (or higher) was granted. */
    /** Whether the client holds a licence (the server's licence answer granted one). */
    public static boolean isLicensed()
    {
        return getInstance().isActive();
    }

    public static boolean isAdvanced()
    {
        return INSTANCE.active && INSTANCE.licenseType >= ADVANCED_TYPE;
    }

    /** The codes of the products that the licence grants ("Products=1,188"); empty without one. */
    public java.util.Set<Integer> getProductCodes()
    {
        return this.active ? this.productCodes : java.util.Collections.emptySet();
    }

    /** The server's words on the last licence answer, or null. */
    public String getLicenseMessage()
    {
        return this.licenseMessage;
    }

    /**
     * Asks the server for this client's licence (LICENSE, see app.net.Commands) and keeps what the
     * answer says: active only when it reads "License=GRANTED". Returns the new state.
     */
    public boolean requestLicense() throws app.comm.QueryException, java.io.IOException
    {
        app.comm.ClientInfo client = new app.comm.ClientInfo();
        client.setClientVersion(app.settings.AppSettings.getVersionString());
        app.net.Answer answer = app.net.Answer.read(app.comm.ServerRequest.getQuery(app.net.Commands.query(
            app.net.Commands.LICENSE, app.net.Commands.CLIENT_ID, getClientId()) + "&" + client.toQueryString()).getStream());
        this.licenseMessage = answer.get("Message");
        this.active = "GRANTED".equals(answer.get("License"));
        this.licenseType = this.active ? answer.getInt("Type", 0) : 0;
        java.util.Set<Integer> codes = new java.util.TreeSet<>();
        for (String code : (this.active ? answer.get("Products", "") : "").split(",")) {
            try {
                codes.add(Integer.valueOf(code.trim()));
            } catch (NumberFormatException e) {
                // an empty or bad code grants nothing
            }
        }
        this.productCodes = java.util.Collections.unmodifiableSet(codes);
        return this.active;
    }

    // ---- what the document window asks (issue 6): licence-bound features and item kinds ----

    /** Kinds of item: 1 heading (chapter, section), 39 amended, 40 footnote page. */
    private static final int KIND_HEADING = 1;

    /** The licence type granted (0: none, 1: basic, 2: advanced); 0 until the server grants a licence. */
    public static int getLicenseType()
    {
        return getInstance().isActive() ? (isAdvanced() ? ADVANCED_TYPE : 1) : 0;
    }

    /** Time states (the history combo) come with a granted licence only. */
    /** Whether result lists may show the extra data of each document (only with a licence in force). */
    public static boolean showsDocumentInfo()
    {
        return getInstance().isActive();
    }

    public static boolean hasTimeStates()
    {
        return getInstance().isActive();
    }

    public static boolean isHistoryAllowed()
    {
        return getInstance().isActive();
    }

    /** The full version: a granted licence. Without one copying and printing are limited. */
    public static boolean isFullVersion()
    {
        return getInstance().isActive();
    }

    /** The choices of the print dialog: the selection, the whole document, cancel. */
    public static Object[] getPrintOptions()
    {
        return new Object[] { "Kijelölt rész", "Teljes szöveg", "Mégse" };
    }

    /** True for the kinds that head a part of the text (with strict, only real headings). */
    public static boolean isHeading(int kind, boolean strict)
    {
        return kind == KIND_HEADING || (!strict && kind == 39);
    }

    /** A kind after which the text breaks into a new block. */
    public static boolean isBreakKind(int kind, boolean strict)
    {
        return isHeading(kind, strict) || kind == 40;
    }

    /** Items shown with their title (headings). */
    public static boolean showsTitle(base.ContentItem item)
    {
        return item != null && item.getLevel() > 0;
    }

    /** Items that belong to a group with the items before them (untitled text under a heading). */
    public static boolean isGrouped(base.ContentItem item)
    {
        return item != null && item.getLevel() == 0;
    }

    /** True if the item carries one of the flags (none given: any flag, i.e. it is marked). */
    public static boolean hasFlags(base.ContentItem item, byte[] flags)
    {
        if (item == null) {
            return false;
        }
        if (flags == null || flags.length == 0) {
            return item.isMarked();
        }
        for (byte f : flags) {
            if (item.getKind() == f) {
                return true;
            }
        }
        return false;
    }

    /** True if the item has a validity of its own (not open at both ends). */
    public static boolean hasStates(base.ContentItem item)
    {
        return item != null && (item.getValidFrom() != -32768 || item.getValidTo() != 32767);
    }

    /** True if the item is valid somewhere in the range. */
    public static boolean isInRange(base.ContentItem item, citations.DateRange range, Object scope)
    {
        return item != null && range != null && range.overlaps(item.getValidFrom(), item.getValidTo());
    }

    /** True if the item is valid at the start of the time state (flagged: at its end as well). */
    public static boolean isValidAt(base.ContentItem item, citations.DateRange range, boolean flagged)
    {
        if (item == null || range == null) {
            return false;
        }
        boolean start = item.getValidFrom() <= range.getFrom() && range.getFrom() <= item.getValidTo();
        return flagged ? start && item.getValidFrom() <= range.getTo() && range.getTo() <= item.getValidTo() : start;
    }

    public static boolean isValidIn(base.ContentItem item, citations.DateRange range, boolean flagged)
    {
        return isValidAt(item, range, flagged);
    }

    /** The page index's name of isValidAt. */
    public static boolean matches(base.ContentItem item, citations.DateRange range, boolean flagged)
    {
        return isValidAt(item, range, flagged);
    }

    /** The page index shows every state's pages only with the full version (a granted licence). */
    public static boolean isFullMode()
    {
        return isFullVersion();
    }

    /** Marks the items that lie in the compared ranges (the highlight of a comparison). */
    public static void markItems(java.util.Vector items, Object from, Object to, Object scope)
    {
        if (items == null) {
            return;
        }
        for (Object o : items) {
            if (o instanceof base.ContentItem) {
                ((base.ContentItem) o).setMarked(true);
            }
        }
    }

    /** Builds the page-view blocks of the context again from its document: one block per item. */
    public static void rebuildPages(base.Context context, boolean all)
    {
        java.util.Vector pages = context.getPages();
        pages.clear();
        if (context.getDocument() == null) {
            return;
        }
        for (base.ContentItem item : context.getDocument().getItems()) {
            java.util.Vector one = new java.util.Vector();
            one.add(item);
            pages.add(new pages.Comparison(one, context, null));
        }
        context.updateLayout();
    }

    // ---- the link bubble (issue 8) ----

    private static final java.awt.font.FontRenderContext FONT_CONTEXT = new java.awt.font.FontRenderContext(null, true, true);

    /** The rendering context the bubble measures its text with (anti-aliased, fractional metrics). */
    public static java.awt.font.FontRenderContext getFontRenderContext()
    {
        return FONT_CONTEXT;
    }

    /** A heading kind. */
    public static boolean isHeaderType(byte kind)
    {
        return isHeading(kind, true);
    }

    /** A title kind (with strict, only real headings). */
    public static boolean isTitleType(byte kind, boolean strict)
    {
        return isHeading(kind, strict);
    }

    /** A numbered unit of a text: a section heading ("n. \u00a7", level 2 and below) or a unit row (kind 21). */
    public static boolean isUnit(base.ContentItem item)
    {
        return item != null && (item.getKind() == 21 || isHeading(item.getKind(), true) && item.getLevel() >= 2);
    }

    /** An item that names a cited act: it carries a link to another document as its reference. */
    public static boolean isActReference(base.ContentItem item, boolean strict)
    {
        return item != null && item.getReference() instanceof base.Hyperlink
            && (!strict || ((base.Hyperlink) item.getReference()).getDocumentId() > 0);
    }

    /** A placeholder of locked content; with licence, an active licence unlocks it. */
    public static boolean isLocked(base.ContentItem item, boolean licence)
    {
        return item != null && item.isPlaceholder() && !(licence && getInstance().isActive());
    }

    /** True if the item stays out of the table of contents: a text row without a heading level, or (kinds given) one of those kinds. */
    public static boolean isAllowed(base.ContentItem item, byte[] kinds)
    {
        if (item == null || item.getLevel() <= 0) {
            return true;
        }
        for (byte k : kinds) {
            if (item.getKind() == k) {
                return true;
            }
        }
        return false;
    }

    /** True if the item is valid in the range; without a range, on the day span (strict: through the whole range). */
    public static boolean isInRange(base.ContentItem item, short span, citations.DateRange range, boolean strict)
    {
        if (item == null) {
            return false;
        }
        if (range == null) {
            return item.getValidFrom() <= span && span <= item.getValidTo();
        }
        return strict ? isValidAt(item, range, true) : isInRange(item, range, null);
    }

    /** Locked content that the licence does not open. */
    public static boolean isRestricted(base.ContentItem item)
    {
        return isLocked(item, true);
    }

    /** A well-formed item key ("serial" + "t" + "id"); an empty key passes only when allowed. */
    public static boolean checkKey(String key, boolean allowEmpty)
    {
        if (key == null || key.isEmpty()) {
            return allowEmpty;
        }
        return key.matches("\\d+t-?\\d+");
    }
}
