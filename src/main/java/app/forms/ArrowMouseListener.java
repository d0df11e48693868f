package app.forms;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The ◀ ▶ ⏭ icons beside the term rows: a page up, a page down, or to the last rows. */
final class ArrowMouseListener extends MouseAdapter {
    private final SearchFrame owner;

    ArrowMouseListener(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        int y = owner.resultsScroll.getViewport().getViewPosition().y;
        int page = Math.max(1, owner.resultsScroll.getViewport().getHeight());
        if (e.getSource() == owner.prevIcon) {
            owner.scrollUpTo(y - page);
        } else if (e.getSource() == owner.nextIcon) {
            owner.scrollDownTo(y + page);
        } else {
            owner.scrollDownTo(owner.resultsContainer.getHeight());
        }
    }
}
