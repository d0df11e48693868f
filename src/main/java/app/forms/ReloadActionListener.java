package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reloads the owner's result view when its action fires.
 */
final class ReloadActionListener
  implements ActionListener {

  private ResultFrame owner;

  ReloadActionListener(ResultFrame owner) {

    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {

    owner.resultView.reload();

  }

}
