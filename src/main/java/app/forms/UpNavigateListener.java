/*
 * Moves the saved-forms panel up one level by opening node -1, which appendTree maps to the parent
 * node; nothing happens at savedRoot.
 */
package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpNavigateListener
implements ActionListener {
    private SavedFormsPanel owner;

    UpNavigateListener(SavedFormsPanel savedFormsPanel) {
        this.owner = savedFormsPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        if (this.owner.selectedNode != this.owner.savedRoot) {
            this.owner.openNode(-1);
        }
    }
}
