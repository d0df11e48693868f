package app.docview;

import java.io.File;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import lookandfeel.MainFrame;

/**
 * A window on the main window's desktop that edits a saved template file (.fsd) in a template
 * editor, opened from the main window's list of templates saved last.
 */
public final class TemplateWindow
{
    private TemplateWindow()
    {
    }

    /** Opens the file in a new editor window; null when the file could not be read. */
    public static JInternalFrame open(File file)
    {
        final JInternalFrame frame = new JInternalFrame(file.getPath());
        RtfEditor editor = new RtfEditor(null, true, frame, MainFrame.getMainFrame(), false);
        if (!OpenAction.open(editor, file)) {
            return null;
        }
        frame.setSize(900, 650);
        final MainFrame main = (MainFrame)MainFrame.getMainFrame();
        frame.addInternalFrameListener(new InternalFrameAdapter()
        {
            @Override
            public void internalFrameClosed(InternalFrameEvent e)
            {
                main.getWindowList().removeFrame(frame);
            }
        });
        main.getWindowList().addFrame(file.getName(), frame);
        return frame;
    }
}
