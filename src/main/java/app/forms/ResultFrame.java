package app.forms;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import app.comm.SearchCriteria;
import app.settings.Strings;
import enter.AppStart;
import jComponents.ComboFilter;

/**
 * The result-list window ("Lista készítése"): the documents of a search window's list as a table,
 * to be filtered by group and by a word of the title, exported to a file, reloaded
 * from the search window, opened all at once ("Munkaterület"), or taken back to the search window
 * to refine. It also keeps the look of the search windows' filter boxes: a box whose state
 * filters the results is shown in blue.
 */
public final class ResultFrame extends JInternalFrame {
    private static final Color ACTIVE_COLOR = new Color(0, 0, 200);
    private static final String ALL_GROUPS = "Minden csoport";

    final SearchFrame searchSource;
    SearchCriteria currentSearch;
    final ResultTable resultView;
    final JLabel skippedLabel = new JLabel("Kihagyott: ");
    final JLabel excludedLabel = new JLabel("Kizárt: ");
    final GroupFilterCombo groupList = new GroupFilterCombo(this);
    final TitleFilterCombo titleFilter = new TitleFilterCombo(this, true);
    String exportTitle = "Találati lista";
    String exportFormat = "html";
    String exportScope = "mind";
    String queryText;
    String filterText;
    String sortText;
    int hitCount;
    Object selectedCase;
    String caseNumber;
    String listTitle;
    Map groupMap = new HashMap();
    ResultType resultType = ResultType.Document;
    private String titleText;

    /** Opens the list window of a search window and puts it on the desktop. */
    static ResultFrame open(SearchFrame source) {
        ResultFrame frame = new ResultFrame(source);
        AppStart.getInstance().getMainWindow().getWindowList().addFrame(frame.getTitle(), frame);
        frame.setVisible(true);
        try {
            frame.setSelected(true);
        } catch (java.beans.PropertyVetoException e) {
            Strings.logError(e);
        }
        return frame;
    }

    /**
     * Opens a list window of the documents a criteria requires (no search window behind it), titled
     * with the list's name and case, and puts it on the desktop (in front when select).
     */
    public static ResultFrame open(SearchCriteria criteria, String title, String caseTitle, ResultType type,
            boolean select) {
        ResultFrame frame = new ResultFrame(null);
        frame.currentSearch = criteria;
        frame.resultType = type;
        frame.listTitle = title;
        frame.caseNumber = caseTitle;
        frame.queryText = Strings.isEmpty(caseTitle) ? title : title + " - " + caseTitle;
        frame.reload();
        AppStart.getInstance().getMainWindow().getWindowList().addFrame(frame.getTitle(), frame);
        frame.setVisible(true);
        try {
            frame.setSelected(select);
        } catch (java.beans.PropertyVetoException e) {
            Strings.logError(e);
        }
        return frame;
    }

