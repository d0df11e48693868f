package app.forms;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Timer;

/** Each resize of the search window restarts the resize pause timer, so the rows are fitted once resizing stops. */
final class ComponentTimerListener extends ComponentAdapter {
    private final SearchFrame owner;
    private final Timer timer;

    ComponentTimerListener(SearchFrame owner, Timer timer) {
        this.owner = owner;
        this.timer = timer;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        if (owner.isVisible()) {
            timer.restart();
        }
    }
}
