package app.forms;

/** Sets a search window's title (and its window list entry) on the Swing thread. */
final class SetTitleTask implements Runnable {
    private final SearchFrame owner;
    private final String title;

    SetTitleTask(SearchFrame owner, String title) {
        this.owner = owner;
        this.title = title;
    }

    @Override
    public void run() {
        owner.updateTitle(title);
    }
}
