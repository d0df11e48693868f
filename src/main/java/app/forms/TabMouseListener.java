/*
 * Makes the welcome window's tab labels respond to the mouse. A click selects the tab, and
 * entering shows the hand cursor and the hover colour. Leaving restores the default cursor and the
 * active-tab colour for the selected tab, or the inactive colour for any other tab.
 */
package app.forms;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import lookandfeel.ThemeColors;

final class TabMouseListener extends MouseAdapter
{
	private WelcomeFrame welcomeFrame;
	
	TabMouseListener(WelcomeFrame welcomeFrame)
	{
		this.welcomeFrame = welcomeFrame;
	}

	public final void mouseClicked(MouseEvent e)
	{
		JLabel label = (JLabel) e.getComponent();
		welcomeFrame.selectTab(label);
	}

	public final void mouseEntered(MouseEvent e)
	{
		JLabel label = (JLabel) e.getComponent();
		// Entering passes the hand cursor and the hover color; exiting undoes it.
		welcomeFrame.setLabelIcon(label, null, Cursor.HAND_CURSOR, ThemeColors.getColor("welcomeFrameMouseOverTab"));
	}

	public final void mouseExited(MouseEvent e)
	{
		JLabel label = (JLabel) e.getComponent();
		// While no tab is selected, selectedTabLabel is null and every label falls back to the
		// inactive colour.
		Color fontColor = 
			welcomeFrame.selectedTabLabel != null
			&& welcomeFrame.selectedTabLabel.equals(label)
			? ThemeColors.getColor("welcomeFrameActiveTab")
			: ThemeColors.getColor("welcomeFrameInactiveTab");
		welcomeFrame.setLabelIcon(label, null, Cursor.DEFAULT_CURSOR, fontColor);
	}
}
