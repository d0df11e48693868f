package app.forms;

import app.settings.Strings;

/**
 * Üzenet megjelenítése az ablakon
 */
final class ShowFrameTask implements Runnable {

  /**
   * Az üzenet szövege
   */
  private String text;

  /**
   * Külső
   */
  private ResultFrame resultFrame;

  /**
   * Konstruktor
   *
   * @param resultFrame szülő ablak
   * @param text szöveg
   */
  ShowFrameTask(ResultFrame resultFrame, String text) {
    this.resultFrame = resultFrame;
    this.text = text;
  }

  /**
   * Runnable implementációja
   */
  @Override
  public final void run() {
    // Shows the text as a warning over the result frame, so the warning can be queued as a
    // Runnable.
    Strings.showWarning(resultFrame, text);
  }
}
