/*
 * Opens the owning LinksFrame's jk1PortLink by passing it to openLink each time this listener
 * receives an action event.
 */
package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Jk1PortLinkListener
implements ActionListener {
    private LinksFrame owner;

    Jk1PortLinkListener(LinksFrame linksFrame) {
        this.owner = linksFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.owner.openLink(this.owner.jk1PortLink);
    }
}
