package app.docview;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Follows the editor's window: its ruler is redrawn at each new size, and when the window is
 * first shown, a template stored with the document record (its item of type 100) is loaded.
 */
final class FrameComponentListener extends ComponentAdapter
{
    private final RtfEditor editor;

    FrameComponentListener(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void componentResized(ComponentEvent e)
    {
        if (this.editor.textPane != null) {
            this.editor.refreshRuler();
        }
    }

    @Override
    public void componentShown(ComponentEvent e)
    {
        if (!this.editor.ready && this.editor.model != null && hasStoredTemplate(this.editor.model)) {
            this.editor.ready = true;
            this.editor.loadFromModel();
        }
    }

    /** Whether the record holds a template: an item of type 100. */
    static boolean hasStoredTemplate(base.DocumentModel model)
    {
        if (model.getAltLinks() == null) {
            return false;
        }
        for (Object o : model.getAltLinks()) {
            if (o instanceof base.ContentItem && ((base.ContentItem)o).getType() == 100) {
                return true;
            }
        }
        return false;
    }
}
