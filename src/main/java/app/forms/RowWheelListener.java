package app.forms;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/** The mouse wheel over the term rows scrolls them by 32 px a notch (their scroll bars are hidden). */
final class RowWheelListener implements MouseWheelListener {
    private final SearchFrame owner;

    RowWheelListener(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        int y = owner.resultsScroll.getViewport().getViewPosition().y + 32 * e.getWheelRotation();
        if (e.getWheelRotation() < 0) {
            owner.scrollUpTo(y);
        } else {
            owner.scrollDownTo(y);
        }
    }
}
