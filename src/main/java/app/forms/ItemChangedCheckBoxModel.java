package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jComponents.NotifyingComponent;

final class ItemChangedCheckBoxModel extends NotifyingComponent {
  private SearchFrame owner;

  public ItemChangedCheckBoxModel (SearchFrame owner, boolean info) {
    super(true);
  }

  // Forwards an item change to the first registered action listener.
  @Override
  protected final void onItemChanged(Object prevItem) {
    ActionListener[] liss = getActionListeners();

    // With no listener registered, the change is dropped.
    if (liss != null && liss.length > 0) {
      // 1001 is ActionEvent.ACTION_PERFORMED, with "itemChanged" as the command.
      liss[0].actionPerformed(new ActionEvent(this, 1001, "itemChanged"));
    }
  }
}
