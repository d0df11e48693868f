package jComponents;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A toolbar button whose tooltip opens right below the button, where it does not hide the
 * toolbar's other buttons.
 */
public class ToolTipButton extends JButton
{
    private static final long serialVersionUID = 1L;

    public ToolTipButton(Icon icon)
    {
        super(icon);
    }

    public ToolTipButton(String text)
    {
        super(text);
    }

    @Override
    public Point getToolTipLocation(MouseEvent event)
    {
        return new Point(0, getHeight() + 2);
    }
}
