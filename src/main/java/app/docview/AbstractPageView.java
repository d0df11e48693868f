package app.docview;

import base.ContentItem;
import base.ViewModel;
import pages.Comparison;

import java.awt.Cursor;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/**
 * The internal frame that shows one document page by page. It holds the life-cycle hooks a
 * document window overrides (start, open, load, refresh, close), the hide-while-loading state and
 * the page delivery from the loader (showPages / removePages).
 */
public abstract class AbstractPageView extends JInternalFrame
{
    private boolean viewHidden = false;
    private String baseTitle = "";

    protected AbstractPageView()
    {
        super("", true, true, true, true);
    }

    /** Starts showing the document of this history entry (a new one is loaded, the same one only jumps). */
    public final void startDocument(ViewModel controller)
    {
        handleStartDoc(controller);
    }

    /** Called by the loader once the document's structure is known. */
    public final void documentOpened()
    {
        runOnSwing(this::onOpen);
    }

    /** Called by the loader once the whole document has arrived. */
    public final void documentLoaded()
    {
        runOnSwing(this::onLoad);
    }

    /** Called by the loader when the document could not be loaded. */
    public final void documentFailed()
    {
        runOnSwing(this::onLoadFailed);
    }

    /** New pages from the loader (or the image loader once their pictures have arrived). */
    public final void showPages(Vector pages)
    {
        for (Object o : pages) {
            ContentItem item = (ContentItem) o;
            if (item.getImage() != null && item.getView() == null) {
                item.setView(pictureOf(item.getImage()));
            }
        }
        runOnSwing(() -> onPagesAdded(pages));
    }

    /** The picture the bytes hold, sized to it, or null when they hold none. */
    private static java.awt.Component pictureOf(java.io.ByteArrayInputStream image)
    {
        try {
            java.awt.image.BufferedImage picture = javax.imageio.ImageIO.read(image);
            image.reset();
            if (picture == null) {
                return null;
            }
            javax.swing.JLabel view = new javax.swing.JLabel(new javax.swing.ImageIcon(picture));
            view.setSize(view.getPreferredSize());
            return view;
        } catch (java.io.IOException e) {
            app.settings.Strings.logError(e);
            return null;
        }
    }

    /** Pages the loader has dropped. */
    public final void removePages(Vector pages)
    {
        runOnSwing(() -> onPagesRemoved(pages));
    }

    /** The page that holds this item, or null. */
    public final Comparison pageOf(ContentItem item)
    {
        return item == null ? null : findPageView(item);
    }

    private static void runOnSwing(Runnable r)
    {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    /** While hidden the content is covered (the document is being replaced) and the cursor waits. */
    public void setHidden(boolean hidden)
    {
        this.viewHidden = hidden;
        getContentPane().setVisible(!hidden);
        setCursor(hidden ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
    }

    public boolean isHidden()
    {
        return this.viewHidden;
    }

    /** The title shown in the window list; the frame title unless a document names it otherwise. */
    public String getListTitle()
    {
        return getTitle() != null && !getTitle().isEmpty() ? getTitle() : this.baseTitle;
    }

    public void setBaseTitle(String title)
    {
        this.baseTitle = title == null ? "" : title;
    }

    @Override
    public void doDefaultCloseAction()
    {
        // The closing event may keep the window open (a template editor's "Nem").
        super.doDefaultCloseAction();
        if (isClosed()) {
            closeFrame();
        }
    }

    /** The id of the document shown. */
    public abstract int getDocumentId();

    /** The y of the whole page view at the top of the window. */
    public abstract int getScrollValue();

    /** Scrolls the page view so that this y of the whole view is at the top. */
    public abstract void setScrollOffset(int offset);

    protected abstract void handleStartDoc(ViewModel controller);

    protected abstract void onOpen();

    protected abstract void onLoad();

    protected abstract void onLoadFailed();

    protected abstract void refreshView();

    protected abstract void closeFrame();

    protected abstract void onPagesAdded(Vector pages);

    protected abstract void onPagesRemoved(Vector pages);

    protected abstract Comparison findPageView(ContentItem item);

    /** Back (false) or forward (true) in the history. */
    protected abstract void navigate(boolean forward);

    /** Selects the whole document. */
    public abstract void selectAllContent();

    /** Clears the selection. */
    public abstract void clearSelection();

    protected abstract void onActivate(boolean isNewActivation);

    protected abstract void updateHighlights(boolean darker);
}
