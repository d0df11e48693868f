package app.docview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A page view whose paragraphs can be selected several at a time. It owns the panel that lists the
 * selection, the user's access level and permissions for markers and notes, and the colours of the
 * selection bar.
 */
public abstract class MultiSelect extends AbstractPageView
{
    /** 0: read only, 1: own markers, 2: shared markers too. */
    protected int accessLevel = 0;

    /** Background of the selection bar under the page view. */
    protected Color selectionBarBackground = new Color(255, 255, 204);

    private final JPanel multiSelectPanel = new JPanel(new BorderLayout());
    private Object permissions;
    private boolean annotationMode = false;
    private boolean resizing = false;
    private Rectangle lastBounds;

    protected MultiSelect()
    {
        super();
    }

    /** Sets up the frame's own parts before the subclass builds its views. */
    protected final void initComponents()
    {
        getContentPane().setLayout(new BorderLayout());
        multiSelectPanel.setVisible(false);
        multiSelectPanel.setOpaque(false);
        refreshAppearance();
    }

    public JComponent getMultiSelectPanel()
    {
        return multiSelectPanel;
    }

    /** True while the annotation (marker) mode is on: clicks mark instead of select. */
    public boolean isAnnotationMode()
    {
        return annotationMode;
    }

    public void setAnnotationMode(boolean annotationMode)
    {
        this.annotationMode = annotationMode;
    }

    /** Takes the selection-bar colour of the current theme. */
    protected void refreshAppearance()
    {
        Color c = UIManager.getColor("selectionBarBackground");
        if (c != null) {
            selectionBarBackground = c;
        }
        multiSelectPanel.setBackground(selectionBarBackground);
    }

    /** Remembers the bounds before a programmatic resize, so that a relayout can tell it from the user's. */
    protected final void beginResize()
    {
        resizing = true;
        lastBounds = getBounds();
    }

    protected final boolean isResizing()
    {
        return resizing;
    }

    protected final void endResize()
    {
        resizing = false;
    }

    protected final Rectangle getBoundsBeforeResize()
    {
        return lastBounds;
    }

    /** The permissions of the user on this document (markers, notes); null means none beyond reading. */
    protected void applyPermissions(Object permissions)
    {
        this.permissions = permissions;
    }

    /** Markers may be set with an access level of at least 1 and any permissions given. */
    protected boolean markersEnabled()
    {
        return accessLevel > 0 && permissions != null;
    }

    /** Makes sure the page view has a size to lay out before the navigation runs. */
    protected void prepareNavigation()
    {
        if (getWidth() == 0 || getHeight() == 0) {
            Dimension d = getPreferredSize();
            setSize(Math.max(d.width, 400), Math.max(d.height, 300));
        }
        validate();
    }
}
