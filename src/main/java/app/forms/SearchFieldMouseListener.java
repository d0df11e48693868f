/*
 * Clears and focuses the welcome window's search field when its label is clicked, and shows the
 * hand cursor while the mouse is over that label.
 */
package app.forms;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

final class SearchFieldMouseListener extends MouseAdapter
{
	private WelcomeFrame welcomeFrame;
	SearchFieldMouseListener(WelcomeFrame welcomeFrame)
	{
		this.welcomeFrame = welcomeFrame;
	}
	@Override
	public void mouseClicked(MouseEvent e)
	{
		welcomeFrame.searchField.setQuery("");
		welcomeFrame.searchField.grabFocus();
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
		// The listener must be added to a JLabel; any other component fails this cast.
		JLabel label = (JLabel) e.getComponent();
		// Same hover cursor switch as the tabs, but with no color.
		welcomeFrame.setLabelIcon(label, null, Cursor.HAND_CURSOR, null);
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		JLabel label = (JLabel) e.getComponent();
		welcomeFrame.setLabelIcon(label, null, Cursor.DEFAULT_CURSOR, null);
	}
}
