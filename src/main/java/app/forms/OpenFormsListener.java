/*
 * Shows the application desktop's open dialog each time this listener receives an action, such as
 * a click on the panel's open button.
 */
package app.forms;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenFormsListener
implements ActionListener {
    private SavedFormsPanel owner;

    OpenFormsListener(SavedFormsPanel savedFormsPanel) {
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        AppStart.getInstance().getDesktop().showOpenDialog();
    }
}
