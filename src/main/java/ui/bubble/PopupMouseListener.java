package ui.bubble;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * The pointer on the pane behind an active bubble: a press outside the bubble closes it, a press
 * on its border starts dragging it, the wheel scrolls it.
 */
final class PopupMouseListener extends MouseAdapter
{
    private final BubblePopup popup;

    PopupMouseListener(BubblePopup popup)
    {
        this.popup = popup;
    }

    private Rectangle box()
    {
        return new Rectangle(popup.originX - 5, popup.originY - 5, popup.contentWidth + 10, popup.contentHeight + 10);
    }

    public void mousePressed(MouseEvent e)
    {
        if (!box().contains(e.getPoint()))
        {
            popup.dragOffset = null;
            popup.close();
            return;
        }
        popup.dragOffset = new Point(e.getXOnScreen(), e.getYOnScreen());
    }

    public void mouseDragged(MouseEvent e)
    {
        if (popup.dragOffset != null)
            popup.onDrag(e);
    }

    public void mouseReleased(MouseEvent e)
    {
        popup.dragOffset = null;
    }

    public void mouseWheelMoved(MouseWheelEvent e)
    {
        javax.swing.JScrollBar bar = popup.scrollPane.getVerticalScrollBar();
        bar.setValue(bar.getValue() + e.getUnitsToScroll() * bar.getUnitIncrement());
    }
}
