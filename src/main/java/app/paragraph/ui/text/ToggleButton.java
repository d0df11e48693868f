package app.paragraph.ui.text;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * A style or alignment button of the editor's toolbar: an icon toggle that shows its pressed
 * state with a border only while selected or hovered.
 */
public class ToggleButton extends JToggleButton
{
    private static final long serialVersionUID = 1L;

    public ToggleButton(Icon icon)
    {
        super(icon);
        setRolloverEnabled(true);
        setBorderPainted(false);
        getModel().addChangeListener(e -> setBorderPainted(isSelected() || getModel().isRollover()));
    }
}
