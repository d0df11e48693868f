package app.forms;

import app.core.AppContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener of the "Mappa létrehozása" button: asks for a new favourites folder.
 */
final class CreateFolderListener implements ActionListener
{
	private WelcomeFrame welcomeFrame;
	CreateFolderListener(WelcomeFrame welcomeFrame)
	{
		
	}

    @Override
    public final void actionPerformed(ActionEvent e)
    {
    	AppContext.createFolder();
    }
}
