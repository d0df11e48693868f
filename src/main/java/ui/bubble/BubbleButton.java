package ui.bubble;

import java.awt.Cursor;
import java.awt.Insets;
import javax.swing.JButton;

/** A small flat button inside the bubble. */
final class BubbleButton extends JButton
{
    BubbleButton(String text)
    {
        super(text);
        setMargin(new Insets(1, 4, 1, 4));
        setFocusable(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setFont(getFont().deriveFont(getFont().getSize2D() - 1f));
    }
}
