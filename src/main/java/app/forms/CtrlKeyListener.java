/*
 * Keeps the page's ctrlPressed flag true only while Control is held on the view, so an openweb
 * link click can pass it to openDocument.
 */
package app.forms;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class CtrlKeyListener extends KeyAdapter
{
	private ChangeMonitoringPage page;

	CtrlKeyListener(ChangeMonitoringPage page)
	{
		this.page = page;
	}
	
	public final void keyPressed(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_CONTROL)
		{
			page.ctrlPressed = true;
		}
	}

	public final void keyReleased(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_CONTROL)
		{
			page.ctrlPressed = false;
		}
	}
}
