/*
 * Runs the related-documents search for the titles chosen in a RelatedDocsFrame and shows the
 * results, then disposes of the frame. The result title is the frame's docName when every list
 * item is selected, and otherwise joinNames of the selection; for example, 2 of 5 selected gives
 * "A, B". The row ids stored in docsByTitle under each selected title are added to the collection
 * from createRowIds, and titles missing from the map are skipped. The search result set becomes
 * the required ids of fresh criteria, shown as Paragraph results under caseTitle.
 */
package app.forms;

import enter.AppStart;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class RelatedSearchTask
  implements Runnable {

  private RelatedSearchListener listener;
  private List docNames;

  RelatedSearchTask(RelatedSearchListener listener, List docNames) {
    this.listener = listener;
    this.docNames = docNames;
  }

  public final void run() {
    try {
      final boolean singleDoc = docNames.size() == listener.owner.docList.getItems()
        .size();
      String docName = singleDoc ? listener.owner.docName : RelatedDocsFrame
        .joinNames(docNames);
      app.comm.RelatedQuery query = new app.comm.RelatedQuery(listener.owner.caseId);
      query.setRelTypes(RelatedDocsFrame.DEFAULT_CODES);

      app.core.AppHandle appHandle = AppStart
        .getApp();
      Collection ids = query.createRowIds();
      for (Iterator iter = docNames.iterator(); iter.hasNext();) {
        String containingDocName = (String) iter.next();
        Collection row = (Collection) listener.owner.docsByTitle
          .get(containingDocName);
        if (row != null) {
          ids.addAll(row);
        }
      }
      app.comm.ResultCollections results = appHandle.getSearchService().search(query
        .toQueryString());
      app.comm.SearchCriteria criteria = new app.comm.SearchCriteria();
      criteria.getRequiredIds().addAll(results.getSet());
      ViewController views = appHandle.getViewController();
      views.showResults(criteria,
        docName, listener.owner.caseTitle, ResultType.Paragraph,
        true);
      // The frame is disposed only after showResults returns. On an exception it stays open and
      // the error goes to handleException.
      listener.owner.dispose();
    } catch (Exception ex) {
      app.settings.Strings.handleException(ex);
    }

  }

}
