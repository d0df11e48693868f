/*
 * Background query job: fetches a result for the query text and, for non-silent search or refine
 * actions outside result mode, may rewrite the frame's criteria and fetch again before handing the
 * final result to a QueryCompletionTask via SwingTasks.runLater. It reads and changes frame state
 * directly, including currentCriteria, termMap, lastBatch and the paragraph boxes, so those values
 * after run can differ from before.
 */
package app.forms;

import java.util.List;
import java.util.Map;

import app.comm.SearchExpression;
import app.comm.SearchResult;
import jComponents.SwingTasks;
import app.settings.Strings;

final class QueryTask implements Runnable {
  private String queryText;

  /**
   * When true, the empty-result and term-splitting retries below are skipped.
   */
  private boolean silent;

  final SearchAction mode;

  /**
   * When true, the paragraph options are not relaxed and their saved box states are kept.
   */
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
      // Busy stays set until QueryCompletionTask clears it, or until the catch block does on
      // failure.
      this.owner.setBusy(true);

      SearchResult result = null;

      try {
        result = SearchFrame.fetchResult(this.queryText);

        if (!this.silent && !this.owner.isResultMode() && result != null &&
            (this.mode == SearchAction.Search || this.mode == SearchAction.Refine)) {

          // Exact-words search with one term and no hits: if splitExpression accepts that term
          // with its words joined by spaces, the term map is cleared and the query is rebuilt from
          // currentCriteria and fetched once more.
          if (this.owner.exactWordsCheck.isSelected() && this.owner.termMap.size() == 1 && result.isEmpty() ) {
            Map.Entry<SearchExpression, List<String>> entry = this.owner.termMap.entrySet().iterator().next();

            if (this.owner.splitExpression(entry.getKey(), Strings.join(entry.getValue().toArray(), " "))) {
              this.owner.termMap.clear();
              result = SearchFrame.fetchResult(this.owner.currentCriteria.toQueryString());
            }
          } else if (this.owner.currentCriteria.getTextExclusion() != null || this.owner.currentCriteria.getTextTerm() != null ||
              this.owner.currentCriteria.getTitleTerm() != null || this.owner.currentCriteria.getTitleExclusion() != null) {
            // Reached when that retry does not apply and the criteria carry some term or
            // exclusion; a deleted result clears the previous batch's rows and forgets the batch.
            if (result.isDeleted()) {
              if (this.owner.lastBatch != null) {
                this.owner.clearRows();
                this.owner.lastBatch = null;
              }
            } else if (this.owner.termMap.isEmpty() && this.owner.lastBatch == null) {
              // The text term is tried first against the result's links joined by spaces, and the
              // title term against its summary only if that fails; either success refetches.
              if (this.owner.currentCriteria.getTextTerm() != null &&
                  this.owner.splitExpression(this.owner.currentCriteria.getTextTerm(), Strings.join(result.getLinks() == null ? new Object[0] : result.getLinks().toArray(), " "))) {
                result = SearchFrame.fetchResult(this.owner.currentCriteria.toQueryString());
              } else if (this.owner.currentCriteria.getTitleTerm() != null &&
                  this.owner.splitExpression(this.owner.currentCriteria.getTitleTerm(), result.getSummary())) {
                result = SearchFrame.fetchResult(this.owner.currentCriteria.toQueryString());
              }
            } else if (this.owner.lastBatch != null) {
              String batchQuery = this.owner.buildQueryWithMerge(this.mode, ResultAction.WITHDRAW);

              result = SearchFrame.fetchResult(batchQuery);
            }
          }
        }

        // An indexed search or refine result with words-in-paragraph set relaxes the paragraph
        // options in up to two steps, refetching after each; e.g. with both options set and the
        // result still indexed after the first refetch, words-in-paragraph is cleared, then
        // all-in-paragraph, costing two extra fetches.
        if (result.isIndexed() && (SearchAction.Search == this.mode || SearchAction.Refine == this.mode) &&
            !this.retainState && this.owner.currentCriteria.isWordsInParagraph()) {
          if (this.owner.currentCriteria.isAllInParagraph()) {
            this.owner.boxWordsCheck.setSelected(false);
            this.owner.currentCriteria.setWordsInParagraph(false);

            this.owner.updateParagraphBoxes(this.owner.currentCriteria, false, false);

            result = SearchFrame.fetchResult(this.owner.currentCriteria.toQueryString());
          }

          if (result.isIndexed()) {
            this.owner.boxAllCheck.setSelected(false);
            this.owner.currentCriteria.setAllInParagraph(false);

            // A result with zero categories passes null instead of the criteria.
            this.owner.updateParagraphBoxes((result.getCategoryCount() == 0) ? null : this.owner.currentCriteria, false, false);

            result = SearchFrame.fetchResult(this.owner.currentCriteria.toQueryString());
          }
        }

        // Without retained state, the saved paragraph box states are reset to null after every
        // query.
        if (!this.retainState) {
          this.owner.boxAllState = null;
          this.owner.boxWordsState = null;
        }

        // More than one category turns the all-in-one-paragraph option on; zero or one turns it
        // off.
        this.owner.setAllInOneParagraph(result.getCategoryCount() > 1);

        SwingTasks.runLater(new QueryCompletionTask(this, result));
      } catch (Exception ex) {
        // Any exception, from a fetch or the checks above, cancels loading, shows a fixed error
        // message, logs it and clears busy, which QueryCompletionTask does only on success.
        if (this.owner.resultTree.isLoading()) {
          this.owner.resultTree.cancelLoading();
        }

        Strings.showError(this.owner, "A keresés időtúllépés miatt megszakadt!");

        Strings.logError(ex);

        this.owner.setBusy(false);
      }
    }
}
