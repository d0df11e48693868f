package jComponents;

import javax.swing.JDesktopPane;

/** The main window's desktop that holds every internal window of the program. */
public class Desktop extends JDesktopPane
{
}
