package app.forms;

import enter.AppStart;

import app.settings.Strings;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import jComponents.PaneView;
import lookandfeel.ThemeColors;

/**
 * A window that shows one HTML page built from a template of the theme's templates folder: the
 * controls above it (controlPanel), the page (pageBody with the view that createView makes) and the
 * busy state while the page is being built. loadPage builds the page with buildContent in the
 * background and shows it. Closing the window takes it off the window list.
 */
public abstract class BaseFrame extends JInternalFrame
{
    /** Controls shown above the page, right-aligned. */
    protected final JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 5, 0));
    /** The scroll pane that holds the page view. */
    protected final JScrollPane pageBody = new JScrollPane();
    /** Page number (from 0) and rows per page of paged lists. */
    protected int pageIndex = 0;
    protected int pageSize = 50;
    /** The page template with its -*NAME*- placeholders, read from the theme's templates folder. */
    protected String pageTemplate;

    private final String pageFile;
    private PaneView view;
    private boolean busy;
    /**
     * The base title of a window without a page (the search window): the part its own titles are
     * composed from. It stays apart from the title shown, which setTitle changes.
     */
    protected String title;
    private boolean layoutPending;

    /**
     * @param pageFile the template's file name in the theme's templates folder
     * @param closable whether the window can be closed
     */
    protected BaseFrame(String pageFile, boolean closable)
    {
        super("", true, closable, true, true);
        this.pageFile = pageFile;
        this.pageTemplate = readTemplate(pageFile);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JPanel top = new JPanel(new BorderLayout());
        top.setOpaque(false);
        top.add(this.controlPanel, BorderLayout.EAST);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(this.pageBody, BorderLayout.CENTER);
        this.view = createView();
        addInternalFrameListener(new InternalFrameAdapter()
        {
            @Override
            public void internalFrameClosed(InternalFrameEvent e)
            {
                if (AppStart.getInstance() != null && AppStart.getInstance().getMainWindow() != null) {
                    AppStart.getInstance().getMainWindow().getWindowList().removeFrame(BaseFrame.this);
                }
            }
        });
    }

    /**
     * A window without a page: the subclass builds its own content. The base title starts as given
     * (null when empty); the window is closable and iconifiable as the flags say.
     */
    protected BaseFrame(boolean closable, String baseTitle, boolean iconifiable)
    {
        super("", true, closable, true, iconifiable);
        this.pageFile = null;
        this.title = baseTitle == null || baseTitle.isEmpty() ? null : baseTitle;
    }

    /**
     * Puts the window at its default place on the desktop: as wide as its minimum (at most the
     * desktop), as high as the desktop allows, moved down and right by 20 px per open window.
     */
    protected void placeDefault()
    {
        java.awt.Dimension desktop = app.forms.ViewController.getDesktop().getSize();
        int open = app.forms.ViewController.getDesktop().getAllFrames().length;
        int width = Math.min(Math.max(getMinimumSize().width, 1070), Math.max(desktop.width, 200));
        int offset = (open % 10) * 20;
        int x = Math.max(0, Math.min(offset, desktop.width - width));
        int height = Math.max(200, desktop.height - offset);
        setBounds(x, Math.max(0, Math.min(offset, desktop.height - height)), width, height);
    }

    /**
     * Marks the layout as waiting for a change about to come; clearing the mark lays the window out
     * again.
     */
    protected void setLayoutPending(boolean pending)
    {
        this.layoutPending = pending;
        if (!pending) {
            revalidate();
            repaint();
        }
    }

    protected boolean isLayoutPending()
    {
        return this.layoutPending;
    }

    /** The text the main window's status line shows for this window. */
    protected String getStatusText()
    {
        return getTitle();
    }

    private String readTemplate(String file)
    {
        String text = Strings.loadResource(BaseFrame.class, "/" + ThemeColors.getResourceRoot() + "/" + file);
        if (text == null) {
            text = Strings.loadResource(BaseFrame.class, "/Templates/" + file);
        }
        return text == null ? "-*CONTENTS*-" : text;
    }

    /**
     * Makes the view that shows the page; it is called once, from the page constructor. A window
     * without a page has none.
     */
    protected PaneView createView()
    {
        return null;
    }

    /** Builds the page's HTML from pageTemplate; runs in the background. A window without a page has none. */
    protected String buildContent()
    {
        return null;
    }

    /** The page view; subclasses that make theirs later hand it out here. */
    protected PaneView getView()
    {
        return this.view;
    }

    /**
     * Builds the page in the background and shows it; with keepPosition the view goes back to where
     * it was, else it starts at the top.
     */
    public void loadPage(boolean keepPosition)
    {
        setBusy(true);
        final String[] html = new String[1];
        jComponents.SwingTasks.runInBackground(() -> html[0] = buildContent(), this, () -> {
            if (html[0] != null) {
                setContent(html[0]);
                if (keepPosition && getView() != null) {
                    getView().restoreView();
                }
            }
            setBusy(false);
        });
    }

    /** Shows the page's HTML. */
    public void setContent(String html)
    {
        if (getView() != null) {
            getView().setContent(html);
        }
    }

    /** Shows the wait cursor while busy. */
    public void setBusy(boolean busy)
    {
        this.busy = busy;
        setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
    }

    public boolean isBusy()
    {
        return this.busy;
    }

    /**
     * Re-reads the template of the theme now in use and builds the page again (after a change of
     * look and feel or of the settings the page is drawn with).
     */
    @Override
    public void updateUI()
    {
        super.updateUI();
        if (this.pageFile != null) {
            this.pageTemplate = readTemplate(this.pageFile);
            if (getView() != null && isVisible()) {
                loadPage(true);
            }
        }
    }
}
