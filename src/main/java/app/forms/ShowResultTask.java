package app.forms;

import java.awt.Component;

import app.settings.Strings;

final class ShowResultTask implements Runnable {

  /**
   * Külső
   */
  private ResultFrame resultFrame;

  private ResultTable results;
  private String title;
  private boolean showCounts;

  /**
   * Konstruktor
   *
   * @param resultFrame szülő ablak
   * @param showCounts a számláló címkék visszaállítása
   * @param results találatok
   * @param title fejléc
   */
  ShowResultTask(ResultFrame resultFrame, boolean showCounts, ResultTable results, String title) {
    this.resultFrame = resultFrame;
    this.showCounts = showCounts;
    this.results = results;
    this.title = title;
  }

  /**
   * Runnable implementációja
   */
  @Override
  public final void run() {
    // Busy is cleared first. Counter labels get their bare captions and the filter is cleared only
    // when asked and a filter is active; the title is always shown.
    resultFrame.setBusy(false);
    if (showCounts && results.isFiltered()) {
      resultFrame.skippedLabel.setText("Kihagyott: ");
      resultFrame.excludedLabel.setText("Kizárt: ");
      results.clearFilter();
    }
    Strings.showMessage((Component) resultFrame, title);
  }
}
