package app.forms;

/**
 * A kedvencek fül megjelenítése utáni UI frissítés
 */
final class RefreshUiTask implements Runnable {

  /* Outer */
  private TabSelectTask selectTask;

  RefreshUiTask(TabSelectTask selectTask) {
    this.selectTask = selectTask;
  }

  /**
   * Runnable implementációja
   */
  @Override
  public final void run() {
    // Re-applies the look and feel to the favourites search button and side panel after the
    // favourites layout was built.
    this.selectTask.frame.favoritesSearchButton.updateUI();
    this.selectTask.frame.sidePanel.updateUI();
  }
}
