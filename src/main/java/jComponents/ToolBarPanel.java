package jComponents;

import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.JToolBar;

/** The toolbar row of a document window: the main toolbar on the left, the given right toolbar on the right. */
public class ToolBarPanel extends JPanel
{
    private final JToolBar right;

    public ToolBarPanel(JToolBar right, LayoutManager layout)
    {
        super(layout);
        this.right = right;
    }

    public JToolBar getRightToolBar()
    {
        return right;
    }
}
