package app.docview;

import app.settings.IdOption;
import app.settings.PopupAction;
import base.ContentItem;
import base.Hyperlink;
import base.LinkType;
import citations.GroupKind;
import citations.ReverseLink;
import citations.ReverseLinks;
import enter.AppStart;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The list behind an icon of the reverse-links footer ("reverse:TYPE" links): the documents citing
 * the shown document by links of that type, grouped (citations.ReverseLinks.buildGroups); choosing
 * one opens it.
 */
final class ReverseLinkMenu
{
    private ReverseLinkMenu()
    {
    }

    /** The citing links of the type on the items, one per citing document and unit. */
    static ReverseLinks collect(List items, LinkType type)
    {
        ReverseLinks links = new ReverseLinks();
        for (Object o : items) {
            ContentItem item = (ContentItem) o;
            for (Hyperlink l = item.getFirstLink(); l != null; l = l.getNext()) {
                if (l.getType() == type) {
                    ContentItem holder = new ContentItem(item.getText(), item.getType());
                    Hyperlink copy = l.copy();
                    copy.setItem(holder);
                    holder.setFirstLink(copy);
                    links.addLink(holder, null);
                }
            }
        }
        return links;
    }

    /** Shows the grouped list under the component; nothing when the type is unknown or has no links. */
    static void show(Component owner, List items, String typeName)
    {
        LinkType type;
        try {
            type = LinkType.valueOf(typeName);
        } catch (IllegalArgumentException e) {
            return;
        }
        if (!comparison.ReverseLinkTypes.linkTypes.containsKey(type)) {
            return;
        }
        ReverseLinks links = collect(items, type);
        if (!links.hasItems(type)) {
            return;
        }
        JPopupMenu menu = new JPopupMenu((String) comparison.ReverseLinkTypes.linkTypes.get(type));
        for (Object g : ReverseLinks.buildGroups(type, new ArrayList(links.getItems(type)))) {
            IdOption group = (IdOption) g;
            if (menu.getComponentCount() > 0) {
                menu.addSeparator();
            }
            JMenuItem header = new JMenuItem(label((GroupKind) group.getFirst()));
            header.setEnabled(false);
            menu.add(header);
            for (Object r : (List) group.getSecond()) {
                ReverseLink link = (ReverseLink) r;
                int id = link.getCitingSerial();
                String[] titles = AppStart.getInstance().getDatabase().getTitles(id);
                JMenuItem entry = new JMenuItem(titles[0] + (titles[1].isEmpty() ? "" : " – " + titles[1]));
                entry.addActionListener(e -> DocumentOpener.open(id, 0, null, null, PopupAction.NORMAL, null));
                menu.add(entry);
            }
        }
        menu.show(owner, 0, 0);
    }

    private static String label(GroupKind kind)
    {
        if (kind == GroupKind.BH_PRIMARY_TYPES) {
            return "Elsődleges határozatok";
        } else if (kind == GroupKind.BH_PRIMARY) {
            return "Kiemelt határozatok";
        } else if (kind == GroupKind.BH_OTHER) {
            return "Egyéb határozatok";
        } else if (kind == GroupKind.PRECEDENT) {
            return "Joggyakorlat";
        }
        return "Hivatkozások";
    }
}
