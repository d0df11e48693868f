/*
 * Runnable that switches the frame's controls between busy and idle, choosing which controls
 * change by whether the frame is in result mode.
 */
package app.forms;

final class EnableControlsTask implements Runnable {
  private boolean busy;

  private SearchFrame owner;

  EnableControlsTask(SearchFrame owner, boolean busy) {
    this.owner = owner;
    this.busy = busy;
  }

  @Override
  public final void run() {
      if (owner.isResultMode()) {
        // In result mode the search panel and text filters are only ever re-enabled here, never
        // disabled, and only when idle with active rows.
        if (!busy && owner.hasActiveRows()) {
          owner.searchPanel.setEnabled(true);

          owner.lockTextFilters(false);
        }

        owner.lockFilters(busy);
      } else {
        owner.searchPanel.setEnabled(!busy);
        owner.searchField.setEnabled(!busy);
        owner.resultTree.setLoading(busy);

        owner.lockTextFilters(busy);
      }
    }
}
