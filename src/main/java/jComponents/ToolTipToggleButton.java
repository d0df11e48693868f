package jComponents;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/** A toolbar toggle whose tooltip shows under the button; with two icons, the second is the selected look. */
public class ToolTipToggleButton extends JToggleButton
{
    public ToolTipToggleButton(Icon icon)
    {
        super(icon);
        setFocusable(false);
    }

    public ToolTipToggleButton(Icon icon, Icon selectedIcon)
    {
        super(icon);
        setSelectedIcon(selectedIcon);
        setFocusable(false);
    }

    @Override
    public Point getToolTipLocation(MouseEvent event)
    {
        return new Point(0, getHeight() + 2);
    }
}
