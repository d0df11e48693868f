/*
 * ComboFilter over the given items whose completion hook does nothing.
 */
package app.forms;

import jComponents.ComboFilter;

final class SearchCombo extends ComboFilter {
  private SearchFrame owner;

  public SearchCombo(SearchFrame owner, Object[] items) {
    super(items);
  }

  @Override
  protected final void onComplete(ComboFilter filter) {}
}
