package jComponents;

import base.Hyperlink;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPopupMenu;

/**
 * A popup menu over a fixed list of entries. Before it is shown, the page decides which entries
 * fit the link under the mouse (showOnly) and which link that is (setSelectedLink); a chosen
 * entry is reported to the listeners by its index in the entry array.
 */
public class ContextMenu extends JPopupMenu
{
    private final MenuEntry[] entries;
    private final List<MenuActionListener> listeners = new ArrayList<>();
    private Hyperlink selectedLink;

    public ContextMenu(MenuEntry[] entries)
    {
        this.entries = entries;
        for (int i = 0; i < entries.length; i++) {
            final int index = i;
            entries[i].addActionListener(e -> fireSelected(index));
            add(entries[i]);
        }
    }

    public void addMenuListener(MenuActionListener listener)
    {
        this.listeners.add(listener);
    }

    private void fireSelected(int index)
    {
        for (MenuActionListener listener : new ArrayList<>(this.listeners)) {
            listener.actionSelected(index);
        }
    }

    /** The link that the menu was opened on; null when it was opened on blank space. */
    public Hyperlink getSelectedLink()
    {
        return this.selectedLink;
    }

    public void setSelectedLink(Hyperlink link)
    {
        this.selectedLink = link;
    }

    /** Shows the entries whose labels are given and hides the rest; true if any is left. */
    public boolean showOnly(String[] labels)
    {
        List<String> wanted = labels == null ? List.of() : Arrays.asList(labels);
        boolean any = false;
        for (MenuEntry entry : this.entries) {
            boolean visible = wanted.contains(entry.getText());
            entry.setVisible(visible);
            any |= visible;
        }
        return any;
    }

    /** Opens the menu for a link (or blank space) at the given point of the invoker. */
    public void showFor(Component invoker, int x, int y, Hyperlink link, String[] labels)
    {
        setSelectedLink(link);
        if (showOnly(labels)) {
            show(invoker, x, y);
        }
    }
}
