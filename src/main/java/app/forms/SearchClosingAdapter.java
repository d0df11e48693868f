package app.forms;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/** Closing the search window stops its title-search timer and empties its result list. */
final class SearchClosingAdapter extends InternalFrameAdapter {
    private final SearchFrame owner;

    SearchClosingAdapter(SearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void internalFrameClosing(InternalFrameEvent e) {
        owner.stopRefreshTimer();
        owner.resultTree.clearAll();
    }
}
