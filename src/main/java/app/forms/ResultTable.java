package app.forms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import app.settings.IdOption;
import app.settings.PopupAction;
import base.Document;
import enter.AppStart;

/**
 * The table of the result-list window: a row per document of the search window's list (number,
 * title, year, group), filtered by group and by a text in the title. Its selection (all rows
 * when none is selected) is what the export writes and the workspace opens.
 */
final class ResultTable extends JTable {
    static final String[] COLUMNS = {"Sorszám", "Cím", "Év", "Csoport"};

    private final ResultFrame owner;
    private final Model model = new Model();
    private final List<Document> all = new ArrayList<>();
    private final Map<Integer, String> groupTitles = new LinkedHashMap<>();
    private final List<Document> shown = new ArrayList<>();
    private Byte groupFilter;
    private String textFilter;

    ResultTable(ResultFrame owner) {
        this.owner = owner;
        setModel(this.model);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setAutoCreateRowSorter(true);
        getColumnModel().getColumn(0).setPreferredWidth(60);
        getColumnModel().getColumn(1).setPreferredWidth(700);
        getColumnModel().getColumn(2).setPreferredWidth(60);
        getColumnModel().getColumn(3).setPreferredWidth(160);
    }

    /** Takes the documents of the search window's list again. */
    void reload() {
        this.all.clear();
        this.groupTitles.clear();
        if (this.owner.searchSource != null) {
            IdOption page = this.owner.searchSource.resultTree.buildResultPage();
            for (Object doc : (Object[]) page.getFirst()) {
                if (doc != null) {
                    this.all.add((Document) doc);
                }
            }
            for (Object header : ((Map) page.getSecond()).values()) {
                Document group = (Document) header;
                this.groupTitles.put(Integer.valueOf(group.getGroup()), group.getTitle());
            }
        } else if (this.owner.currentSearch != null) {
            // a list opened from a criteria (e.g. the related-documents search): its required ids
            try {
                this.all.addAll(AppStart.getApp().getSearchService()
                        .resolve(new java.util.Vector(this.owner.currentSearch.getRequiredIds())));
            } catch (Exception e) {
                app.settings.Strings.logError(e);
            }
        }
        applyFilter();
    }

    Map<Integer, String> getGroupTitles() {
        return this.groupTitles;
    }

    int getDocumentCount() {
        return this.all.size();
    }

    /** Shows only one group (null: all) and titles holding the text (null or empty: all). */
    void setFilter(Byte group, String text) {
        this.groupFilter = group;
        this.textFilter = text == null || text.trim().isEmpty() ? null : text.trim().toLowerCase(app.comm.QueryParser.LOCALE);
        applyFilter();
    }

    boolean isFiltered() {
        return this.groupFilter != null || this.textFilter != null;
    }

    void clearFilter() {
        setFilter(null, null);
    }

    private void applyFilter() {
        this.shown.clear();
        for (Document doc : this.all) {
            if (this.groupFilter != null && doc.getGroup() != this.groupFilter.byteValue()) {
                continue;
            }
            if (this.textFilter != null && !label(doc).toLowerCase(app.comm.QueryParser.LOCALE).contains(this.textFilter)) {
                continue;
            }
            this.shown.add(doc);
        }
        this.model.fireTableDataChanged();
    }

    /** The title and subtitle of a document, without the match marks. */
    static String label(Document doc) {
        return plain(doc.getLabelParts(false)[2]).trim();
    }

    static String plain(String title) {
        return title == null ? "" : title.replace("\u263a", "").replace("\u263b", "");
    }

    /** The documents chosen (all shown ones when none is selected), in the order shown, and the group titles. */
    IdOption getSelection() {
        List<Document> chosen = new ArrayList<>();
        int[] rows = getSelectedRows();
        if (rows.length == 0) {
            // in the order shown (the table's sort)
            for (int row = 0; row < getRowCount(); row++) {
                chosen.add(this.shown.get(convertRowIndexToModel(row)));
            }
        } else {
            for (int row : rows) {
                chosen.add(this.shown.get(convertRowIndexToModel(row)));
            }
        }
        HashMap headers = new HashMap(this.groupTitles);
        return new IdOption(chosen.toArray(new Document[0]), headers);
    }

    String[] getColumns() {
        return COLUMNS.clone();
    }

    /** The column the rows are sorted by (0: in the list's order). */
    int getSortOrder() {
        List<? extends javax.swing.RowSorter.SortKey> keys = getRowSorter() == null ? null : getRowSorter().getSortKeys();
        return keys == null || keys.isEmpty() ? 0 : keys.get(0).getColumn();
    }

    /** Opens the chosen documents, each in a new window behind the list. */
    void openWorkspace() {
        for (Document doc : (Document[]) getSelection().getFirst()) {
            AppStart.getInstance().openDocument(doc.getSerial(), 0, null, PopupAction.NEW_WINDOW_BACKGROUND, null, null);
        }
    }

    String groupTitle(Document doc) {
        String title = this.groupTitles.get(Integer.valueOf(doc.getGroup()));
        return title == null ? "" : title;
    }

    private final class Model extends AbstractTableModel {
        @Override
        public int getRowCount() {
            return shown.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return column == 0 ? Integer.class : String.class;
        }

        @Override
        public Object getValueAt(int row, int column) {
            Document doc = shown.get(row);
            switch (column) {
                case 0:
                    return Integer.valueOf(all.indexOf(doc) + 1);
                case 1:
                    return label(doc);
                case 2:
                    return doc.getPubYear() > 0 ? String.valueOf(doc.getPubYear()) : "";
                default:
                    return groupTitle(doc);
            }
        }
    }
}
