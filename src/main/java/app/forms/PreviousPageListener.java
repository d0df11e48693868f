/*
 * Moves the owning PagePreview back one page, shows that page and updates the page controls. Pages
 * count from 1, so on page 1 nothing happens, not even a control update.
 */
package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviousPageListener
implements ActionListener {
    private PagePreview owner;

    PreviousPageListener(PagePreview owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        if (this.owner.currentPage > 1) {
            this.owner.currentPage--;
            this.owner.pageView.showPage(this.owner.pages.getPage(this.owner.currentPage));
            this.owner.updatePageControls();
        }
    }
}
