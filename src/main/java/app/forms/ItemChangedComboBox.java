/*
 * NotifyingComponent subclass, built with true passed to its superclass, whose item changes reach
 * listeners as action events.
 */
package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jComponents.NotifyingComponent;

final class ItemChangedComboBox extends NotifyingComponent {
  private SearchFrame owner;

  public ItemChangedComboBox (SearchFrame owner, boolean info) {
    super(true);
  }

  // Forwards an item change to the first registered action listener.
  @Override
  protected final void onItemChanged(Object prevItem) {
    ActionListener[] listeners = getActionListeners();

    if (listeners != null && listeners.length > 0) {
      // The command string is "itemChanged"; listeners after the first get nothing, and with none
      // registered the change is dropped.
      listeners[0].actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "itemChanged"));
    }
  }
}
