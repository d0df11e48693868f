/*
 * Shows the chosen sort in the combo, then adds the refresh listener, so this selection itself
 * does not reload the page.
 */
package app.forms;

final class SelectSortOptionTask implements Runnable
{
	final ChangeMonitoringPage page;
	
  private String item;

  SelectSortOptionTask(ChangeMonitoringPage page, String item)
  {
  	this.page = page;
    this.item = item;
  }

  public final void run()
  {
    page.sortCombo.setSelectedItem(item);
    page.sortCombo.addActionListener(new SortOptionListener(this));
  }
}
