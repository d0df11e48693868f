/*
 * Runs after a QueryTask has fetched its result: shows it, clears busy, opens hidden filters for
 * search or refine results that have rows, refreshes the tree and hint, then queues a
 * TabUpdateTask.
 */
package app.forms;

import javax.swing.SwingUtilities;

import app.comm.SearchResult;

final class QueryCompletionTask implements Runnable {
  final SearchResult result;

  final QueryTask request;

  QueryCompletionTask(QueryTask request, SearchResult result) {
    this.request = request;
    this.result = result;
  }

  @Override
  public final void run() {
    this.request.owner.showResults(this.result, this.request.mode, this.request.scope);

    this.request.owner.setBusy(false);

    // Read after showResults, so it reflects the tree as just filled; TabUpdateTask receives the
    // same value.
    final boolean hasResults = !this.request.owner.resultTree.hasNoResults();

    if ((SearchAction.Search == this.request.mode || SearchAction.Refine == this.request.mode) &&
        hasResults && !this.request.owner.showFiltersCheck.isSelected()) {
      this.request.owner.setFiltersShown(true, false, false);
    }

    if (SearchAction.Search == this.request.mode || SearchAction.Refine == this.request.mode) {
      this.request.owner.resultTree.refresh();
    }

    this.request.owner.updateHint();

    // Queued with invokeLater, so the tab update runs after this task has returned.
    SwingUtilities.invokeLater(new TabUpdateTask(this, hasResults));
  }
}
