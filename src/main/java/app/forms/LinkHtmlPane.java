package app.forms;

import enter.AppStart;

import jComponents.HtmlViewer;
import jComponents.LinkTarget;
import jComponents.PageModel;
import jComponents.PaneView;

/**
 * The HTML page of an HtmlPageFrame. Document links ({@code documents/<id>}) open the document when
 * the target lets them; index links ({@code node/<index>}) open a tree level on the target; the
 * other actions go to onLinkClicked with the path as written after the action.
 */
abstract class LinkHtmlPane extends HtmlViewer implements PaneView
{
    /** The action of tree-level links. */
    static final String NODE = "node";

    private final LinkTarget target;

    LinkHtmlPane(HtmlPageFrame frame, LinkTarget target)
    {
        super(frame, new TargetModel(target));
        this.target = target;
    }

    @Override
    protected final void handleLink(String host, String path)
    {
        if (NODE.equals(host)) {
            try {
                this.target.openNode(Integer.parseInt(path.startsWith("/") ? path.substring(1) : path));
            } catch (NumberFormatException e) {
                // an index link without a number leads nowhere
            }
            return;
        }
        onLinkClicked(host, path);
    }

    /** A page action other than documents and tree levels; link keeps its leading "/". */
    public abstract void onLinkClicked(String action, String link);

    @Override
    public void reset()
    {
        super.reset();
    }

    /** Opens documents the target allows through the application. */
    private static final class TargetModel implements PageModel
    {
        private final LinkTarget target;

        TargetModel(LinkTarget target)
        {
            this.target = target;
        }

        @Override
        public void openPage(int documentId)
        {
            AppStart.getInstance().openDocument(documentId, false);
        }

        @Override
        public boolean isDocumentAvailable(int documentId)
        {
            return this.target.isSelectable(documentId);
        }
    }
}
