package ui.bubble;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.Timer;

/** Scrolls the bubble through the given positions, one every 20 ms. */
final class ScrollAnimator implements ActionListener
{
    private final BubblePopup popup;
    private final int[] frames;
    private final Timer timer = new Timer(20, this);
    private int next;

    ScrollAnimator(BubblePopup popup, int[] frames)
    {
        this.popup = popup;
        this.frames = frames;
    }

    void start()
    {
        timer.start();
    }

    public void actionPerformed(ActionEvent e)
    {
        if (next >= frames.length)
        {
            timer.stop();
            return;
        }
        popup.scrollPane.getVerticalScrollBar().setValue(frames[next++]);
    }
}
