/*
 * Handles the words-in-paragraph box: records its state and reruns the current criteria with the
 * refine-without-paragraph-change action.
 */
package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ParagraphOptionListener implements ActionListener {
  private SearchFrame owner;

  ParagraphOptionListener(SearchFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.boxWordsState = owner.boxWordsCheck.isSelected();

    if (owner.boxWordsCheck.isSelected()) {
      // Checking the box also forces the saved all-in-paragraph state on; unchecking leaves it
      // unchanged.
      owner.boxAllState = true;
    }

    // Before any search there are no criteria to rerun.
    if (owner.currentCriteria == null) {
      return;
    }

    String query = owner.buildQuery(SearchAction.RefineWithoutAllInOneParagraphChange);

    owner.startSearch(query, SearchAction.RefineWithoutAllInOneParagraphChange);
  }
}
