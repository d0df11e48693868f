package jComponents;

import javax.swing.JPanel;

/** A find bar of a window (a panel for a search field and its buttons). */
public class FindPanel extends JPanel
{
}
