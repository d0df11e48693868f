package app.forms;

/**
 * Search fields on the search panel.
 */
enum SearchField {

  /**
   * CASE_NUMBER is sent by SearchKeyListener for the case number editor.
   */
  TITLE, CASE_NUMBER;

  private SearchField() {
  }
}
