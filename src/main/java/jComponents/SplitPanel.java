package jComponents;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

/** The split of a document window: the outline (table of contents) on the left, the page view on the right. */
public class SplitPanel extends JSplitPane
{
    private static final int SIDE_WIDTH = 260;
    private final Object owner;
    private int lastDivider = SIDE_WIDTH;

    public SplitPanel(Object owner)
    {
        super(JSplitPane.HORIZONTAL_SPLIT);
        this.owner = owner;
        setOneTouchExpandable(true);
        setContinuousLayout(true);
        setDividerLocation(SIDE_WIDTH);
        setBorder(null);
    }

    public void setMinimumSideSize(Dimension size)
    {
        Component left = getLeftComponent();
        Component right = getRightComponent();
        if (left instanceof JComponent) {
            ((JComponent) left).setMinimumSize(new Dimension(0, size.height));
        }
        if (right instanceof JComponent) {
            ((JComponent) right).setMinimumSize(size);
        }
    }

    /** Shows (true) or folds away (false) the left side. */
    public void setSideExpanded(boolean expanded)
    {
        if (expanded) {
            setDividerLocation(lastDivider > 20 ? lastDivider : SIDE_WIDTH);
        } else {
            if (getDividerLocation() > 20) {
                lastDivider = getDividerLocation();
            }
            setDividerLocation(0);
        }
    }

    public void setDividerVisible(boolean visible)
    {
        setSideExpanded(visible);
    }

    public void setSideVisible(boolean visible)
    {
        setSideExpanded(visible);
    }

    /** The width the left side and the divider take from the window. */
    public int getExtraWidth()
    {
        return Math.max(0, getDividerLocation()) + getDividerSize();
    }

    @Override
    public void setLeftComponent(Component comp)
    {
        super.setLeftComponent(comp);
        setDividerLocation(lastDivider);
    }
}
