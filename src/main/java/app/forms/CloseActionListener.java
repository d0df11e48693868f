/*
 * Closes the owning ResultFrame through closeFrame when its action fires, the same route
 * FrameClosingAdapter takes.
 */
package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseActionListener
  implements ActionListener {

  private ResultFrame owner;

  CloseActionListener(ResultFrame owner) {

    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent evt) {

    owner.closeFrame();

  }

}
