/*
 * Scrolls a LinkListPanel's scroll bar by a fixed step on each mouse-wheel event, and turns off
 * the handler's automatic scrolling whenever the user scrolls by hand.
 */
package jComponents;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class WheelScrollListener implements MouseWheelListener {

    private LinkListPanel owner;

    WheelScrollListener(LinkListPanel caller) {
        owner = caller;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e) {
        // While the scroll bar is disabled, wheel events are ignored and auto-scroll stays as it
        // is.
        if (!owner.scrollBar.isEnabled()) {
            return;
        }

        owner.handler.setAutoScroll(false);
        // Only the sign of the rotation matters: each notch moves the scroll bar 32 units, so a
        // value of 100 becomes 132 when scrolling down. The scroll bar's model clamps the value to
        // its range.
        if (e.getWheelRotation() > 0) {
            owner.scrollBar.setValueIsAdjusting(true);
            owner.scrollBar.setValue(owner.scrollBar.getValue() + 32);
        }
        if (e.getWheelRotation() < 0) {
            owner.scrollBar.setValueIsAdjusting(true);
            owner.scrollBar.setValue(owner.scrollBar.getValue() - 32);
        }
        // Clearing the adjusting flag marks the scroll as finished. A rotation of 0 reaches only
        // this line.
        owner.scrollBar.setValueIsAdjusting(false);

    }

}
