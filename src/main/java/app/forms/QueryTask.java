package app.forms;

import java.util.List;
import java.util.Map;

import app.comm.SearchExpression;
import app.comm.SearchResult;
import jComponents.SwingTasks;
import util.Utils;

/**
 * Runs a query, may retry it with adjusted criteria, then passes the final result to a completion
 * task.
 */
final class QueryTask implements Runnable {
  private String queryText;

  private boolean silent;

  final SearchAction mode;

  private boolean retainState;

  final HighlightScope scope;

  final SearchFrame owner;

  QueryTask(SearchFrame owner, String queryText, boolean silent, SearchAction mode, boolean retainState, HighlightScope scope) {
    this.owner = owner;
    this.queryText = queryText;
    this.silent = silent;
    this.mode = mode;
    this.retainState = retainState;
    this.scope = scope;
  }

  @Override
  public final void run() {
      // Busy is cleared again either by the completion task or in the catch block.
      this.owner.setBusy(true);

      SearchResult result = null;

      try {
        result = this.owner.executeSearch(this.queryText);

        if (!this.silent && !this.owner.isBusy() && result != null &&
            (this.mode == SearchAction.Search || this.mode == SearchAction.Refine)) {

          // An exact-word search with one term and no hits applies that term's words, clears the
          // terms and searches again.
          if (this.owner.exactWordsCheck.isSelected() && this.owner.termMap.size() == 1 && result.isEmpty() ) {
            Map.Entry<SearchExpression, List<String>> entry = this.owner.termMap.entrySet().iterator().next();

            if (this.owner.applyTermIfMatch(entry.getKey(), Utils.join(entry.getValue(), " "))) {
              this.owner.termMap.clear();
              result = this.owner.executeSearch(this.owner.currentCriteria.getQuery());
            }
          } else if (this.owner.currentCriteria.getSourceExpression() != null || this.owner.currentCriteria.getBodyExpression() != null ||
              this.owner.currentCriteria.getTitleExpression() != null || this.owner.currentCriteria.getKeywordExpression() != null) {
            // A deleted result clears rows only when a previous batch exists.
            if (result.isDeleted()) {
              if (this.owner.lastBatch != null) {
                this.owner.removeAllRows();
                this.owner.setLastBatch(null);
              }
            } else if (this.owner.termMap.isEmpty() && this.owner.lastBatch == null) {
              if (this.owner.currentCriteria.getBodyExpression() != null &&
                  this.owner.applyTermIfMatch(this.owner.currentCriteria.getBodyExpression(), Utils.join(result.getLinks(), " "))) {
                result = this.owner.executeSearch(this.owner.currentCriteria.getQuery());
              } else if (this.owner.currentCriteria.getTitleExpression() != null &&
                  this.owner.applyTermIfMatch(this.owner.currentCriteria.getTitleExpression(), result.getSummary())) {
                result = this.owner.executeSearch(this.owner.currentCriteria.getQuery());
              }
            } else if (this.owner.lastBatch != null) {
              // With an existing batch, the query is replaced by the batch key for a withdraw.
              String batchQuery = this.owner.selectBatchKey(this.mode, ResultAction.WITHDRAW);

              result = this.owner.executeSearch(batchQuery);
            }
          }
        }

        // An indexed result first drops the words filter when the all filter is also set, then
        // drops the all filter, searching again after each step.
        if (result.isIndexed() && (SearchAction.Search == this.mode || SearchAction.Refine == this.mode) &&
            !this.retainState && this.owner.currentCriteria.isWordsFilterSet()) {
          if (this.owner.currentCriteria.isAllFilterSet()) {
            this.owner.boxWordsCheck.setSelected(false);
            this.owner.currentCriteria.setWordsFilter(false);

            this.owner.applyCriteria(this.owner.currentCriteria, false, false);

            result = this.owner.executeSearch(this.owner.currentCriteria.getQuery());
          }

          if (result.isIndexed()) {
            this.owner.boxAllCheck.setSelected(false);
            this.owner.currentCriteria.setAllFilter(false);

            // Without categories, null is applied instead of the criteria.
            this.owner.applyCriteria((result.getCategoryCount() == 0) ? null : this.owner.currentCriteria, false, false);

            result = this.owner.executeSearch(this.owner.currentCriteria.getQuery());
          }
        }

        // The remembered checkbox states last for one query unless state is retained.
        if (!this.retainState) {
          this.owner.boxAllState = null;
          this.owner.boxWordsState = null;
        }

        final SearchResult completed = result;

        this.owner.applyCategories(result.getCategories());

        SwingTasks.execute(new QueryCompletionTask(this, completed));
      } catch (Exception ex) {
        if (this.owner.resultTree.isLoading()) {
          this.owner.resultTree.cancelLoading();
        }

        this.owner.showError("A keresés időtúllépés miatt megszakadt!");

        Utils.logError(ex);

        this.owner.setBusy(false);
      }
    }
}
