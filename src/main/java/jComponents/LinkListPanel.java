package jComponents;

import app.settings.PopupAction;
import base.Hyperlink;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A list of links (the hits of a search) with its own scroll bar and context menu. The menu
 * (LinkMenuListener) opens the link it was called on through the handler, moves the selection or
 * folds the list; the wheel (WheelScrollListener) moves the scroll bar.
 */
public class LinkListPanel extends JPanel
{
    /** Opens the links of the list and follows the auto-scroll of the list's owner. */
    interface Handler
    {
        void openLink(Hyperlink link, PopupAction action);

        void setAutoScroll(boolean autoScroll);
    }

    private static final String[] MENU = { PopupAction.NEW_WINDOW.getLabel(), PopupAction.NEW_WINDOW_BACKGROUND.getLabel(),
        PopupAction.WEB.getLabel(), "Következő", "Előző", "Összecsukás", "Kibontás" };

    /** The context menu; it knows the link it was opened on. */
    final ContextMenu linkSource;
    final Handler handler;
    final JScrollBar scrollBar;
    private final JList<Hyperlink> list = new JList<>();
    private final JScrollPane scroll = new JScrollPane(list);

    LinkListPanel(Handler handler)
    {
        super(new BorderLayout());
        this.handler = handler;
        MenuEntry[] entries = new MenuEntry[MENU.length];
        for (int i = 0; i < MENU.length; i++) {
            entries[i] = new MenuEntry(MENU[i]);
        }
        linkSource = new ContextMenu(entries);
        linkSource.addMenuListener(new LinkMenuListener(this));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scroll.setWheelScrollingEnabled(false);
        scrollBar = scroll.getVerticalScrollBar();
        list.addMouseWheelListener(new WheelScrollListener(this));
        list.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                popup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e)
            {
                popup(e);
            }

            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
                    LinkListPanel.this.handler.openLink(list.getSelectedValue(), PopupAction.NORMAL);
                }
            }
        });
        add(scroll, BorderLayout.CENTER);
    }

    private void popup(MouseEvent e)
    {
        if (e.isPopupTrigger()) {
            int row = list.locationToIndex(e.getPoint());
            if (row >= 0) {
                list.setSelectedIndex(row);
            }
            linkSource.showFor(list, e.getX(), e.getY(), list.getSelectedValue(), MENU);
        }
    }

    public void showResults(Vector<Hyperlink> links)
    {
        list.setListData(links);
        scrollBar.setValue(0);
    }

    void selectNext()
    {
        int next = Math.min(list.getSelectedIndex() + 1, list.getModel().getSize() - 1);
        list.setSelectedIndex(next);
        list.ensureIndexIsVisible(next);
    }

    void selectPrevious()
    {
        int previous = Math.max(list.getSelectedIndex() - 1, 0);
        list.setSelectedIndex(previous);
        list.ensureIndexIsVisible(previous);
    }

    /** Unfolds (true) or folds (false) the list. */
    void setExpanded(boolean expanded)
    {
        scroll.setVisible(expanded);
        revalidate();
    }
}
