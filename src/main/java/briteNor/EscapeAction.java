package briteNor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * ESC clears the highlight and closes without confirming, leaving cancelled true.
 */
final class EscapeAction extends AbstractAction {

    private CompareVersionsDialog dialog;

    EscapeAction(CompareVersionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        dialog.callback.setHighlightSelected(false);
        dialog.dispose();
    }
}
