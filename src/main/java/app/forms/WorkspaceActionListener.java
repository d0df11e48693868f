package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the workspace from the owner's result view when its action fires.
 */
final class WorkspaceActionListener
  implements ActionListener {

  private ResultFrame owner;

  WorkspaceActionListener(ResultFrame owner) {

    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {

    owner.resultView.openWorkspace();

  }

}
