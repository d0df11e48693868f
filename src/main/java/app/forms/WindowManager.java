package app.forms;

import lookandfeel.MainFrame;

/** The main window as the forms see it; see lookandfeel.MainFrame. */
public class WindowManager extends MainFrame
{
    /** Refreshes a result-list window: its list and labels again, and its entry in the window list. */
    static void refresh(ResultFrame frame)
    {
        frame.reload();
        enter.AppStart.getInstance().getMainWindow().getWindowList().updateEntry(frame, frame.getTitle(), null);
        frame.revalidate();
        frame.repaint();
    }
}
