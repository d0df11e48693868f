/*
 * When its LinksFrame starts closing, passes null to LinksFrame.setActiveFrame for that frame. It
 * also removes the event's internal frame from the desktop's window list.
 */
package app.forms;

import enter.AppStart;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class InternalFrameCloseListener
extends InternalFrameAdapter {
    private LinksFrame owner;

    InternalFrameCloseListener(LinksFrame linksFrame) {
        this.owner = linksFrame;
    }

    @Override
    public final void internalFrameClosing(InternalFrameEvent internalFrameEvent) {
        LinksFrame.setActiveFrame(this.owner, null);
        AppStart.getInstance().getDesktop().getWindowList().removeFrame(internalFrameEvent.getInternalFrame());
    }
}
