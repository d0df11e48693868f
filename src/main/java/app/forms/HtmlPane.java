package app.forms;

import javax.swing.JScrollPane;

import jComponents.HtmlViewer;
import jComponents.PageModel;
import jComponents.PaneHost;
import jComponents.PaneView;

/**
 * The HTML page of a page window (BaseFrame). Document links go to the host's selectAddon; the
 * page's own actions go to handleLink, which the window's link handler overrides.
 */
class HtmlPane extends HtmlViewer implements PaneView
{
    HtmlPane(BaseFrame frame, PaneHost host)
    {
        super(frame, new HostModel(host));
    }

    /** Puts the pane into the page body of its window. */
    void attach(JScrollPane body)
    {
        body.setViewportView(this);
        setScrollPane(body);
    }

    /** Keeps the view position for restoreView, as before a change of the page. */
    void resetView()
    {
        reset();
    }

    /** Hands document links to the host. */
    private static final class HostModel implements PageModel
    {
        private final PaneHost host;

        HostModel(PaneHost host)
        {
            this.host = host;
        }

        @Override
        public void openPage(int documentId)
        {
            if (this.host != null) {
                this.host.selectAddon(documentId);
            }
        }

        @Override
        public boolean isDocumentAvailable(int documentId)
        {
            return this.host != null;
        }
    }
}
