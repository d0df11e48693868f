package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WorkspaceActionListener
  implements ActionListener {

  private ResultListFrame owner;

  WorkspaceActionListener(ResultListFrame owner) {

    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {

    // Opens the workspace from the current result view.
    owner.resultView.openWorkspace();

  }

}
