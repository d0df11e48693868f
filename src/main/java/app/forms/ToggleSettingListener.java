package app.forms;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that opens the settings view through the application's frame manager.
 */
final class ToggleSettingListener implements ActionListener
{
	private WelcomeFrame welcomeFrame;
	ToggleSettingListener(WelcomeFrame welcomeFrame)
	{
		
	}

   @Override
   public final void actionPerformed(ActionEvent e)
   {
   	AppStart.getApp().getFrames().showSettings(true);
   }
}
