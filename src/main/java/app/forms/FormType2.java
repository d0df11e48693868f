package app.forms;

/**
 * Form kinds; changing the order changes the ordinal values.
 */
public enum FormType2 {
  
  FrmFind, FrmCaseFind, Other;
}
