package ui.bubble;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Using the bubble's scroll bar keeps the bubble open: it is activated. */
final class ScrollbarMouseListener extends MouseAdapter
{
    private final BubblePopup popup;

    ScrollbarMouseListener(BubblePopup popup)
    {
        this.popup = popup;
    }

    public void mousePressed(MouseEvent e)
    {
        if (!popup.isActive())
            popup.activate();
    }
}
