package lookandfeel;

import java.beans.PropertyVetoException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The Window menu: every internal window of the program is put on the desktop and listed here, and
 * choosing its entry brings it to the front.
 */
public class WindowList extends JMenu
{
    private final JDesktopPane desktop;
    private final Map<JInternalFrame, JMenuItem> entries = new LinkedHashMap<>();

    public WindowList(JDesktopPane desktop)
    {
        super("Ablak");
        this.desktop = desktop;
    }

    public void addFrame(String title, JInternalFrame frame)
    {
        if (frame.getParent() == null) {
            this.desktop.add(frame);
        }
        JMenuItem item = new JMenuItem(title);
        item.addActionListener(e -> activate(frame, true));
        this.entries.put(frame, item);
        add(item);
        activate(frame, true);
    }

    public void register(String title, JInternalFrame frame)
    {
        addFrame(title, frame);
    }

    /** Gives the frame's entry a new text, e.g. when its title shows a count that changed. */
    public void updateFrame(JInternalFrame frame, String title, Object unused)
    {
        JMenuItem item = this.entries.get(frame);
        if (item != null) {
            item.setText(title);
        }
    }

    public void updateEntry(JInternalFrame frame, String title, Object unused)
    {
        updateFrame(frame, title, unused);
    }

    public void removeFrame(JInternalFrame frame)
    {
        JMenuItem item = this.entries.remove(frame);
        if (item != null) {
            remove(item);
        }
        this.desktop.remove(frame);
        this.desktop.repaint();
    }

    public void activate(JInternalFrame frame, boolean select)
    {
        if (!frame.isVisible()) {
            frame.setVisible(true);
        }
        frame.toFront();
        if (select) {
            try {
                if (frame.isIcon()) {
                    frame.setIcon(false);
                }
                frame.setSelected(true);
            } catch (PropertyVetoException e) {
                // the window refused the selection; it stays where it is
            }
        }
    }
}
