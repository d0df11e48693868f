package briteNor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing from the window frame clears the highlight and leaves cancelled true.
 */
final class CompareWindowListener extends WindowAdapter {

    private CompareVersionsDialog dialog;

    CompareWindowListener(CompareVersionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent wev) {
        dialog.callback.setHighlightSelected(false);
    }
}
