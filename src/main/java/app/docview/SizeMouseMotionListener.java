package app.docview;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;

/** Over the size combo's field, the tooltip tells the size at the caret. */
final class SizeMouseMotionListener extends MouseMotionAdapter
{
    private final RtfEditor editor;

    SizeMouseMotionListener(RtfEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
        ((JComponent)e.getComponent()).setToolTipText("Bet\u0171m\u00e9ret: " + this.editor.fontSize + " pont");
    }
}
