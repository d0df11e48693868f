package app.forms;

import enter.AppStart;

import app.core.AppContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener of the "Mappa létrehozása" button: asks for a new favourites folder.
 */
final class ReloadListener implements ActionListener
{
	private WelcomeFrame welcomeFrame;
	ReloadListener(WelcomeFrame welcomeFrame)
	{
		
	}

    @Override
    public final void actionPerformed(ActionEvent e)
    {
    	AppStart.getApp();
    	AppContext.createFolder();
    }
}
