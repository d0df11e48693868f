package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener of the "Keresés Kedvencekben" button: opens the search window restricted to the
 * favourites, searching at once for the text of the welcome window's search line.
 */
final class FavoritesSearchListener implements ActionListener
{
	private WelcomeFrame welcomeFrame;
	FavoritesSearchListener(WelcomeFrame welcomeFrame)
	{
		this.welcomeFrame = welcomeFrame;
	}

   @Override
   public final void actionPerformed(ActionEvent e)
   {
   	new SearchFrame(true, welcomeFrame.searchField.getQuery());
   }
}
