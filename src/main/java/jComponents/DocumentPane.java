package jComponents;

import app.settings.Strings;

import base.Document;

import enter.AppStart;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Shows one document's page (the news of the welcome window) from the server. The text is fetched
 * once on load and kept; reload shows the kept text again, forceReload fetches it anew. Document
 * links in the page open through the owner when followLinks is set.
 */
public class DocumentPane extends SearchablePanel
{
    /** The charset of the server's HTML documents. */
    static final Charset SERVER_CHARSET = Charset.forName("ISO-8859-2");

    private final Document document;
    private volatile String html;
    private boolean loaded;

    public DocumentPane(Document document, PageModel owner, boolean followLinks)
    {
        super(new HtmlViewer(followLinks ? owner : null));
        this.document = document;
        this.viewer.setEditorKit(new PageEditorKit());
    }

    public Document getDocument()
    {
        return this.document;
    }

    public boolean isLoaded()
    {
        return this.loaded;
    }

    /** The page of the document from the server, or a notice when it can't be had. */
    String fetch()
    {
        if (this.document == null) {
            return "<html><body><p align=\"center\">A dokumentum nem érhető el.</p></body></html>";
        }
        try (InputStream in = AppStart.getInstance().getService().openDocument(this.document.getSerial())) {
            byte[] bytes = in == null ? new byte[0] : in.readAllBytes();
            if (bytes.length == 0) {
                return "<html><body><p align=\"center\">A dokumentum nem érhető el.</p></body></html>";
            }
            String text = new String(bytes, SERVER_CHARSET);
            return bytes[0] == '<' ? text : "<html><body><pre>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</pre></body></html>";
        } catch (app.comm.QueryException | IOException | RuntimeException e) {
            Strings.logError(e);
            return "<html><body><p align=\"center\">A szolgáltatás átmenetileg nem elérhető!</p></body></html>";
        }
    }

    private void display(boolean refetch)
    {
        this.loaded = true;
        SwingTasks.runInBackground(() -> {
            if (refetch || this.html == null) {
                this.html = fetch();
            }
            this.viewer.setContent(this.html);
        }, this, () -> {
            this.viewer.restoreView();
            restoreSearchBar();
        });
    }

    /** Fetches and shows the page. */
    public void load()
    {
        display(false);
    }

    /** Shows the kept page again. */
    public void reload()
    {
        display(false);
    }

    /** Fetches the page anew and shows it. */
    public void forceReload()
    {
        display(true);
    }

    public void refresh(boolean override)
    {
        if (override) {
            forceReload();
        } else {
            reload();
        }
    }

    /** Empties the view; the kept page is shown again by reload. */
    public void clear()
    {
        this.viewer.setContent("");
    }

    public void scroll()
    {
        this.viewer.scroll();
    }

    /** Ends what the user does in the page (a selection) before the pane is hidden. */
    public void stopEditing()
    {
        this.viewer.select(0, 0);
    }

    /** Keeps the view position for the next showing. */
    public void resetView()
    {
        this.viewer.reset();
    }
}
