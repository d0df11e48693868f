/*
 * Follow-up to QueryCompletionTask that adjusts the filter tabs from the result count and the
 * action that produced it.
 */
package app.forms;

final class TabUpdateTask implements Runnable {
  private boolean hasResults;

  private QueryCompletionTask completion;

  TabUpdateTask(QueryCompletionTask completion, boolean hasResults) {
    this.completion = completion;
    this.hasResults = hasResults;
  }

  @Override

  public final void run() {
    int idx = this.completion.request.owner.filterTabs.getSelectedIndex();

    // With results and no tab or the tab with that fixed title selected, the pending index is
    // bumped and the category filter reset.
    if (this.hasResults && (idx < 0 ||
        "Adatos szűkítés".equals(this.completion.request.owner.filterTabs.getTitleAt(idx)))) {
      this.completion.request.owner.pendingIndex++;
      this.completion.request.owner.categoryFilter.reset();
    } else if (SearchAction.Search == this.completion.request.mode && !this.completion.request.owner.showFiltersCheck
        .isSelected()) {
      // Filters are hidden only after a plain Search with the show-filters box unticked.
      this.completion.request.owner.setFiltersShownLater(false);
    }

    // Tab state is left untouched for NextStep and LineResults actions.
    if (SearchAction.NextStep != this.completion.request.mode &&
        SearchAction.LineResults != this.completion.request.mode) {
      this.completion.request.owner.filterTabs.updateTabState(this.hasResults);
    }
  }
}
