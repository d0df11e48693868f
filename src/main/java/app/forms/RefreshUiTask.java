package app.forms;

/**
 * A kedvencek fül megjelenítése utáni UI frissítés
 */
final class RefreshUiTask implements Runnable {

  /* Outer */
  private TabSelectTask wFrame;

  RefreshUiTask(TabSelectTask wFrame) {
    this.wFrame = wFrame;
  }

  /**
   * Runnable implementációja
   */
  @Override
  public final void run() {
    // Re-applies the look and feel to the favourites search button and side panel after the
    // favourites layout was built.
    this.wFrame.frame.favoritesSearchButton.updateUI();
    this.wFrame.frame.sidePanel.updateUI();
  }
}
