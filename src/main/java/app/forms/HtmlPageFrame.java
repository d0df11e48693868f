package app.forms;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyVetoException;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.BorderFactory;

import jComponents.PaneView;
import jComponents.SearchBar;

/**
 * A page window with a toolbar and a header line above the page and a find/marker bar below it.
 * The subclass sets contentPanel (its link pane) and bottomPanel after the constructor, builds the
 * page in buildHtml and reloads it with refreshTree.
 */
public abstract class HtmlPageFrame extends BaseFrame
{
    /** Size of the toolbar's icon buttons. */
    protected static final Dimension buttonSize = new Dimension(28, 28);

    protected LinkHtmlPane contentPanel;
    protected final JScrollPane scrollPane = this.pageBody;
    protected SearchBar bottomPanel;
    protected final JToolBar toolBar = new JToolBar();
    /** Text shown in the header line above the page; may be null. */
    protected String headerText;

    private final JLabel headerLabel = new JLabel();
    private boolean levelChanged;
    private int currentLevel = -1;

    protected HtmlPageFrame(String pageFile, boolean closable)
    {
        super(pageFile, closable);
        this.toolBar.setFloatable(false);
        this.headerLabel.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
        // the toolbar's parent is the content pane, so subclasses can put a bar below the page
        getContentPane().add(this.toolBar, BorderLayout.NORTH);
        this.pageBody.setColumnHeaderView(this.headerLabel);
        // the default place: the desktop's left part, its full height
        java.awt.Dimension desk = lookandfeel.MainFrame.getDesktop() == null ? null : lookandfeel.MainFrame.getDesktop().getSize();
        int w = desk == null || desk.width <= 0 ? 900 : Math.min(900, desk.width - 40);
        int h = desk == null || desk.height <= 0 ? 700 : desk.height - 40;
        setBounds(20, 20, w, h);
    }

    /** The page view is the subclass's contentPanel, made after this constructor. */
    @Override
    protected PaneView createView()
    {
        return null;
    }

    @Override
    protected PaneView getView()
    {
        return this.contentPanel;
    }

    /** Builds the page's HTML. */
    protected abstract String buildHtml();

    @Override
    protected final String buildContent()
    {
        return buildHtml();
    }

    /**
     * Builds and shows the page again. With keepPosition the view stays where it was, unless the
     * shown tree level changed since the last load; a new level starts at the top.
     */
    public void refreshTree(boolean keepPosition)
    {
        boolean keep = keepPosition && !this.levelChanged;
        this.levelChanged = false;
        loadPage(keep);
    }

    /** Shows the page's HTML and the header text. */
    public void showHtml(String html)
    {
        setContent(html);
    }

    @Override
    public void setContent(String html)
    {
        this.headerLabel.setText(this.headerText == null ? "" : this.headerText);
        this.headerLabel.setVisible(this.headerText != null && !this.headerText.isEmpty());
        super.setContent(html);
    }

    /** Notes the link index of the tree level about to be shown. */
    public void setCurrentLevel(int level)
    {
        this.levelChanged = level != this.currentLevel || level == -1;
        this.currentLevel = level;
    }

    public int getCurrentLevel()
    {
        return this.currentLevel;
    }

    public boolean hasSelection()
    {
        return isSelected();
    }

    /** Selects the window; a veto leaves it as it is. */
    @Override
    public void setSelected(boolean selected)
    {
        try {
            super.setSelected(selected);
        } catch (PropertyVetoException e) {
            // the window refused the selection
        }
    }
}
