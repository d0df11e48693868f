package app.docview;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/** Asks before the editor's window closes with unsaved changes. */
final class EditorFrameListener extends InternalFrameAdapter
{
    private final RtfEditor editor;

    EditorFrameListener(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void internalFrameClosing(InternalFrameEvent e)
    {
        this.editor.confirmClose();
    }
}
