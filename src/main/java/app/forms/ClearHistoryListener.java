/*
 * Empties the owning panel's form history. It then saves the app settings so the emptied list
 * persists, and redraws the panel with refreshTree(true).
 */
package app.forms;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearHistoryListener
implements ActionListener {
    private SavedFormsPanel owner;

    ClearHistoryListener(SavedFormsPanel savedFormsPanel) {
        this.owner = savedFormsPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.owner.formStore.clear();
        AppStart.getInstance().getSettings().save();
        this.owner.refreshTree(true);
    }
}
