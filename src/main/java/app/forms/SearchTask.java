/*
 * Applies stored criteria to the frame and launches their search. Unless applyFilters returns
 * true, it derives a highlight scope and pending text from the criteria's expressions, makes them
 * the current criteria, refills the input in result mode and calls launchSearch. The finally block
 * settles the busy state on every path.
 */
package app.forms;

import app.comm.SearchExpression;
import app.comm.SearchCriteria;

final class SearchTask implements Runnable {
  private SearchCriteria query;

  private boolean silent;

  private SearchFrame owner;

  SearchTask(SearchFrame owner, SearchCriteria query, boolean silent) {
    this.owner = owner;
    this.query = query;
    this.silent = silent;
  }

  @Override
  public final void run() {
      HighlightScope scope;

      try {
        if (!owner.applyFilters(this.query)) {
          SearchExpression titleExpr = this.query.getTitleTerm();

          SearchExpression bodyExpr = this.query.getTextTerm();

          SearchExpression titleExclusion = this.query.getTitleExclusion();

          SearchExpression textExclusion = this.query.getTextExclusion();

          // Both default to true, so criteria with no expressions highlight ALL.
          boolean scopeTitle = true;
          boolean scopeText = true;

          // The first present expression, in title, body, title exclusion, text exclusion order, sets
          // the scope; only title and body set the pending text.
          if (titleExpr != null) {
            scopeTitle = titleExpr.isSearchInTitle();
            scopeText = titleExpr.isSearchInText();
            owner.pendingText = titleExpr.getSearchString();
          } else if (bodyExpr != null) {
            scopeTitle = bodyExpr.isSearchInTitle();
            scopeText = bodyExpr.isSearchInText();
            owner.pendingText = bodyExpr.getSearchString();
          } else if (titleExclusion != null) {
            scopeTitle = titleExclusion.isSearchInTitle();
            scopeText = titleExclusion.isSearchInText();
          } else if (textExclusion != null) {
            scopeTitle = textExclusion.isSearchInTitle();
            scopeText = textExclusion.isSearchInText();
          }

          // Anything but title and text together gives TITLE, e.g. a text-only term (title false,
          // text true) still yields TITLE.
          scope = scopeTitle && scopeText ? HighlightScope.ALL : HighlightScope.TITLE;

          owner.setAllInOneParagraph(this.query.isAllInParagraph());

          // Must be set before launchSearch, whose query string is built from currentCriteria.
          owner.currentCriteria = this.query;

          // Text-only queries refill the input as the title string then the minus-prefixed
          // title exclusion, e.g. "foo -bar".
          if (this.query.isResultMode()) {
            owner.titleOnly = true;
            owner.enterResultMode();
            StringBuilder str = new StringBuilder();

            if (titleExpr != null) {
              str.append(titleExpr.getSearchString() + " ");
            }

            if (titleExclusion != null) {
              str.append("-" + titleExclusion.getSearchString());
            }

            // trim drops the trailing space left when there is no exclusion, e.g. "foo " becomes
            // "foo".
            owner.searchPanel.setQuery(str.toString().trim());
          }

          owner.launchSearch(owner.currentCriteria.toQueryString(), SearchAction.Search, scope, this.silent);
        }
      } catch (Exception ex) {
        // Failures are only printed; nothing is shown to the user.
        ex.printStackTrace();
      } finally {
        // Busy is cleared here except in result mode, whether the search launched, was skipped by
        // applyFilters or failed.
        if (!this.query.isResultMode()) {
          owner.setBusy(false);
        }
      }
    }
}
