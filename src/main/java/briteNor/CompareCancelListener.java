package briteNor;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Unlike ESC or closing the window, this also deactivates the compare control. cancelled stays
 * true.
 */
final class CompareCancelListener implements ActionListener {

    private CompareVersionsDialog dialog;

    CompareCancelListener(CompareVersionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        dialog.callback.setHighlightSelected(false);
        AppStart.getInstance().getCompareControl().setActive(false);
        dialog.dispose();
    }
}
