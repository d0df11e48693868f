package jComponents;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * The drop-down menu button of a toolbar ("Kezelő"): an icon and a label that open a menu of items.
 * A popup menu outside a menu bar does not answer its items' keys, so the items' accelerators
 * (Ctrl+C, Ctrl+S, ...) are bound in the (internal) window that holds the button, for whatever has
 * the focus there; a key of a disabled item does nothing.
 */
public class MenuButton extends JButton
{
    private final JPopupMenu menu = new JPopupMenu();

    public MenuButton(String iconName, String label)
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

    @Override
    public void addNotify()
    {
        super.addNotify();
        java.awt.Container frame = SwingUtilities.getAncestorOfClass(javax.swing.JInternalFrame.class, this);
        JComponent root = frame != null ? (JComponent) frame : SwingUtilities.getRootPane(this);
        if (root == null) {
            return;
        }
        for (java.awt.Component c : menu.getComponents()) {
            if (c instanceof JMenuItem && ((JMenuItem) c).getAccelerator() != null) {
                JMenuItem item = (JMenuItem) c;
                Object key = "contentPane." + System.identityHashCode(item);
                root.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(item.getAccelerator(), key);
                root.getActionMap().put(key, new AbstractAction()
                {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        if (item.isEnabled()) {
                            item.doClick(0);
                        }
                    }
                });
            }
        }
    }
}
