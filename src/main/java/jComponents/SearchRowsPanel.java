package jComponents;

import base.Context;
import search.SearchQuery;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * The search-result rows of a document window: one row per search whose hits are shown in the
 * document, with its hit count; the selected row's position among its hits is shown on the right.
 */
public class SearchRowsPanel extends JPanel
{
    private final Object listener;
    private final JScrollBar scrollBar;
    private final JPanel rows = new JPanel();
    private final JLabel rangeLabel = new JLabel();
    private final List<RowPanel> rowList = new ArrayList<>();
    private Context context;
    private SearchQuery selectedQuery;
    private int selectedIndex = -1;

    public SearchRowsPanel(Object listener, Context context, JScrollBar scrollBar)
    {
        super(new BorderLayout());
        this.listener = listener;
        this.context = context;
        this.scrollBar = scrollBar;
        rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
        rows.setOpaque(false);
        add(rows, BorderLayout.CENTER);
        add(rangeLabel, BorderLayout.EAST);
        setBackground(new Color(235, 242, 250));
        setVisible(false);
    }

    /** The left inset of the rows, so that other bars can line up with them. */
    public int getLeftInset()
    {
        return getInsets().left + 4;
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public SearchQuery getSelectedQuery()
    {
        return selectedQuery;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    /** Takes the rows of the context's stored result records. */
    public void update(Context context)
    {
        setContext(context);
        setVisible(!rowList.isEmpty());
    }

    /** Shows "index / count" of the query's hits (index -1: none selected). */
    public void setRange(SearchQuery query, int index, int unused, int count)
    {
        selectedQuery = query;
        selectedIndex = index;
        rangeLabel.setText(count == 0 ? "Nincs találat" : (index < 0 ? count + " találat" : (index + 1) + " / " + count));
        rangeLabel.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
    }

    public void clearRows()
    {
        rows.removeAll();
        rowList.clear();
        setVisible(false);
    }

    public RowPanel addRow(Object record, Map hits)
    {
        return addRow(record, null, hits == null ? null : Integer.valueOf(hits.size()), hits);
    }

    public RowPanel addRow(Object record, String title, Integer count, Map hits)
    {
        RowPanel row = new RowPanel(record, title, count);
        rows.add(row);
        rowList.add(row);
        setVisible(true);
        revalidate();
        return row;
    }

    public List<RowPanel> getRows()
    {
        return rowList;
    }
}
