package app.forms;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JScrollPane;

import app.comm.IdBundle;
import app.comm.SearchCriteria;
import app.docview.DocumentFrame;
import jComponents.SearchResultList;

/**
 * The search window's result list: the documents found, numbered, with their titles marked, in
 * category groups, with their hit lines, and the "more results" button. It answers the list's
 * questions from the window's state and sends its requests (hit lines of one document, the next
 * page, the search again) through the window's search.
 */
final class ResultList extends SearchResultList {
    /** Hit lines at or above this number are the first ones of a document only (the server's limit). */
    private static final int LINE_LIMIT = 100;

    private final SearchFrame owner;
    private int loadedCount;

    ResultList(SearchFrame owner, JScrollPane scrollPane) {
        super(scrollPane, true);
        this.owner = owner;
    }

    @Override
    protected SearchCriteria prepareSearch() {
        return owner.currentCriteria;
    }

    /** Asks the server for one document's hit lines: the current search, limited to that document. */
    @Override
    protected void loadHits(int id, byte group) {
        if (owner.currentCriteria == null) {
            return;
        }
        SearchCriteria lines = owner.currentCriteria.copy();
        lines.getRequiredIds().clear();
        lines.getRequiredIds().add(Integer.valueOf(id));
        lines.setShowLines(true);
        lines.setOffset(0);
        lines.setDisplayMode(group);
        owner.launchSearch(lines.toQueryString(), SearchAction.LineResults, null, true);
    }

    @Override
    protected void showResult(DocumentFrame frame) {
        if (frame != null) {
            frame.moveToFront();
        }
    }

    /** Asks the server for the next page of the list (of a group, or of the whole list with group 0). */
    @Override
    protected void requestMore(Integer offset, byte group) {
        if (owner.currentCriteria == null) {
            return;
        }
        owner.currentCriteria.setOffset(offset == null ? this.loadedCount : offset.intValue());
        owner.currentCriteria.setDisplayMode(group);
        owner.launchSearch(owner.currentCriteria.toQueryString(), SearchAction.NextStep, null, true);
    }

    /** Told after each page added: keeps the number of documents loaded and shows the new rows. */
    @Override
    protected void setResultCount(int resultCount) {
        this.loadedCount = resultCount;
        javax.swing.SwingUtilities.invokeLater(this::refresh);
    }

    @Override
    protected void searchAgain() {
        if (owner.currentCriteria != null) {
            owner.currentCriteria.setOffset(0);
            owner.currentCriteria.setDisplayMode((byte) 0);
            owner.launchSearch(owner.currentCriteria.toQueryString(), SearchAction.Search, null, true);
        }
    }

    /** Hit lines open by themselves under each document while "Talált sorok mutatása" is ticked. */
    @Override
    protected boolean isAutoExpandEnabled() {
        return owner.showFoundRowsCheck.isSelected();
    }

    /** Arrows are shown when the search looked into the texts (title searches have no hit lines). */
    @Override
    protected boolean isArrowVisible() {
        return owner.hasResults && !owner.resultMode;
    }

    /** A document can be opened up when it has hit lines, or may have (not asked yet). */
    @Override
    protected boolean isExpandable(int docId) {
        IdBundle lines = (IdBundle) getResultFilters().get(Integer.valueOf(docId));
        return lines == null || lines.getItems() != null && !lines.getItems().isEmpty();
    }

    @Override
    protected boolean isAllLoaded() {
        return this.loadedCount >= owner.resultCount;
    }

    /** All hits are marked when the user asked for the found lines. */
    @Override
    protected boolean isShowAllHits() {
        return owner.showFoundRowsCheck.isSelected();
    }

    /** A document with as many lines as the server gives at most may have more hits than shown. */
    @Override
    protected boolean hasMoreHits(int id) {
        IdBundle lines = (IdBundle) getResultFilters().get(Integer.valueOf(id));
        return lines != null && lines.getItems() != null && lines.getItems().size() >= LINE_LIMIT;
    }

    @Override
    protected int getTotalCount() {
        return owner.resultCount;
    }

    /** The groups whose hits may lie in parts of words: all of them in title-only mode, none otherwise. */
    @Override
    protected Collection getFilterTerms() {
        Set groups = new HashSet();
        if (owner.resultMode) {
            groups.addAll(owner.titleMap.keySet());
            groups.addAll(owner.bodyMap.keySet());
        }
        return groups;
    }

    @Override
    protected Map getQueryMap() {
        return owner.bodyMap;
    }

    @Override
    protected Map getFilters() {
        return owner.bodyMap;
    }

    @Override
    protected Map getHighlightMap() {
        return owner.titleMap;
    }

    @Override
    protected Map getStemMap() {
        return owner.bodyIndex == null ? new HashMap() : owner.bodyIndex;
    }

    @Override
    protected Map getSynonymMap() {
        return owner.titleIndex == null ? new HashMap() : owner.titleIndex;
    }

    /** The line view: every document with hit lines shows them. */
    void showLineView() {
        showHits(getResultFilters());
        refresh();
    }

    void copyFrom(ResultList source) {
        super.copyFrom(source);
        this.loadedCount = source.loadedCount;
    }
}
