package jComponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

import app.settings.IdOption;
import app.settings.PopupAction;

/**
 * The base of a result list: the rows in load order (allItems) and the rows shown (visibleItems,
 * the list's data), the category groups and their loading state, the selection and its keyboard
 * and mouse handling, and the document menu. A click on a row's arrow opens or closes it, a
 * double click opens the document, the "more results" button loads the next page.
 */
public abstract class HitListBase extends JList<Object>
{
    /** Text of the row that asks for the next page. */
    static final String MORE_TEXT = "Kattintson ide a további találatokért...";
    private static final String SIZE_STYLE = "<div class=\"size\">";

    protected List allItems = new ArrayList();
    protected Vector visibleItems = new Vector();
    protected Map groupStates = new HashMap();
    protected Set pendingGroups = new HashSet();
    protected List extraItems = new ArrayList();
    protected int totalHits;
    protected int groupCount;
    protected byte defaultGroup;
    protected boolean htmlWrap = true;
    protected String sizeStyle = SIZE_STYLE;
    protected JPopupMenu popupMenu = new JPopupMenu();
    protected JMenuItem openItem = new JMenuItem("Megnyitás");
    private final JMenuItem newWindowItem = new JMenuItem("Megnyitás új ablakban");
    private boolean loading;

    protected HitListBase()
    {
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setCellRenderer(new ItemRenderer());
        setListData(this.visibleItems);
        this.popupMenu.add(this.openItem);
        this.popupMenu.add(this.newWindowItem);
        this.openItem.addActionListener(e -> openWith(PopupAction.NORMAL));
        this.newWindowItem.addActionListener(e -> openWith(PopupAction.NEW_WINDOW));
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                itemPressed(e);
            }

