/*
 * Listener for the box's reset timer: each tick stops that timer and clears popupOpen, so
 * togglePopup can open the popup again.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TimerStopListener implements ActionListener {

    private EditableComboBox owner;


    TimerStopListener(EditableComboBox owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.owner.resetTimer.stop();
        this.owner.popupOpen = false;
    }

}
