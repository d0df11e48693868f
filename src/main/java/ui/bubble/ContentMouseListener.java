package ui.bubble;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The pointer over the bubble's text: entering activates the bubble, moving looks for a link under
 * the pointer, a click opens it (or shows the menu).
 */
final class ContentMouseListener extends MouseAdapter
{
    private final BubblePopup popup;

    ContentMouseListener(BubblePopup popup)
    {
        this.popup = popup;
    }

    public void mouseEntered(MouseEvent e)
    {
        if (!popup.isActive())
            popup.activate();
    }

    public void mouseMoved(MouseEvent e)
    {
        popup.selectAt(e);
    }

    public void mouseReleased(MouseEvent e)
    {
        popup.onMouseButton(e);
    }
}
