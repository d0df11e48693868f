package app.forms;

import enter.AppStart;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.Timer;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * An internal window of the main window's desktop that keeps its place: restoreState puts it where
 * the user left it (by its name, in the user settings), and every move or resize is written back.
 * While busy it shows the wait cursor.
 */
public abstract class BaseInternalFrame extends JInternalFrame
{
    private boolean busy;
    private boolean restoring;
    private final Timer saveTimer = new Timer(600, e -> saveState());

    protected BaseInternalFrame()
    {
        super();
        this.saveTimer.setRepeats(false);
        addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentMoved(ComponentEvent e)
            {
                stateChanged();
            }

            @Override
            public void componentResized(ComponentEvent e)
            {
                stateChanged();
            }
        });
        addInternalFrameListener(new InternalFrameAdapter()
        {
            @Override
            public void internalFrameActivated(InternalFrameEvent e)
            {
                onActivated();
            }
        });
    }

    /** Called each time the window becomes the selected one. */
    public void onActivated()
    {
    }

    /** Shows or clears the wait cursor over the window. */
    public void setBusy(boolean busy)
    {
        this.busy = busy;
        setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
    }

    public boolean isBusy()
    {
        return this.busy;
    }

    /** Selects the window; a refused selection leaves it as it is. */
    @Override
    public void setSelected(boolean selected)
    {
        try {
            super.setSelected(selected);
        } catch (PropertyVetoException e) {
            // the desktop refused the change; the window keeps its state
        }
    }

    private String key()
    {
        return getName() == null ? getClass().getSimpleName() : getName();
    }

    private void stateChanged()
    {
        if (!this.restoring && isVisible() && !isMaximum() && !isIcon()) {
            this.saveTimer.restart();
        }
    }

    private void saveState()
    {
        if (AppStart.getInstance() == null || AppStart.getInstance().getSettings() == null) {
            return;
        }
        AppStart.getInstance().getSettings().setFrameBounds(key(), getBounds());
        AppStart.getInstance().getSettings().save();
    }

    /**
     * Puts the window where it was left; a window without a kept place fills the desktop it is on.
     */
    public void restoreState()
    {
        this.restoring = true;
        try {
            Rectangle kept = AppStart.getInstance() == null || AppStart.getInstance().getSettings() == null
                ? null : AppStart.getInstance().getSettings().getFrameBounds(key());
            if (kept != null && kept.width > 50 && kept.height > 50) {
                setBounds(kept);
            } else if (getParent() != null && getParent().getWidth() > 0) {
                setBounds(0, 0, getParent().getWidth(), getParent().getHeight());
            } else {
                pack();
            }
        } finally {
            this.restoring = false;
        }
    }
}
