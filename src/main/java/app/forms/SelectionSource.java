package app.forms;

/**
 * Where a selection came from; isAutomatic is true for every value but SET_BY_USER, and false for
 * null.
 */
enum SelectionSource {
  DEFAULT,
  SET_BY_RESULT,
  SET_BY_USER;

  public static boolean isAutomatic(SelectionSource v) {
    return (v == SelectionSource.DEFAULT || v == SelectionSource.SET_BY_RESULT);
  }
}