    ResultFrame(SearchFrame source) {
        super("", true, true, true, true);
        this.searchSource = source;
        this.currentSearch = source == null ? null : source.currentCriteria;
        this.resultView = new ResultTable(this);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addInternalFrameListener(new FrameClosingAdapter(this));
        addPropertyChangeListener(IS_MAXIMUM_PROPERTY, new ResizableListener(this));

        JPanel filters = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 2));
        filters.add(new JLabel("Csoport:"));
        filters.add(this.groupList);
        filters.add(new JLabel("A címben:"));
        this.titleFilter.setTitle("");
        this.titleFilter.setPreferredSize(new Dimension(220, this.titleFilter.getPreferredSize().height));
        this.titleFilter.addFilterListener(e -> this.titleFilter.setValue(e.getActionCommand()));
        filters.add(this.titleFilter);

        JPanel labels = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 2));
        labels.add(this.skippedLabel);
        labels.add(this.excludedLabel);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 4));
        buttons.add(button("Exportálás", new ExportActionListener(this)));
        JButton refresh = button("Frissítés", new ReloadActionListener(this));
        refresh.addActionListener(new RefreshActionListener(this));
        buttons.add(refresh);
        buttons.add(button("Szűkítés", new RefineActionListener(this)));
        buttons.add(button("Munkaterület", new WorkspaceActionListener(this)));
        buttons.add(button("Bezárás", new CloseActionListener(this)));

        JPanel south = new JPanel(new BorderLayout());
        south.add(labels, BorderLayout.WEST);
        south.add(buttons, BorderLayout.EAST);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(filters, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(this.resultView), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);

        reload();
        Dimension desktop = ViewController.getDesktop().getSize();
        int width = Math.max(1000, Math.min(1100, desktop.width));
        setBounds(Math.max(0, desktop.width - width) / 2, 40, width, Math.max(300, desktop.height - 80));
    }

    private static JButton button(String text, java.awt.event.ActionListener listener) {
        JButton button = new JButton(text);
        button.addActionListener(listener);
        return button;
    }

    /** Takes the search window's list and its search again. */
    void reload() {
        this.resultView.reload();
        this.groupMap = new HashMap(this.resultView.getGroupTitles());
        Vector groups = new Vector();
        groups.add(ALL_GROUPS);
        groups.addAll(this.groupMap.values());
        this.groupList.removeAllItems();
        for (Object group : groups) {
            this.groupList.addItem(group);
        }
        this.groupList.selectItem(ALL_GROUPS);
        this.groupList.setEnabled(groups.size() > 1);
        if (this.searchSource != null) {
            this.queryText = this.searchSource.getTermsTitle();
            this.hitCount = this.searchSource.resultCount;
            this.listTitle = this.searchSource.getTitle();
            this.filterText = Strings.isEmpty(this.searchSource.filterNote.getText()) ? "" : "aktív adatszűrések";
            this.sortText = this.searchSource.lawOrderCheck.isSelected() ? "jogi hierarchia" : "alapértelmezett";
            this.skippedLabel.setText("Kihagyott: " + skippedText());
        } else if (this.currentSearch != null) {
            this.hitCount = this.resultView.getDocumentCount();
        }
        this.excludedLabel.setText("Kizárt: " + (this.searchSource == null ? 0 : this.searchSource.excludedIds.size()));
        this.titleText = "Találati lista - " + (Strings.isEmpty(this.queryText) ? "Keresés" : this.queryText)
                + " (" + this.resultView.getDocumentCount() + " / " + this.hitCount + ")";
        setTitle(this.titleText);
    }

    private String skippedText() {
        java.util.Set words = new java.util.TreeSet();
        for (Object terms : this.searchSource.selectedTerms.values()) {
            words.addAll((Collection) terms);
        }
        return Strings.join(words.toArray(), ", ");
    }

    /** The group list changed: shows that group only. */
    void filterChanged(ComboFilter filter) {
        Object chosen = filter.getSelectedItem();
        Byte group = null;
        for (Object entry : this.groupMap.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            if (e.getValue().equals(chosen)) {
                group = Byte.valueOf(((Number) e.getKey()).byteValue());
            }
        }
        this.resultView.setFilter(group, this.titleFilter.getValue());
    }

    /** A word typed for the titles: shows the titles holding it. */
    void valueSelected(Object value) {
        Byte group = null;
        Object chosen = this.groupList.getSelectedItem();
        for (Object entry : this.groupMap.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            if (e.getValue().equals(chosen)) {
                group = Byte.valueOf(((Number) e.getKey()).byteValue());
            }
        }
        this.resultView.setFilter(group, value == null ? null : value.toString());
    }

    void setBusy(boolean busy) {
        setCursor(java.awt.Cursor.getPredefinedCursor(busy ? java.awt.Cursor.WAIT_CURSOR : java.awt.Cursor.DEFAULT_CURSOR));
    }

    boolean isMaximized() {
        return isMaximum();
    }

    /** The bounds of the window (its normal ones while maximised). */
    static Rectangle getFrameBounds(ResultFrame frame) {
        return frame.isMaximum() && frame.getNormalBounds() != null ? frame.getNormalBounds() : frame.getBounds();
    }

    /** Closes the window and takes it off the window list. */
    void closeFrame() {
        AppStart.getInstance().getMainWindow().getWindowList().removeFrame(this);
        dispose();
    }

    /** Back to the search window to refine the terms listed here. */
    void runSearch(String terms, SearchAction action) {
        if (this.searchSource == null || this.searchSource.isClosed()) {
            return;
        }
        this.searchSource.toFront();
        this.searchSource.searchField.setToolTipText(Strings.isEmpty(terms) ? null : "Eddigi szűkítések: " + terms);
        if (action == SearchAction.Refine) {
            this.searchSource.showTextFilterTab();
            this.searchSource.showFiltersCheck.setSelected(true);
            this.searchSource.showPanel(this.searchSource.textFilterPanel);
        }
        this.searchSource.searchField.requestFocus();
    }

    int[] getSelectedRows() {
        return this.resultView.getSelectedRows();
    }

    String getHeaderText() {
        return this.titleText;
    }

    String getFooterText() {
        return "Összesen " + this.resultView.getDocumentCount() + " dokumentum a(z) " + this.hitCount + " találatból";
    }

    boolean isGrouped() {
        return this.groupMap.size() > 1;
    }

    /** Shows a box blue while it filters the results (ticked), in its usual colour otherwise. */
    static void updateCheckBoxStyle(JCheckBox box) {
        updateCheckBoxStyle(box, true);
    }

    /**
     * Shows a box blue while its state filters the results: ticked when activeWhenSelected, else
     * unticked (as "AB aktusok is", which filters when unticked).
     */
    static void updateCheckBoxStyle(JCheckBox box, boolean activeWhenSelected) {
        boolean active = box.isSelected() == activeWhenSelected;
        box.setForeground(active ? ACTIVE_COLOR : UIManager.getColor("CheckBox.foreground"));
    }

    /** The number of a chosen "Szám" label ("12." gives "12"). */
    static String resolveNumber(ItemChangedComboBox box) {
        return box.getValue().replaceAll("[^0-9]", "");
    }
}
