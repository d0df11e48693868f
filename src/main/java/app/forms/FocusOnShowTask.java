package app.forms;

/**
 * Focuses the search button and then opens the document list's popup. FrameShowListener schedules
 * it.
 */
final class FocusOnShowTask implements Runnable {

  private FrameShowListener listener;

  FocusOnShowTask(FrameShowListener listener) {
    this.listener = listener;
  }

  public final void run() {
    listener.owner.searchButton.requestFocus();
    listener.owner.docList.showPopup();
  } // run

}
