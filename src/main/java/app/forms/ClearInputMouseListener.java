/*
 * On a click, clears the search panel's query, or shows its history when the query is already
 * empty, then gives the panel focus again.
 */
package app.forms;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ClearInputMouseListener extends MouseAdapter {
  private SearchFrame owner;

  ClearInputMouseListener(SearchFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    if ((owner.searchPanel.getQuery()).length() == 0) {
      owner.searchPanel.showHistory();
    } else {
      owner.searchPanel.setQuery("");
    }

    owner.searchPanel.grabFocus();
  }
}
