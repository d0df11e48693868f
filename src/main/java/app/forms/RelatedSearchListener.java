package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Starts a related search when the frame's button is pressed. A null or empty selection does
 * nothing. Otherwise the frame is marked busy and RelatedSearchTask is queued with the selected
 * titles through invokeLater.
 */
final class RelatedSearchListener
  implements ActionListener {

  final RelatedDocsFrame owner;

  RelatedSearchListener(RelatedDocsFrame owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    List selectedItems = owner.docList.getSelectedValues();
    if ((selectedItems != null) && (!selectedItems.isEmpty())) {
      owner.setBusy(true);

      SwingUtilities.invokeLater(new RelatedSearchTask(this, selectedItems));
    }

  }

}
