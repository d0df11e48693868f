package citations;

import enter.AppStart;

import app.settings.IdOption;
import app.settings.Strings;

import comparison.ReverseLinkTypes;

import storage.codes.CodeList;
import storage.ContentSource;

import base.ContentItem;
import base.ContentRecord;
import base.LinkType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class ReverseLinks {
    private Map lists = new HashMap();
    static final Comparator LEVEL_COMPARATOR = new LevelComparator();

    public final void setFlag(LinkType type) {
        this.getOrCreate(type).markDirty(true);
    }

    public final boolean isSet(LinkType type) {
        return this.lists.containsKey(type) && this.getOrCreate(type).isDirty();
    }

    public final boolean hasItems(LinkType type) {
        return this.lists.containsKey(type) && !this.getItems(type).isEmpty();
    }

    public final void addLink(ContentItem start, ContentItem[] targets) {
        ReverseLink link = new ReverseLink(start, targets);
        this.getOrCreate(link.getStartInfo().getLinkType()).getItems().add(link);
    }

    public final Vector getItems(LinkType type) {
        return this.getOrCreate(type).getItems();
    }

    private FlaggedList getOrCreate(LinkType type) {
        FlaggedList list;
        if ((list = (FlaggedList)this.lists.get(type)) == null) {
            if (!ReverseLinkTypes.linkTypes.containsKey(type)) {
                Strings.logWarning("Unknown reverselink type: " + type);
                // a list kept nowhere: an unknown type's links and flag are dropped, its items empty
                return new FlaggedList();
            }

            list = new FlaggedList();
            this.lists.put(type, list);
        }

        return list;
    }

    public static List buildGroups(LinkType type, List links) {
        ArrayList groups = new ArrayList();
        if (type == LinkType.REVERSE_PRECEDENT_LINK) {
            groups.add(new IdOption(GroupKind.PRECEDENT, links));
        } else if (type == LinkType.REVERSE_BH_LINK) {
            ArrayList primaryTypes = new ArrayList();
            ArrayList primary = new ArrayList();
            ArrayList others = new ArrayList(links.size());
            ContentSource source = AppStart.getApp().getContentSource();

            for(Object element : links) {
                ReverseLink link = (ReverseLink)element;
                ContentRecord record = source.findItem(link.getCitingSerial());
                boolean primaryType = false;
                if (record != null && CodeList.groups.containsKey(record.getTypeCode())) {
                    Collection codes;
                    // a type without a code list is primary regardless of its pages
                    if ((codes = (Collection)CodeList.groups.get(record.getTypeCode())) == null) {
                        primaryType = true;
                    } else if (record.getPages() != null) {
                        short[] pages = record.getPages();
                        int count = pages.length;

                        for(int index = 0; index < count; ++index) {
                            if (codes.contains(pages[index])) {
                                primaryType = true;
                                break;
                            }
                        }
                    }
                }

                if (primaryType) {
                    primaryTypes.add(link);
                } else if (link.isFlagged()) {
                    primary.add(link);
                } else {
                    others.add(link);
                }
            }

            if (!primaryTypes.isEmpty()) {
                groups.add(new IdOption(GroupKind.BH_PRIMARY_TYPES, primaryTypes));
            }

            if (!primary.isEmpty()) {
                groups.add(new IdOption(GroupKind.BH_PRIMARY, primary));
            }

            if (!others.isEmpty()) {
                groups.add(new IdOption(GroupKind.BH_OTHER, others));
            }
        } else {
            groups.add(new IdOption(null, links));
        }

        return groups;
    }
}
