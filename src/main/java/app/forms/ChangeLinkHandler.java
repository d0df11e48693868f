/*
 * Carries out the clicks on the change-monitoring page's HTML links. The link's host picks the
 * action (remove from history, open a time state, open a document), and its path, once any leading
 * slash is stripped, holds the document serial. The page is marked busy for the whole click and
 * the flag is cleared in every case.
 */
package app.forms;

import enter.AppStart;

import app.settings.Strings;

final class ChangeLinkHandler extends HtmlPane
{
	/**
	 * The page this pane shows; a removal rebuilds its content, and its ctrlPressed flag and busy
	 * flag are read and set here.
	 */
	final ChangeMonitoringPage page;
	
	ChangeLinkHandler(ChangeMonitoringPage page, jComponents.PaneHost host)
	{
		super(page, host);
		this.page = page;
	}
	
    @Override
    protected final void handleLink(String address, String target)
    {
        try {
            // Busy is set at once (links are handled on the Swing thread); finally clears it.
            new SetBusyTask(this).run();
            try {
                    String id = target;
                    if ( id.startsWith("/") )
                    {
                        id = id.substring(1);
                    }
                    if ("removeform".equals(address))
                    {
                        resetView();
                                                
                        // A non-numeric id throws NumberFormatException, which the inner catch
                        // ignores, so nothing is removed and the page is not rebuilt.
                        Integer idInt = Integer.parseInt(id);
                        
                        AppStart.getApp().getCore().getHistory().remove(idInt);
                        // Rebuilding reloads the history in collectRows, so the removed row drops
                        // out and the title count is updated.
                        page.setContent(page.buildContent());
                     } else if ("TIMESTATE_LINK".equals(address))
                     {
						String[] fields = id.split(":");
						// Both the serial and the change value are needed: "4711:300" gives docId
						// 4711 and value 300, while a bare "4711" opens nothing.
						if (fields != null && fields.length > 1)
						{
							int docId = Integer.parseInt(fields[0]);
							short codNeve = Short.parseShort(fields[1]);

							AppStart.getApp().openTimestate(docId, Short.valueOf(codNeve));
						}
                     } else if ("openweb".equals(address))
                     {
					
						int idInt = Integer.parseInt(id);
								
						// ctrlPressed is true only while CtrlKeyListener has seen Control pressed
						// and not yet released.
						AppStart.getApp().getFrames().openDocument(idInt, page.ctrlPressed);

                     }
                }catch (NumberFormatException ignored) { }
        } catch (Exception ex)
        {
        	// Any other failure is only logged; the finally block still clears the busy flag.
        	Strings.logError(ex);
        } finally
        {
        	page.setBusy(false);
        }
    }

}
