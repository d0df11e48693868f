package app.forms;

import enter.AppStart;

import app.data.DataStore;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that reloads the shared data store when fired from the welcome frame.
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
    	DataStore.reload();
    }
}
