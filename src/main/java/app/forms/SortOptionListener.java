/*
 * Reloads the change-monitoring page when the sort combo's selection changes, reaching the page
 * through the task that added this listener.
 */
package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SortOptionListener implements ActionListener
{
  private SelectSortOptionTask task;

  SortOptionListener(SelectSortOptionTask task)
  {
    this.task = task;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
  	task.page.refresh();
  }
}
