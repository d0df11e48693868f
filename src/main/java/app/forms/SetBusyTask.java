/*
 * Marks the handler's page busy; ChangeLinkHandler runs it directly before handling a link.
 */
package app.forms;

final class SetBusyTask implements Runnable
{
	private ChangeLinkHandler handler;
	  
	SetBusyTask(ChangeLinkHandler handler)
	{
	    this.handler = handler;
	}
	
	  public final void run()
	  {
		  handler.page.setBusy(true);
	  }
}
