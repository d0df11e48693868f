package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/** When the resize pause is over: stops the timer and fits the result rows and the filter toggle to the new width. */
final class ResetTimerListener implements ActionListener {
    private final SearchFrame owner;
    private final Timer timer;

    ResetTimerListener(SearchFrame owner, Timer timer) {
        this.owner = owner;
        this.timer = timer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        timer.stop();
        owner.resultTree.updateItemWidth();
        owner.alignFilterToggle();
    }
}
