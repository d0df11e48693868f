package app.docview;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/** The title bar: a double click maximises the window or brings it back to its size. */
final class TitleBarMouseHandler extends MouseInputAdapter
{
    private final DocumentFrame frame;

    TitleBarMouseHandler(DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        if (e.getClickCount() == 2 && frame.isMaximizable()) {
            try {
                frame.setMaximum(!frame.isMaximum());
            } catch (java.beans.PropertyVetoException ex) {
                app.settings.Strings.logInfo("maximise refused: " + ex.getMessage());
            }
        }
    }
}
