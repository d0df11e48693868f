package jComponents;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** The drop-down menu button of a toolbar ("Kezelő"): an icon and a label that open a menu of items. */
public class ContentPane extends JButton
{
    private final JPopupMenu menu = new JPopupMenu();

    public ContentPane(String iconName, String label)
    {
        super(label, new icons.ImageLoader(iconName));
        setFocusable(false);
        addActionListener((ActionEvent e) -> menu.show(this, 0, getHeight()));
    }

    public void addItem(JMenuItem item)
    {
        menu.add(item);
    }

    public JMenuItem add(JMenuItem item)
    {
        return menu.add(item);
    }

    public void addSeparator()
    {
        menu.addSeparator();
    }

    public JPopupMenu getMenu()
    {
        return menu;
    }
}
