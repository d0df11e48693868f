/*
 * Opens the owning LinksFrame's loginParamsLink by passing it to openLink each time this listener
 * receives an action event.
 */
package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoginParamsLinkListener
implements ActionListener {
    private LinksFrame owner;

    LoginParamsLinkListener(LinksFrame linksFrame) {
        this.owner = linksFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.owner.openLink(this.owner.loginParamsLink);
    }
}
