package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This is the only path that clears cancelled, so the selection is returned once the modal dialog
 * closes.
 */
final class CompareConfirmListener implements ActionListener {

    private CompareVersionsDialog dialog;

    CompareConfirmListener(CompareVersionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        dialog.cancelled = false;
        dialog.dispose();
    }
}
