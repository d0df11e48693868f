/*
 * Refine handler: rebuilds the frame's criteria with the MERGE action, copies the exact-words box
 * into them and starts a refine search scoped by the term map.
 */
package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.comm.SearchExpression;
import app.settings.Strings;

final class RefineListener implements ActionListener {
  private SearchFrame owner;

  RefineListener(SearchFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    HighlightScope scope;

    if (owner.currentCriteria == null) {
      return;
    }

    // A build failure is only logged; the search still runs with whatever criteria the frame then
    // holds.
    try {
      owner.currentCriteria = owner.buildCriteria(SearchAction.Refine, ResultAction.MERGE);
      owner.currentCriteria.setExactWords(owner.exactWordsCheck.isSelected());
    } catch (Exception ex) {
      Strings.logError(ex);
    }

    owner.exactWordsCheck.setBackground(null);

    scope = null;

    // The last non-negated term in iteration order wins: text terms give ALL, others TITLE, and
    // with none the scope stays null.
    for (SearchExpression expr :
        owner.termMap.keySet()) {
      if (expr != null && !expr.isNegation() ) {
        scope = expr.isSearchInText() ? HighlightScope.ALL : HighlightScope.TITLE;
      }
    }

    owner.startSearchInScope(owner.currentCriteria.toQueryString(), SearchAction.Refine, scope);
  }
}
