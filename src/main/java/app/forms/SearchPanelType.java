package app.forms;

/**
 * The kinds of search the code search form (SearchPanel) offers: title and number, court case
 * number, other text. Changing the order changes the ordinal values.
 */
public enum SearchPanelType {
  
  FrmFind, FrmCaseFind, Other;
}
