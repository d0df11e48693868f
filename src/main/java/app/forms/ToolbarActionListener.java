/*
 * Runs LinksFrame.runToolbarAction for its frame each time the action fires. Being an
 * AbstractAction, it can back buttons or menu items.
 */
package app.forms;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ToolbarActionListener
extends AbstractAction {
    private LinksFrame owner;

    ToolbarActionListener(LinksFrame linksFrame) {
        this.owner = linksFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        LinksFrame.runToolbarAction(this.owner);
    }
}
