package jComponents;

import base.Hyperlink;
import base.LinkType;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * A read-only HTML page whose links have the form {@code http://<action>/<argument>}. Document
 * links ({@code documents/<id>}) go to the page's model; every other action goes to
 * {@link #handleLink(String, String)}, which the page panes override. A right click opens the
 * context menu with the entries set for the kind of link under the mouse.
 * The page panes HtmlPane and LinkHtmlPane (app.forms) extend it.
 */
public class HtmlViewer extends JEditorPane implements PaneView
{
    /** The action of document links. */
    public static final String DOCUMENTS = "documents";
    /** The action of favourites folder links. */
    public static final String FOLDER = "folder";

    private final PageModel model;
    private final Component owner;
    private JScrollPane scrollPane;
    private ContextMenu contextMenu;
    private final Map<LinkType, String[]> menuItems = new EnumMap<>(LinkType.class);
    /** The view position kept by reset() for restoreView(). */
    private Point keptPosition;

    public HtmlViewer(PageModel model)
    {
        this(null, model);
    }

    public HtmlViewer(Component owner, PageModel model)
    {
        this.owner = owner;
        this.model = model;
        setEditable(false);
        setContentType("text/html");
        addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                followLink(e.getDescription());
            }
        });
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                showMenu(e);
            }

            @Override
            public void mouseReleased(MouseEvent e)
            {
                showMenu(e);
            }
        });
    }

    public PageModel getModel()
    {
        return this.model;
    }

    public Component getOwner()
    {
        return this.owner;
    }

    /** Splits a link into its action and argument; null when it is not of the form http://a/b. */
    static String[] splitLink(String href)
    {
        if (href == null) {
            return null;
        }
        String s = href.trim();
        int scheme = s.indexOf("://");
        if (scheme < 0) {
            return null;
        }
        s = s.substring(scheme + 3);
        int slash = s.indexOf('/');
        String action = slash < 0 ? s : s.substring(0, slash);
        String argument = slash < 0 ? "" : s.substring(slash + 1);
        if (argument.indexOf('%') >= 0) {
            try {
                argument = URLDecoder.decode(argument, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // not an encoded argument; it is used as written
            }
        }
        return new String[] { action, argument };
    }

    /** Follows a clicked link: documents open through the model, the rest go to handleLink. */
    protected void followLink(String href)
    {
        String[] parts = splitLink(href);
        if (parts == null) {
            return;
        }
        if (DOCUMENTS.equals(parts[0]) && this.model != null) {
            try {
                int id = Integer.parseInt(parts[1].trim());
                // Offline, only documents that can be had without the server are followed.
                if (app.settings.AppSettings.getFeatureEnabled() || this.model.isDocumentAvailable(id)) {
                    this.model.openPage(id);
                }
            } catch (NumberFormatException e) {
                // a document link without a number leads nowhere
            }
        } else {
            handleLink(parts[0], "/" + parts[1]);
        }
    }

    /** Handles a link action other than documents; the path keeps its leading slash. */
    protected void handleLink(String host, String path)
    {
    }

    /**
     * Shows the page; may be called from any thread. The page is put in on the Swing thread, without
     * waiting for it there: an override of this method may hold the pane's lock, which the Swing
     * thread takes too (its listener lists).
     */
    public void setContent(String html)
    {
        if (SwingUtilities.isEventDispatchThread()) {
            showContent(html);
            return;
        }
        SwingUtilities.invokeLater(() -> showContent(html));
    }

    private void showContent(String html)
    {
        setText(html == null ? "" : html);
        setCaretPosition(0);
    }

    public void setScrollPane(JScrollPane scrollPane)
    {
        this.scrollPane = scrollPane;
    }

    public JScrollPane getScrollPane()
    {
        return this.scrollPane;
    }

    /** Keeps the current view position for restoreView and drops the selection. */
    protected void reset()
    {
        if (this.scrollPane != null && this.scrollPane.getViewport().getView() == this) {
            this.keptPosition = this.scrollPane.getViewport().getViewPosition();
        }
        select(0, 0);
    }

    /** Goes back to the position kept by reset; without one, to the top. */
    public void restoreView()
    {
        Point p = this.keptPosition == null ? new Point(0, 0) : this.keptPosition;
        this.keptPosition = null;
        if (this.scrollPane != null && this.scrollPane.getViewport().getView() == this) {
            int max = Math.max(0, getHeight() - this.scrollPane.getViewport().getHeight());
            this.scrollPane.getViewport().setViewPosition(new Point(p.x, Math.min(p.y, max)));
        } else {
            scrollRectToVisible(new Rectangle(p.x, p.y, 1, 1));
        }
    }

    /** Brings the selected text (the current find hit) into view, else the top of the page. */
    public void scroll()
    {
        try {
            Rectangle r = modelToView2D(getSelectionStart()).getBounds();
            scrollRectToVisible(new Rectangle(r.x, Math.max(0, r.y - 40), r.width, r.height + 80));
        } catch (BadLocationException | NullPointerException e) {
            scrollRectToVisible(new Rectangle(0, 0, 1, 1));
        }
    }

    public void setContextMenu(ContextMenu menu)
    {
        this.contextMenu = menu;
    }

    /** The entries of the context menu shown for one kind of link. */
    public void setMenuItems(LinkType type, String[] labels)
    {
        this.menuItems.put(type, labels);
    }

    /** The href of the link at a point of the pane, or null. */
    public String linkAt(Point p)
    {
        if (!(getDocument() instanceof HTMLDocument)) {
            return null;
        }
        int pos = viewToModel2D(p);
        if (pos < 0) {
            return null;
        }
        Element elem = ((HTMLDocument)getDocument()).getCharacterElement(pos);
        Object anchor = elem.getAttributes().getAttribute(HTML.Tag.A);
        if (anchor instanceof AttributeSet) {
            Object href = ((AttributeSet)anchor).getAttribute(HTML.Attribute.HREF);
            return href == null ? null : href.toString();
        }
        return null;
    }

    /** The link object of an href, with its kind, document id or folder path. */
    public static Hyperlink toHyperlink(String href)
    {
        String[] parts = splitLink(href);
        if (parts == null) {
            return null;
        }
        Hyperlink link = new Hyperlink();
        if (DOCUMENTS.equals(parts[0])) {
            link.setType(LinkType.DOCUMENT_LINK);
            try {
                link.setDocumentId(Integer.parseInt(parts[1].trim()));
            } catch (NumberFormatException e) {
                return null;
            }
        } else if (FOLDER.equals(parts[0])) {
            link.setType(LinkType.FOLDER_LINK);
            link.setPath(parts[1]);
        } else {
            return null;
        }
        return link;
    }

    private void showMenu(MouseEvent e)
    {
        if (!e.isPopupTrigger() || this.contextMenu == null) {
            return;
        }
        Hyperlink link = toHyperlink(linkAt(e.getPoint()));
        LinkType type = link == null ? LinkType.ANY_TYPE : link.getType();
        this.contextMenu.showFor(this, e.getX(), e.getY(), link, this.menuItems.get(type));
    }
}
