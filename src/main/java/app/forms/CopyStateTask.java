package app.forms;

import app.settings.Strings;

/** Copies the state of one search window into a new one, then ends the new one's busy state. */
final class CopyStateTask implements Runnable {
    private final SearchFrame target;
    private final SearchFrame source;

    CopyStateTask(SearchFrame target, SearchFrame source) {
        this.target = target;
        this.source = source;
    }

    @Override
    public void run() {
        try {
            target.copyStateFrom(source);
        } catch (Exception e) {
            Strings.logError(e);
        } finally {
            target.setBusy(false);
        }
    }
}
