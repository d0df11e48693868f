package app.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NextPageListener
implements ActionListener {
    private PagePreview owner;

    NextPageListener(PagePreview owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        // Stops at getPageCount(), but the controls are refreshed even on the last page.
        if (this.owner.currentPage < this.owner.pages.getPageCount()) {
            this.owner.currentPage++;
            this.owner.pageView.showPage(this.owner.pages.getPage(this.owner.currentPage));
        }
        this.owner.updatePageControls();
    }
}
