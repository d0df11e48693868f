/*
 * Builds a SearchCriteria from the welcome frame's search field and starts the search through
 * WindowManager. The query is parsed into included and negated text. Each part becomes a
 * SearchExpression placed on the text or title side according to the scope. A parse error is shown
 * and stops the search, and an empty query does nothing.
 */
package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import app.comm.MatchMode;
import app.comm.ParsedQuery;
import app.comm.QueryParser;
import app.comm.SearchCriteria;
import app.comm.SearchExpression;
import app.settings.Strings;

final class WelcomeSearchListener implements ActionListener {

  private WelcomeFrame welcomeFrame;

  WelcomeSearchListener(WelcomeFrame welcomeFrame) {
    this.welcomeFrame = welcomeFrame;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    if (!Strings.isEmpty(welcomeFrame.searchField.getQuery())) {
      // History is updated and the popup hidden before parsing, so a query that then fails to
      // parse is still kept in history.
      welcomeFrame.searchField.addToHistory();
      welcomeFrame.searchField.hidePopup();

      SearchCriteria searchCriteria = SearchFrame.newCriteria();
      String scope;
      try {
        scope = welcomeFrame.searchField.getScope();
        // Scope ALL sets both flags, and TITLE sets only anyScope. For example, "title" gives
        // false and true, so terms go to the title setters. Any other scope leaves both false,
        // which also selects the text setters.
        boolean anyScopeHighlight = HighlightScope.ALL.toString()
            .equalsIgnoreCase(scope);
        boolean anyScope = anyScopeHighlight
            || HighlightScope.TITLE.toString()
                .equalsIgnoreCase(scope);
        ParsedQuery parsedRow = 
            QueryParser.parse(welcomeFrame.searchField.getQuery());

        if (!Strings.isEmpty(parsedRow.getText())) {
          SearchExpression sc =
              new SearchExpression(
                  parsedRow,
                  MatchMode.AUTOMATA,
                  false,
                  false,
                  anyScopeHighlight,
                  anyScope);
          if (anyScopeHighlight || !anyScope) {
            searchCriteria.setTextTerm(sc);
          } else {
            searchCriteria.setTitleTerm(sc);
          }
        }

        if (!Strings.isEmpty(parsedRow.getNegatedText())) {
          // This differs from the included term only in the third argument, which is true here.
          SearchExpression sc = new SearchExpression(
              parsedRow,
              MatchMode.AUTOMATA,
              true, false,
              anyScopeHighlight,
              anyScope);
          if (anyScopeHighlight || !anyScope) {
            searchCriteria.setTextExclusion(sc);
          } else {
            searchCriteria.setTitleExclusion(sc);
          }
        }

        if (HighlightScope.TITLE.toString()
            .equalsIgnoreCase(scope)) {
          // Title-only is set just for the TITLE scope, not for ALL.
          searchCriteria.setTitleOnly(true);
        }

      } catch (ParseException ex) {
        // A parse failure is shown to the user and nothing is searched.
        Strings.showError(welcomeFrame, ex.getMessage());
        return;
      }

      // With a pending target, the criteria record whether the query equals it exactly. Without
      // one, setSameQuery is not called.
      if (welcomeFrame.pendingTarget != null) {
        boolean sameTarget =
            welcomeFrame.pendingTarget.equals(welcomeFrame.searchField.getQuery());
        searchCriteria.setSameQuery(sameTarget);
      }

      // keresés indítása
      WindowManager.search(searchCriteria);
    }
  }
}
