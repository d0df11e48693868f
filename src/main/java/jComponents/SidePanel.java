package jComponents;

import javax.swing.JPanel;

/** A panel beside a document's text. */
public class SidePanel extends JPanel
{
}
