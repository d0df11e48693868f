/*
 * Holds a document's title, subtitle, year, type code, page codes and validity range, and derives
 * a composite sort key, display labels and availability checks from them. computeSortKey packs a
 * tier, a rank-table order, a code, a year offset and an id into decimal digit slots of one long
 * and caches the result. sortKeyFor replaces that key with a position from the shared kindIndex
 * for serials listed in indexedSerials. The range fromValue..toValue filters date-range links and
 * decides availability against RangeMath.currentYear(), and reverse-link state lives in two sets
 * that each hold a type at most once. reset drops loaded content but keeps identity fields, while
 * equality and hashing use serial alone.
 */
package base;

import app.docview.Item;
import app.docview.ItemSource;
import app.paragraph.RangeMath;
import app.settings.AppSettings;
import app.settings.IdOption;
import app.settings.RankEntry;
import app.settings.Strings;
import citations.DateRange;
import citations.EntryIndex;
import citations.Owner;
import comparison.ReverseLinkTypes;
import kinds.KindTable;
import kinds.codes.CodeValue;
import cache.Cache;

import enter.AppStart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public final class Document {
    /**
     * Shared by all instances: maps an Integer code to an ArrayList of serials, whose list
     * positions serve as sort keys in sortKeyFor.
     */
    static final Map kindIndex = new KindIndex();

    private static short noValue = -32000;
    private static String separator = " - ";
    private static String missingTitle = "Dokumentum címe hiányzik!";

    /**
     * Decimal weights that split the sort key into slots: tier from 10^18, order from 10^14, code
     * from 10^10, year offset from 10^6, and id below 10^6. The tier is at most 6, so the top slot
     * stays under Long.MAX_VALUE (about 9.22 * 10^18).
     */
    private static final long bigWeight = (long) Math.pow(10, 18);
    private static final long mediumWeight = (long) Math.pow(10, 14);
    private static final long smallWeight = (long) Math.pow(10, 10);
    private static final long tinyWeight = (long) Math.pow(10, 6);

    /**
     * Serials whose sort key comes from kindIndex positions; setSerial checks membership each time
     * the serial changes.
     */
    private static final Set indexedSerials = new CodeSet();
    /**
     * Shifted type ids (typeCode + 128) whose display label puts the subtitle before the title.
     */
    private static final Set subtitleFirstTypes = new TypeSet();

    /**
     * Modulus that keeps serial-derived ids within six digits for typeId 69, so that 999999 - id
     * fits the id slot.
     */
    private static int maxSerial = 1000000;
    private Owner owner;
    private Item[] items;
    private Hyperlink primaryRef;
    private Hyperlink secondaryRef;
    /**
     * 0 means not yet computed. Setters never clear it, so the key reflects the fields as they
     * were at the first computeSortKey call.
     */
    private long cachedSortKey = 0;
    /**
     * True when the serial is in indexedSerials; indexCache is created by setSerial only in that
     * case.
     */
    private boolean indexed = false;
    private Map indexCache;
    private int serial;
    private long stamp;
    private short rank;
    private String title;
    private String subtitle;
    private short pubYear;
    private short[] pages;
    private byte typeCode;
    private byte[] flags;
    private short fromValue;
    private short toValue;
    private Short[] extraCodes;
    private short overrideValue;
    private short fallback;
    private int createdOrder;
    private int modifiedOrder;
    private DefaultMutableTreeNode treeNode = null;
    private byte rawState = 0;
    private boolean loaded = false;
    private boolean hasOptions = false;
    private boolean checked = false;
    private boolean marked = false;
    private int level;
    private byte group;
    private Vector links = new Vector();
    private Vector altLinks;
    private EntryIndex details;
    private Hashtable attributes;
    private Hashtable extras;
    private boolean enabled = true;
    /**
     * A link type sits in at most one of these two sets, because each mark removes it from the
     * other set.
     */
    private Set pendingReverse = new HashSet();
    private Set markedReverse = new HashSet();

    /**
     * Shared zero-length array that stays in use until loadItems finds an item source.
     */
    private static Item[] emptyItems = new Item[0];

    @Override
    public String toString() {
        if (subtitle != null) {
            return " " + title + " - " + subtitle;
        } else {
            return " " + title;
        }
    }

    /**
     * Leaves fallback at 0, which computeSortKey uses as the id unless another source overrides
     * it.
     */
    public Document() {
        items = emptyItems;
    }

    public Document(String title, short pubYear, byte type) {
        this.title = title;
        this.pubYear = pubYear;
        // fallback is the default id in computeSortKey.
        this.fallback = 1;
        this.typeCode = type;
        this.items = emptyItems;
    }

    // Composite sort key: the tier fills the highest digits, followed by rank order, year and id.
    public final long computeSortKey() {
        // Computed once. The tier comes from the base kind; base kinds other than 1 to 8 fall back
        // to the detailed kind, where 5 or 8 give tier 3 and anything else gives 6.
        if (cachedSortKey == 0) {
            byte resolvedKind = KindResolver.baseKind(typeCode, pages, serial);
            byte kind = resolveKind();
            int tier;
            switch (resolvedKind) {
                case 2:
                    tier = 1;
                    break;
                case 1:
                case 3:
                case 6:
                case 8:
                    tier = 2;
                    break;
                case 4:
                case 7:
                    tier = 3;
                    break;
                case 5:
                    tier = 5;
                    break;
                default:
                    switch (kind) {
                        case 5:
                        case 8:
                            tier = 3;
                            break;
                        default:
                            tier = 6;
                            break;
                    }
            }
            int priority;
            // Detailed kind 2 selects the rankTableA branch below; every other kind gets priority
            // 0.
            switch (kind) {
                case 2:
                    priority = 1;
                    break;
                default:
                    priority = 0;
            }
            // 9999 means no page. A null pages array throws inside the loop, the exception is
            // swallowed and both values stay 9999; any exception ends the scan with the minima
            // found so far.
            int bestPage = 9999;
            int bestHyperId = 9999;
            try {
                for (short code : pages) {
                    bestPage = Math.min(bestPage, code);
                    int hyperId = CodeValue.lookup(code);
                    bestHyperId = Math.min(bestHyperId, hyperId);
                }
            } catch (Exception e) {
                // ignore
            }
            // Shifts the signed byte into 0..255; for example, typeCode -59 gives typeId 69.
            int typeId = typeCode + 128;
            long result = 0;
            int id = fallback;
            // For typeId 69 the id is the serial's low six digits: serial 12345678 gives id
            // 345678.
            if (typeId == 69) {
                id = serial % maxSerial;
            }
            result += bigWeight * tier;
            if (priority == 1) {
                // A found item option overrides the id with its first item's id and supplies a
                // group number through getSecond().
                IdOption itemOption = AppStart.getInstance().getLibrary().findItemOption(this);
                if (itemOption != null) {
                    id = ((Item) itemOption.getFirst()).getId();
                }
                RankEntry entry = AppSettings.rankTableA.find(typeId, pages);
                // The year offset is 3100 minus one of three values: overrideValue for typeIds 29
                // and 161 when it is not -32768; otherwise the sort year of pubYear when there is
                // no item option; otherwise the first item's year. A year of 2020 gives 1080, so
                // later years get smaller offsets.
                int yearOffset = 3100 - ((typeId == 29 || typeId == 161) && overrideValue != -32768 ? overrideValue : itemOption == null ? RangeMath.sortYear(pubYear) : ((Item) itemOption.getFirst()).getYear());
                // An entry order below 300 goes directly into the order slot. Item-option
                // documents outside that range instead go to group 300+ when the order is below
                // 600, or to 700+ otherwise or when there is no entry.
                boolean singleYear = entry != null && entry.getOrder() < 300;
                if (!singleYear && itemOption != null) {
                    if (entry != null && entry.getOrder() < 600) {
                        result += mediumWeight * (300 + ((Integer) itemOption.getSecond()).intValue());
                    } else {
                        result += mediumWeight * (700 + ((Integer) itemOption.getSecond()).intValue());
                    }
                    result += smallWeight * yearOffset;
                } else {
                    // The order slot gets the entry's order, or order + 800 for entries at 300 and
                    // above, or typeId + 2300 when there is no entry, capped at 3300. For example,
                    // no entry and typeId 40 gives 2340.
                    result += mediumWeight * Math.min(singleYear ? entry.getOrder() : entry != null ? entry.getOrder() + 800 : typeId + 2300, 3300);
                    if (entry != null && entry.usesCode()) {
                        result += smallWeight * Math.min(bestHyperId, 9999);
                    }
                    if (entry != null && entry.usesYear()) {
                        result += tinyWeight * yearOffset;
                    }
                }
                // The id slot is reversed: id 5 adds 999994 and id 10 adds 999989.
                result += 999999 - id;
            } else if (resolvedKind == 4) {
                result += mediumWeight * 9999;
                result += tinyWeight * (3100 - RangeMath.sortYear(pubYear));
                result += 999999 - id;
            } else if (tier == 5) {
                // Tier 5 ranks by rankTableC using a single page of 9999; a missing entry or an
                // order of -1 becomes 9999.
                RankEntry entry = AppSettings.rankTableC.find(typeId, new short[]{9999});
                int yearOffset = entry == null ? 9999 : entry.getOrder();
                if (yearOffset == -1) {
                    yearOffset = 9999;
                }
                result += mediumWeight * Math.min(yearOffset, 9999);
                result += smallWeight * 9999;
                result += tinyWeight * (3100 - RangeMath.sortYear(pubYear));
                // Only the hundreds part of the id is reversed and the last two digits are kept:
                // id 1234 gives (99 - 12) * 100 + 34 = 8734.
                result += (99 - id / 100) * 100 % 1000000;
                result += id % 100;
            } else {
                RankEntry entry = AppSettings.rankTableB.find(typeId, pages);
                int order = entry == null ? -1 : entry.getOrder();
                if (order == -1) {
                    // Types missing from rankTableB are ranked after every map entry by offsetting
                    // past its count. Integer.MAX_VALUE is left unshifted and then clamped to
                    // 9999.
                    order = AppStart.getInstance().getLibrary().getTypeOrder(typeCode, priority);
                    if (order != Integer.MAX_VALUE) {
                        order += AppSettings.rankTableB.count() + 1;
                    }
                }
                result += mediumWeight * Math.min(order, 9999);
                if (entry != null && entry.usesCode()) {
                    result += smallWeight * Math.min(bestHyperId, 9999);
                }
                result += tinyWeight * (3100 - RangeMath.sortYear(pubYear));
                // Negative ids are shifted by 32767 before reversing: id -1 gives 999999 - 32766 =
                // 967233.
                result += 999999 - (id < 0 ? id + 32767 : id);
            }
            cachedSortKey = result;
        }

        return cachedSortKey;
    }

    public final long sortKeyFor(int hyperId) {
        // For serials in indexedSerials, the key is the serial's position in kindIndex's list for
        // hyperId, or the full computeSortKey when the serial is absent. Either result is cached
        // per hyperId in indexCache, so setSerial must have run first.
        if (!indexed) {
            return computeSortKey();
        }
        Long cached = (Long) indexCache.get(hyperId);
        if (cached == null) {
            Long index = Long.valueOf(kindIndex.containsKey(Integer.valueOf(hyperId)) && ((ArrayList) kindIndex.get(Integer.valueOf(hyperId))).contains(Integer.valueOf(serial)) ? ((ArrayList) kindIndex.get(Integer.valueOf(hyperId))).indexOf(Integer.valueOf(serial)) : -1);
            cached = index.longValue() == -1 ? computeSortKey() : index.longValue();
            indexCache.put(hyperId, cached);
        }

        return cached.longValue();
    }

    private long indexOfCode(int hyperId) {
        // Does the same position lookup as sortKeyFor without caching; returns -1 when the code
        // has no list or the serial is not in it.
        if (kindIndex.containsKey(hyperId) && ((ArrayList) kindIndex.get(hyperId)).contains(serial)) {
            return ((ArrayList) kindIndex.get(hyperId)).indexOf(serial);
        }
        return -1;
    }

    public final int getSerial() {
        return serial;
    }

    public final void setSerial(int serial) {
        this.serial = serial;
        // Re-evaluated on every change; a serial outside indexedSerials clears indexed but leaves
        // any earlier indexCache in place.
        this.indexed = indexedSerials.contains(serial);
        if (indexed) {
            indexCache = new HashMap();
        }
    }

    private long getStamp() {
        return stamp;
    }

    private void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public final short getRank() {
        return rank;
    }

    public final void setRank(short rank) {
        this.rank = rank;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getDisplaySubtitle() {
        if (subtitle == null) {
            return null;
        }
        // For typeId 37, appends a fixed label and the year RangeMath.yearIndex(pubYear) + 1940. A
        // null subtitle yields null whatever the type.
        return subtitle + (typeCode + 128 == 37 ? " Megjelenési év:" + (RangeMath.yearIndex(pubYear) + 1940) : "");
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final short getPubYear() {
        return pubYear;
    }

    public final void setPubYear(short pubYear) {
        this.pubYear = pubYear;
    }

    public final short[] getPages() {
        return pages;
    }

    public final void setPages(short[] pages) {
        this.pages = pages;
    }

    public final byte getTypeCode() {
        return typeCode;
    }

    public final void setTypeCode(byte typeCode) {
        this.typeCode = typeCode;
    }

    public final byte[] getFlags() {
        return flags;
    }

    public final void setFlags(byte[] flags) {
        this.flags = flags;
    }

    public final short getFromValue() {
        return fromValue;
    }

    public final void setFromValue(short fromValue) {
        this.fromValue = fromValue;
    }

    public final short getToValue() {
        return toValue;
    }

    public final void setToValue(short toValue) {
        this.toValue = toValue;
    }

    public final Short[] getExtraCodes() {
        return extraCodes;
    }

    public final void setExtraCodes(Short[] extraCodes) {
        this.extraCodes = extraCodes;
    }

    public final short getOverrideValue() {
        return overrideValue;
    }

    public final void setOverrideValue(short overrideValue) {
        this.overrideValue = overrideValue;
    }

    public final short getFallback() {
        return fallback;
    }

    public final void setFallback(short fallback) {
        this.fallback = fallback;
    }

    public final int getCreatedOrder() {
        return createdOrder;
    }

    public final void setCreatedOrder(int createdOrder) {
        this.createdOrder = createdOrder;
    }

    public final int getModifiedOrder() {
        return modifiedOrder;
    }

    public final void setModifiedOrder(int modifiedOrder) {
        this.modifiedOrder = modifiedOrder;
    }

    public final DefaultMutableTreeNode getTreeNode() {
        return treeNode;
    }

    public final void setTreeNode(DefaultMutableTreeNode treeNode) {
        this.treeNode = treeNode;
    }

    private byte defaultKind() {
        return 0;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    private int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final byte getGroup() {
        return group;
    }

    public final void setGroup(byte group) {
        this.group = group;
    }

    public final Vector getLinks() {
        return links;
    }

    public final boolean containsLink(DateRange link) {
        // Only links visible in the validity range are searched; returns true when
        // DateRange.closestRange, called with its boolean argument false, returns any match among
        // them.
        Vector matching = getVisibleLinks();
        if (matching.size() > 0) {
            DateRange found = DateRange.closestRange(link, matching, false);
            if (found != null) {
                return true;
            }
        }
        return false;
    }

    public final Vector getVisibleLinks() {
        Vector result = new Vector();
        // Passes toValue - 1 as the range end, so fromValue 2000 and toValue 2010 ask
        // Strings.overlaps about 2000..2009.
        short rangeEnd = (short) (toValue - 1);
        for (DateRange link : (Vector<DateRange>) links) {
            if (Strings.overlaps(fromValue, rangeEnd, link.getFrom(), link.getTo())) {
                result.add(link);
            }
        }
        return result;
    }

    public final void setLinks(Vector links) {
        this.links = links;
    }

    public final Vector getAltLinks() {
        return altLinks;
    }

    public final void setAltLinks(Vector altLinks) {
        this.altLinks = altLinks;
    }

    public final EntryIndex getDetails() {
        return details;
    }

    public final void setDetails(EntryIndex details) {
        this.details = details;
    }

    public final Hashtable getAttributes() {
        return attributes;
    }

    public final void setAttributes(Hashtable attributes) {
        this.attributes = attributes;
    }

    public final Hashtable getExtras() {
        return extras;
    }

    public final void setExtras(Hashtable extras) {
        this.extras = extras;
        // hasOptions mirrors whether extras is non-null; reset clears both.
        this.hasOptions = this.extras != null;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isMarked() {
        return marked;
    }

    public final void setMarked(boolean marked) {
        this.marked = marked;
    }

    private boolean isChecked() {
        return checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final boolean hasOptions() {
        return hasOptions;
    }

    private void setHasOptions(boolean hasOptions) {
        this.hasOptions = hasOptions;
    }

    private void markReverseLink(LinkType comparisonType) {
        markedReverse.add(comparisonType);
        pendingReverse.remove(comparisonType);
    }

    private void unmarkReverseLink(LinkType comparisonType) {
        markedReverse.remove(comparisonType);
    }

    private void markPendingLink(LinkType comparisonType) {
        pendingReverse.add(comparisonType);
        markedReverse.remove(comparisonType);
    }

    private void clearPendingLink(LinkType comparisonType) {
        pendingReverse.remove(comparisonType);
    }

    public final boolean hasReverseLink(LinkType comparisonType) {
        // Only types registered in ReverseLinkTypes.linkTypes are tracked; other types log a
        // warning and report false.
        if (ReverseLinkTypes.linkTypes.containsKey(comparisonType)) {
            return markedReverse.contains(comparisonType);
        }
        Strings.logWarning("Unknown reverselink type: " + comparisonType);
        return false;
    }

    public final boolean hasPendingLink(LinkType comparisonType) {
        if (ReverseLinkTypes.linkTypes.containsKey(comparisonType)) {
            return pendingReverse.contains(comparisonType);
        }
        Strings.logWarning("Unknown reverselink type: " + comparisonType);
        return false;
    }

    public final void setReverseLink(LinkType comparisonType, boolean preventSkip, boolean markLink) {
        if (ReverseLinkTypes.linkTypes.containsKey(comparisonType)) {
            // When markLink is true the type moves to the marked set, otherwise to the pending
            // set; unknown types are only logged.
            if (markLink) {
                markedReverse.add(comparisonType);
                pendingReverse.remove(comparisonType);
            } else {
                pendingReverse.add(comparisonType);
                markedReverse.remove(comparisonType);
            }
        } else {
            Strings.logWarning("Unknown reverselink type: " + comparisonType);
        }
    }

    public final String getQualifiedTitle() {
        String qualifier = AppStart.getInstance().getLibrary().getQualifier(serial);
        // A library qualifier, when present, is prefixed using the same " - " joiner.
        return (qualifier != null ? qualifier + " - " : "") + title;
    }

    public final String getLabel(boolean includeQualifier) {
        // The subtitle is appended only when Strings.isEmpty rejects it.
        return getLabelParts(includeQualifier)[0] + (Strings.isEmpty(getDisplaySubtitle()) ? "" : " - " + getDisplaySubtitle());
    }

    public final String[] getLabelParts(boolean includeQualifier) {
        // An empty title falls back to missingTitle. The suffix is a single space when there is no
        // subtitle, so the combined third part never contains "null".
        String label = Strings.isEmpty(title) ? missingTitle : includeQualifier ? getQualifiedTitle() : title;
        String suffix = getDisplaySubtitle() == null ? " " : getDisplaySubtitle();
        return new String[]{label, suffix, label + " " + suffix};
    }

    public final String getDisplayLabel() {
        String[] labelParts = getLabelParts(false);
        // A blank or single-space suffix uses the plain combined label. Otherwise, types in
        // subtitleFirstTypes put the subtitle before the title, joined by a fixed word.
        if (!Strings.hasText(labelParts[1]) || " ".equals(labelParts[1])) {
            return labelParts[2];
        }
        else {
            if (subtitleFirstTypes.contains(typeCode + 128)) {
                return labelParts[1] + " szóló " + labelParts[0];
            } else {
                return labelParts[2];
            }
        }
    }

    public final boolean isNotCurrent() {
        // True for every serial except the default product id.
        if (serial != AppSettings.getDefaultProductId()) {
            return true;
        }
        return false;
    }

    public final DateRange getFirstUncertainLink() {
        // Returns the first link, in list order, that is flagged uncertain, or null.
        for (DateRange link : (Vector<DateRange>) links) {
            if (link.isUncertain()) {
                return link;
            }
        }
        return null;
    }

    public final boolean isRatedType() {
        int typeId = typeCode + 128;
        // Linear scan of AppSettings.typeIdsE using the shifted typeId.
        for (Integer ratedTypeId : AppSettings.typeIdsE) {
            if (typeId == ratedTypeId) {
                return true;
            }
        }
        return false;
    }

    public final byte resolveKind() {
        // detailKind takes precedence; when it reports UNKNOWN, the KindTable value for typeId is
        // used instead.
        byte kind = KindResolver.detailKind(typeCode, pages, serial);
        if (kind == KindResolver.UNKNOWN) {
            return KindTable.forType(typeCode + 128);
        }
        return kind;
    }

    private byte computeKind() {
        return KindResolver.baseKind(typeCode, pages, serial);
    }

    private void setOwner(Owner owner) {
        this.owner = owner;
    }

    public final Owner getOwner() {
        return owner;
    }

    private synchronized boolean isOwnedBy(Owner owner) {
        // A null stored owner never matches.
        if (this.owner != null && this.owner.equals(owner)) {
            return true;
        }
        return false;
    }

    public final boolean isUnavailable() {
        // Excluded serials are unavailable outright. Otherwise the current year must lie in
        // fromValue..toValue with both ends inclusive; for example, 2000..2010 with a current year
        // of 2010 counts as available.
        if (AppStart.getInstance().getLibrary().isExcluded(serial)) {
            return true;
        }
        short currentYear = RangeMath.currentYear();
        if (fromValue > currentYear || toValue < currentYear) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isFuture() {
        short currentYear = RangeMath.currentYear();
        // True only when the range has not started yet; an expired range returns false.
        if (fromValue > currentYear) {
            return true;
        } else {
            return false;
        }
    }

    public final DateRange findLinkBy(short key) {
        // Returns the first link, in list order, whose contains accepts key, or null.
        for (DateRange link : (Vector<DateRange>) links) {
            if (link.contains(key)) {
                return link;
            }
        }
        return null;
    }

    public final String getPagesText() {
        // Joins values with ";", so {3, 12} gives "3;12". A null array gives null and an empty
        // array gives an empty string.
        if (pages == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String divider = "";
        for (short page : pages) {
            sb.append(divider);
            divider = ";";
            sb.append(page);
        }
        return sb.toString();
    }

    public final String getFlagsText() {
        // Uses the same joining rules as getPagesText.
        if (flags == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String divider = "";
        for (byte flag : flags) {
            sb.append(divider);
            divider = ";";
            sb.append(flag);
        }
        return sb.toString();
    }

    public final String getExtraCodesText() {
        // Uses the same joining rules as getPagesText; a null element appends "null".
        if (extraCodes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String divider = "";
        for (Short extraCode : extraCodes) {
            sb.append(divider);
            divider = ";";
            sb.append(extraCode);
        }
        return sb.toString();
    }

    public final void reset() {
        // Drops loaded content and reverse-link state but keeps the serial, title, validity range
        // and cachedSortKey. links ends up null, so getVisibleLinks, getFirstUncertainLink and
        // findLinkBy need setLinks before their next use.
        loaded = false;
        hasOptions = false;
        marked = false;
        pendingReverse.clear();
        markedReverse.clear();
        if (links != null) {
            links.clear();
            links = null;
        }
        if (altLinks != null) {
            altLinks.clear();
            altLinks = null;
        }
        if (details != null) {
            details.dispose();
            details = null;
        }
        if (attributes != null) {
            attributes.clear();
            attributes = null;
        }
        if (extras != null) {
            extras.clear();
            extras = null;
        }
    }

    @Override
    public final boolean equals(Object other) {
        // Identity rests on serial alone, matching hashCode; all other fields are ignored.
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        Document r = (Document) other;

        return serial == r.serial;
    }

    @Override
    public final int hashCode() {
        return serial;
    }

    public final Item[] getItems() {
        return items;
    }

    public final void loadItems() {
        // Items change only when both a workspace and its item source exist; otherwise the
        // previous array is kept, which starts as the shared empty one.
        if (AppStart.getInstance().getWorkspace() != null) {
            ItemSource src = AppStart.getInstance().getWorkspace().getItemSource();
            if (src != null) {
                items = src.getItems(serial).toArray(new Item[0]);
            }
        }
    }

    public final Hyperlink getPrimaryRef() {
        return primaryRef;
    }

    public final void setPrimaryRef(Hyperlink primaryRef) {
        this.primaryRef = primaryRef;
    }

    public final Hyperlink getSecondaryRef() {
        return secondaryRef;
    }

    public final void setSecondaryRef(Hyperlink secondaryRef) {
        this.secondaryRef = secondaryRef;
    }

    public final boolean isUncached() {
        // True when the serial is absent from Cache.
        if (Cache.contains(serial)) {
            return false;
        } else {
            return true;
        }
    }
}