            @Override
            public void mouseReleased(MouseEvent e)
            {
                if (e.isPopupTrigger()) {
                    itemPressed(e);
                }
            }
        });
    }

    protected abstract boolean isAllLoaded();

    protected abstract int getTotalCount();

    public abstract IdOption buildResultPage();

    protected abstract JScrollBar getScrollBar();

    protected abstract JScrollPane getScrollPane();

    protected abstract void openWith(PopupAction option);

    protected abstract void showPopup(ResultItem item, int x, int y);

    public abstract void handleKey(KeyEvent keys);

    protected abstract void loadMore();

    protected abstract void restartSearch();

    public abstract void addResults(Vector docs, int startCount, byte group);

    public abstract void setItemsEnabled(boolean enabled);

    private void itemPressed(MouseEvent e)
    {
        int index = locationToIndex(e.getPoint());
        if (index < 0 || !getCellBounds(index, index).contains(e.getPoint())) {
            return;
        }
        scrollToItem(index);
        ResultItem item = (ResultItem) this.visibleItems.get(index);
        if (e.isPopupTrigger() || javax.swing.SwingUtilities.isRightMouseButton(e)) {
            showPopup(item, e.getX(), e.getY());
            return;
        }
        if (MORE_TEXT.equals(item.getPlainText())) {
            loadMore();
        } else if (e.getClickCount() >= 2 && item.getDocument() != null) {
            openWith(PopupAction.NORMAL);
        } else if (e.getClickCount() >= 2 || onArrow(item, e.getX())) {
            ((SearchResultList) this).handleItemToggle(item);
            refreshList();
        }
    }

    /** True when x falls on the row's arrow icon. */
    private static boolean onArrow(ResultItem item, int x)
    {
        int left = item.getInsets().left;
        return item.getIcon() != null && x >= left && x <= left + item.getIcon().getIconWidth() + 4;
    }

    /** True while nothing is shown. */
    public boolean hasNoResults()
    {
        return this.visibleItems.isEmpty();
    }

    @Override
    public Object getSelectedValue()
    {
        int index = getSelectedIndex();
        return index >= 0 && index < this.visibleItems.size() ? this.visibleItems.get(index) : null;
    }

    /** The row the selection is on (0 without a selection). */
    protected int getCurrentIndex()
    {
        return Math.max(0, getSelectedIndex());
    }

    /** Selects a row and scrolls it into view. */
    public void scrollToItem(int index)
    {
        if (index >= 0 && index < this.visibleItems.size()) {
            setSelectedIndex(index);
            ensureIndexIsVisible(index);
            updateSelection();
        }
    }

    protected void selectPrevious()
    {
        scrollToItem(getCurrentIndex() - 1);
    }

    protected void selectNext()
    {
        scrollToItem(getSelectedIndex() < 0 ? 0 : getCurrentIndex() + 1);
    }

    /** Marks the selected row as the current one. */
    protected void updateSelection()
    {
        int index = getSelectedIndex();
        for (int i = 0; i < this.visibleItems.size(); i++) {
            ((ResultItem) this.visibleItems.get(i)).setCurrent(i == index);
        }
        repaint();
    }

    /** Puts the selection on the first row. */
    protected void initSelection()
    {
        refreshList();
        if (!this.visibleItems.isEmpty()) {
            scrollToItem(0);
        }
    }

    /** Shows the rows again after visibleItems changed. */
    protected void refreshList()
    {
        int index = getSelectedIndex();
        setListData(this.visibleItems);
        if (index >= 0 && index < this.visibleItems.size()) {
            setSelectedIndex(index);
        }
        revalidate();
        repaint();
    }

    /** Shows the current rows (after a search or a change of options). */
    public void refresh()
    {
        refreshList();
    }

    /** Puts a button row (such as "more results") at a position of the shown rows. */
    protected void insertButton(int index, String text, String html, byte group)
    {
        ResultItem button = new ResultItem((SearchResultList) this, text, html, html, true, group);
        int position = Math.max(0, Math.min(index, this.visibleItems.size()));
        Object before = position > 0 ? this.visibleItems.get(position - 1) : null;
        this.visibleItems.insertElementAt(button, position);
        int full = before == null ? 0 : this.allItems.indexOf(before) + 1;
        this.allItems.add(Math.max(0, Math.min(full, this.allItems.size())), button);
        refreshList();
    }

    /** Replaces a pattern in every row's HTML. */
    protected void replaceInItems(String regex, String replacement)
    {
        for (Iterator it = this.allItems.iterator(); it.hasNext();) {
            ((ResultItem) it.next()).replaceText(regex, replacement);
        }
        repaint();
    }

    /** Shows the given rows. */
    protected void setModel(Vector rows)
    {
        this.visibleItems = rows;
        refreshList();
    }

    @Override
    protected void processKeyEvent(KeyEvent e)
    {
        if (e.getSource() == this && e.getID() == KeyEvent.KEY_PRESSED) {
            int code = e.getKeyCode();
            if (code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN || code == KeyEvent.VK_KP_UP
                    || code == KeyEvent.VK_KP_DOWN || code == KeyEvent.VK_ENTER || code == KeyEvent.VK_TAB) {
                handleKey(e);
                e.consume();
                return;
            }
        }
        super.processKeyEvent(e);
    }

    /** Asks for the results again (the next page, when the list is not complete). */
    public void reloadData()
    {
        restartSearch();
    }

    /** Loads the next page when the last row shown is the "more results" button. */
    void loadNextPage()
    {
        if (!this.visibleItems.isEmpty() && !isAllLoaded()) {
            ResultItem last = (ResultItem) this.visibleItems.lastElement();
            if (MORE_TEXT.equals(last.getPlainText())) {
                setSelectedIndex(this.visibleItems.size() - 1);
                loadMore();
            }
        }
    }

    /** Empties the list. */
    public void clearAll()
    {
        this.allItems.clear();
        this.visibleItems.clear();
        this.groupStates.clear();
        this.pendingGroups.clear();
        this.extraItems.clear();
        this.totalHits = 0;
        this.groupCount = 0;
        this.defaultGroup = 0;
        refreshList();
    }

    /** Wraps the rows to the window's width, or leaves them on one line. */
    public void setWrapLines(boolean wrap)
    {
        this.htmlWrap = wrap;
        if (!wrap) {
            replaceInItems("class=\"size\" style='width:[0-9.]*px;'>", "class=\"size\">");
            this.sizeStyle = SIZE_STYLE;
        }
    }

    public boolean isLoading()
    {
        return this.loading;
    }

    /** Shows the wait cursor while a search for the list runs. */
    public void setLoading(boolean loading)
    {
        this.loading = loading;
        setCursor(java.awt.Cursor.getPredefinedCursor(loading ? java.awt.Cursor.WAIT_CURSOR : java.awt.Cursor.DEFAULT_CURSOR));
    }

    public void cancelLoading()
    {
        setLoading(false);
    }

    /** Draws each row as itself, the selected one on the selection colour, disabled ones grey. */
    private static final class ItemRenderer implements ListCellRenderer<Object>
    {
        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                boolean cellHasFocus)
        {
            ResultItem item = (ResultItem) value;
            item.setBackground(isSelected ? new Color(220, 232, 255) : list.getBackground());
            item.setForeground(item.isEnabled() ? item.shownColor(list.getForeground()) : Color.GRAY);
            return item;
        }
    }
}
