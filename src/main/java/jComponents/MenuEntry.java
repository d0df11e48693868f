package jComponents;

import javax.swing.JMenuItem;

/** One entry of a ContextMenu. */
public class MenuEntry extends JMenuItem
{
    public MenuEntry(String label)
    {
        super(label);
    }
}
