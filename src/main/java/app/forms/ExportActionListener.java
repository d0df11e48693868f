/*
 * Opens the export dialog for a ResultFrame when its action fires. The result view's selection is
 * a pair: the first element is cast to a Document array and the second to a HashMap. Both are
 * passed with the view's columns, its sort order and many owner fields. The final flag is true
 * only for PrecedentParagraph results.
 */
package app.forms;

import app.settings.IdOption;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

final class ExportActionListener
  implements ActionListener {

  private ResultFrame owner;

  ExportActionListener(ResultFrame owner) {

    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {

    IdOption selection = owner.resultView.getSelection();
    // The literal false is passed in the same position on every call.
    ExportDialog.show(owner.currentSearch, (base.Document[]) selection
      .getFirst(), (HashMap) selection.getSecond(), owner.resultView
      .getColumns(), owner.resultView.getSortOrder(),
      owner.exportTitle, owner.exportFormat, owner.exportScope, owner.queryText, owner.filterText,
      owner.sortText, owner.hitCount, owner.getSelectedRows(), owner.getHeaderText(),
      owner.getFooterText(), false, owner.selectedCase, owner.caseNumber,
      owner.listTitle, owner.searchSource, owner.groupMap, owner.isGrouped(),
      (owner.resultType == ResultType.PrecedentParagraph));
  }

}
