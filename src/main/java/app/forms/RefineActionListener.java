package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the result frame and repeats its search as a refinement.
 */
final class RefineActionListener
  implements ActionListener {

  private ResultFrame owner;

  RefineActionListener(ResultFrame owner) {

    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {

    owner.closeFrame();
    // When searchSource is null, the frame is only closed. Otherwise its current criteria replace
    // currentSearch before runSearch is called with the source's terms title.
    if (owner.searchSource != null) {
      owner.currentSearch = owner.searchSource.currentCriteria;
      owner.runSearch(owner.searchSource.getTermsTitle(),
        SearchAction.Refine);
    }

  }

}
