/*
 * Opens the owning LinksFrame's updateLink by passing it to openLink each time this listener
 * receives an action event.
 */
package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateLinkListener
implements ActionListener {
    private LinksFrame owner;

    UpdateLinkListener(LinksFrame linksFrame) {
        this.owner = linksFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.owner.openLink(this.owner.updateLink);
    }
}
