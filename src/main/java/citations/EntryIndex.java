package citations;

import enter.AppStart;

import lookandfeel.LicenseManager;

import base.ContentItem;
import base.Context;
import base.ItemState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EntryIndex {
    private Map entries = new HashMap();
    private Map filteredEntries = null;
    private DisplayMode lastMode = null;
    private DateRange lastRange = null;
    private DateRange[] compareSources = null;
    private Set selectedIds = null;
    // Key under which countHidden stores the number of hidden items at the end of the list
    private static final ContentItem sentinel = new ContentItem();

    public EntryIndex(List items) {
        if (items != null) {
            Iterator iterator = items.iterator();

            while(iterator.hasNext()) {
                ContentItem item = (ContentItem)iterator.next();
                this.add(item);
            }
        }

    }

    public final void add(ContentItem item) {
        if (item.getKind() == 73) {
            item.setState(ItemState.MISSING_PLACEHOLDER);
            item.setKind((byte)40);
        } else {
            if (item.getKind() == 71 || item.getKind() == 72) {
                item.setState(ItemState.GENERATED);
                if (item.getKind() == 71) {
                    item.setSuppressed(true);
                }

                item.setKind((byte)40);
                insertSorted(item, this.entries);
                return;
            }

            item.setState(ItemState.NORMAL);
        }

        insertSorted(item, this.entries);
    }

    public final List getAll() {
        ArrayList all = new ArrayList(this.entries.size());
        Iterator iterator = this.entries.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            all.addAll((Collection)entry.getValue());
        }

        return all;
    }

    private void removeDeleted() {
        Iterator entryIterator = this.entries.entrySet().iterator();

        while(entryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry)entryIterator.next();
            Iterator itemIterator = ((List)entry.getValue()).iterator();

            while(itemIterator.hasNext()) {
                ContentItem item = (ContentItem)itemIterator.next();
                if (item.isRemoved()) {
                    itemIterator.remove();
                }
            }
        }

    }

    public final void update(Context context) {
        this.applyMode(context.isCompare(), context);
    }

    private void addToFiltered(ContentItem item) {
        insertSorted(item, this.filteredEntries);
    }

    private static void insertSorted(ContentItem item, Map target) {
        List list;
        if ((list = (List)target.get(item.getSectionNo())) == null) {
            list = new ArrayList();
            target.put(item.getSectionNo(), list);
        }

        int index;
        for(index = 0; index < list.size() && ((ContentItem)list.get(index)).getOrder() < item.getOrder(); ++index) {
        }

        // an item with the same order and code is already present
        if (index >= list.size() || ((ContentItem)list.get(index)).getOrder() != item.getOrder() ||
            !((ContentItem)list.get(index)).getCode().equals(item.getCode())) {
            list.add(index, item);
        }
    }

    private void applyMode(boolean compare, Context context) {
        DisplayMode mode = AppStart.getApp().getSettings().getOptions().isCompareEnabled() ?
           (compare ? DisplayMode.COMPARED_SHOW_LAST : (LicenseManager.isFullMode() ? DisplayMode.SHOW_LAST : DisplayMode.LEGACY)) :
           (compare ? DisplayMode.COMPARED_SHOW_ALL : DisplayMode.SHOW_ALL);
        if (compare && this.compareSources == null) {
            this.compareSources = context.getRanges();
        }
        DateRange range = pickRange(context);
        if (this.filteredEntries == null || this.lastMode != mode || !java.util.Objects.equals(range, this.lastRange)) {
            boolean uncertain = range == null ? false : range.isUncertain();
            if (this.selectedIds == null) {
                this.selectedIds = context.getSelectedIds();
                Iterator idIterator = this.selectedIds.iterator();

                while(idIterator.hasNext()) {
                    Integer id = (Integer)idIterator.next();

                    for(Iterator itemIterator = this.getEntriesFor(id).iterator(); itemIterator.hasNext(); ) {
                        ContentItem item = (ContentItem)itemIterator.next();
                        item.setState(ItemState.TITLE12);
                    }
                }
            }

            if (this.filteredEntries == null) {
                this.filteredEntries = new HashMap();
            }

            this.filteredEntries.clear();
            Iterator entryIterator = this.entries.entrySet().iterator();

            while(entryIterator.hasNext()) {
                Map.Entry entry = (Map.Entry)entryIterator.next();

                for(Iterator itemIterator = ((List)entry.getValue()).iterator(); itemIterator.hasNext(); ) {
                    ContentItem item = (ContentItem)itemIterator.next();
                    if (this.applyModeTo(item, context.getCurrentRange(), uncertain, mode)) {
                        this.addToFiltered(item);
                    }
                }
            }

            this.lastMode = mode;
            this.lastRange = range;
        }
    }

    private boolean applyModeTo(ContentItem item, DateRange range, boolean restrictToSelected, DisplayMode mode) {
        // the cases deliberately fall through into the less restrictive ones
        switch(mode) {
        case COMPARED_SHOW_LAST:
            if (!LicenseManager.matches(item, this.compareSources[1], false)) {
                return false;
            }
        case COMPARED_SHOW_ALL:
            byte presence = 0;
            if (LicenseManager.matches(item, this.compareSources[0], false)) {
                presence = 1;
            }

            if (LicenseManager.matches(item, this.compareSources[1], false)) {
                presence += 2;
            }

            switch(presence) {
            case 0:
                item.setChange(DiffState.UNCHANGED);
                item.setExcluded(true);
                break;
            case 1:
                if (mode == DisplayMode.COMPARED_SHOW_ALL) {
                    item.setChange(DiffState.DELETED);
                    item.setExcluded(true);
                    break;
                }

                return false;
            case 2:
                item.setChange(DiffState.INSERTED);
                item.setExcluded(false);
                break;
            default:
                item.setChange(DiffState.UNCHANGED);
                item.setExcluded(false);
            }
            break;
        case LEGACY:
            if (item.getState() != ItemState.NORMAL && item.getState() != ItemState.REPEALED && item.getState() != ItemState.TITLE12 &&
                item.getState() != ItemState.TITLE12_REPEALED) {
                return false;
            }
        case SHOW_LAST:
            if (!LicenseManager.matches(item, range, false)) {
                return false;
            }
        case SHOW_ALL:
            item.setChange(DiffState.UNCHANGED);
            item.setExcluded(!LicenseManager.matches(item, range, false));
            break;
        default:
            break;
        }

        return restrictToSelected ? this.selectedIds.contains(item.getSectionNo()) : true;
    }

    public final List getEntries(int sectionNo) {
        return this.getEntriesFor(sectionNo);
    }

    public final List getEntriesFor(int sectionNo) {
        List list;
        if ((list = (List)this.entries.get(sectionNo)) == null) {
            list = Collections.emptyList();
        }

        return Collections.unmodifiableList(list);
    }

    public final List getFiltered(int sectionNo, Context context) {
        List source;
        if ((source = (List)this.filteredEntries.get(sectionNo)) != null) {
            ArrayList result = new ArrayList();
            Iterator iterator = source.iterator();

            while(true) {
                ContentItem item;
                do {
                    if (!iterator.hasNext()) {
                        return result;
                    }

                    item = (ContentItem)iterator.next();
                } while(context != null && item.getChange() == DiffState.EXTERNAL_DATA);

                result.add(item);
            }
        } else {
            return null;
        }
    }

    public final void setCompareSources(DateRange[] sources, Context context) {
        this.compareSources = sources;
        this.lastMode = null;
        this.applyMode(true, context);
    }

    public static void removeHidden(List items, Context context) {
        Iterator iterator = items.iterator();

        while(iterator.hasNext()) {
            ContentItem item;
            if ((item = (ContentItem)iterator.next()).getKind() == 40 && !isInRange(item, context)) {
                iterator.remove();
            }
        }

    }

    public static Map countHidden(List items, Context context) {
        HashMap counts = new HashMap();
        int hidden = 0;
        Iterator iterator = items.iterator();

        while(true) {
            while(true) {
                ContentItem item;
                while(iterator.hasNext()) {
                    if ((item = (ContentItem)iterator.next()).getKind() == 40 && !isInRange(item, context)) {
                        ++hidden;
                    } else {
                        if (hidden != 0) {
                            counts.put(item, hidden);
                            hidden = 0;
                        }
                    }
                }

                if (hidden != 0) {
                    counts.put(sentinel, hidden);
                }

                return counts;
            }
        }
    }

    public static int getHiddenCount(Map counts) {
        Integer count;
        return (count = (Integer)counts.get(sentinel)) == null ? 0 : count;
    }

    private static boolean isInRange(ContentItem item, Context context) {
        if (!item.isIgnored() && item.getState() != ItemState.GENERATED) {
            DateRange range = pickRange(context);
            return item.getTo() >= range.getFrom() && item.getFrom() <= range.getTo();
        } else {
            return false;
        }
    }

    private static DateRange pickRange(Context context) {
        if (context.isCompare()) {
            return context.getRanges()[1];
        } else {
            return context.getCurrentRange();
        }
    }

    private boolean hasMatch(Integer sectionNo, Context context) {
        List list;
        if ((list = (List)this.filteredEntries.get(sectionNo)) == null) {
            return false;
        } else {
            Iterator iterator = list.iterator();

            do {
                if (!iterator.hasNext()) {
                    return false;
                }
            } while(!LicenseManager.matches((ContentItem)iterator.next(), pickRange(context), false));

            return true;
        }
    }

    private void addShifted(ContentItem item, int order) {
        ContentItem copy;
        (copy = (ContentItem)item.clone()).setOrder(order);
        copy.setChange(item.getChange());
        copy.setBaseState(item.getState());
        this.addToFiltered(copy);
    }

    public final void clear() {
        Iterator entryIterator = this.entries.entrySet().iterator();

        while(entryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry)entryIterator.next();
            Iterator itemIterator = ((List)entry.getValue()).iterator();

            while(itemIterator.hasNext()) {
                ContentItem item;
                (item = (ContentItem)itemIterator.next()).reset();
                itemIterator.remove();
            }
        }

        if (this.filteredEntries != null) {
            this.filteredEntries.clear();
        }

    }

    private void clearAll(boolean unused) {
        Iterator entryIterator = this.entries.entrySet().iterator();

        while(entryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry)entryIterator.next();
            Iterator itemIterator = ((List)entry.getValue()).iterator();

            while(itemIterator.hasNext()) {
                ContentItem item;
                (item = (ContentItem)itemIterator.next()).reset();
                itemIterator.remove();
            }
        }

        if (this.filteredEntries != null) {
            this.filteredEntries.clear();
        }

    }

    public final void reset() {
        this.filteredEntries = null;
    }

    /** Empties the index for good when its document is dropped. */
    public final void dispose() {
        this.clear();
        this.reset();
    }
}
