package app.forms;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * Mouse handling for the label beside the search field; every handler casts the source to JLabel.
 */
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
		// A click clears the search text and moves focus back to the field.
		welcomeFrame.searchField.setText("");
		welcomeFrame.searchField.grabFocus();
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
		JLabel label = (JLabel) e.getComponent();
		// Same 12/0 hover switch as the tabs, but with no color.
		WelcomeFrame.setLabelIcon(welcomeFrame, label, null, 12, null);
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		JLabel label = (JLabel) e.getComponent();
		WelcomeFrame.setLabelIcon(welcomeFrame, label, null, 0, null);
	}
}
