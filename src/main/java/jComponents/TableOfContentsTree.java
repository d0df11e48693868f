package jComponents;

import hu.skawa.hvgorac.kodex.KodexTreeCellRenderer;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import app.docview.DocumentFrame;
import app.comm.FilingEntry;
import app.paragraph.RangeMath;
import settings.ActionHandler;
import app.settings.ClickTimer;
import settings.NodeClickHandler;
import app.settings.Strings;
import base.ContentItem;
import citations.DateRange;
import lookandfeel.LicenseManager;

public final class TableOfContentsTree extends JTree implements NodeClickHandler, ActionHandler {
    /** Identifies the "EXPAND ALL" operation mode. */
    private static final int EXPAND_ALL_MODE = 0;
    /** Identifies the "EXPAND TOP" operation mode. */
    private static final int EXPAND_TOP_MODE = 1;
    /** Identifies the resize operation mode. */
    private static final int RESIZE_MODE = 2;
    /** Timer that handles the manual expansion/collapse feature. */
    ClickTimer clickHandler = new ClickTimer(this, 180);
    /** Guards the clearing and rebuilding of the nodes. */
    private Object lock = new Object();
    /** Reference to the parent document window. */
    DocumentFrame document;
    /** The document version the tree was last built from. */
    int lastVersion;
    /** The column widths used for sizing the tree. */
    ColumnWidths columnWidths;
    /** The default expansion level for initial expansion. */
    private static final int INITIAL_LEVEL = 2;
    /** The tooltip hint text of the nodes. */
    private static final String HINT_TEXT = "Duplaklikk az ideugráshoz!";
    /**
     * The sum of the horizontal insets.
     */
    private final int horizontalInsets = KodexTreeCellRenderer.INSETS.left + KodexTreeCellRenderer.INSETS.right;
    /**
     * If initial load - suppress resizing initially.
     */
    private boolean initialLoad = true;
    
    /**
     * Resizes the tree to fit all the visible nodes.
     */
    public final void resizeToContent() {
    	final Dimension fullSize = getFullSize();
    	double selectedWidth = fullSize.getWidth();
    	double selectedHeight = fullSize.getHeight();
    	if (!initialLoad)
    	scheduleResize(selectedWidth, selectedHeight);
    }
    
    /**
     * Schedules the resize.
     *
     * @param selectedWidth the selected width
     * @param selectedHeight the selected height
     */
    private void scheduleResize(final double selectedWidth, final double selectedHeight) {
    	document.setHidden(true);
    	TaskQueue.schedule(new ResizeTask(this,selectedWidth, selectedHeight), this, TableOfContentsTree.RESIZE_MODE);
    }
    
    /**
     * Applies the actual sizes.
     *
     * @param selectedWidth the selected width
     * @param selectedHeight the selected height
     */
    void applySize(final double selectedWidth, final double selectedHeight) {
    	int minWidth = columnWidths.getMinWidth();
    	
    	setPreferredSize(new Dimension((int) Math.max(minWidth,selectedWidth), (int) selectedHeight));
    	setSize(new Dimension((int) Math.max(minWidth,selectedWidth), (int) selectedHeight));
    	setMaximumSize(new Dimension((int) Math.max(minWidth,selectedWidth), (int) selectedHeight));
    	
    	revalidate();
    	repaint();
    }
    
    /**
     * Gets the tree size as if the selected node were expanded.
     *
     * @return the selected dimension
     */
    Dimension getSelectedDimension() {
    	return adjustForViewport(computeSize(getRootNode(), (ContentNode) getLastSelectedPathComponent(), null));
    }
    
    /**
     * Gets the tree size without the children of the selected node.
     *
     * @return the selected subtree size
     */
    Dimension getSelectedSubtreeSize() {
    	return adjustForViewport(computeSize(getRootNode(), null, (ContentNode) getLastSelectedPathComponent()));
    }
    
    /**
     * Gets the size of the currently expanded tree.
     *
     * @return the full size
     */
    private Dimension getFullSize() {
    	return adjustForViewport(computeSize(getRootNode(),null,null));
    }
    
    /**
     * Adjust for viewport.
     *
     * @param dimension the dimension
     * @return the dimension
     */
    private Dimension adjustForViewport(final Dimension dimension) {
    	if (columnWidths != null) {
    		final int viewingWidth = columnWidths.getWidth();
    		int gap = viewingWidth - horizontalInsets;
    		return new Dimension(
    				(int)(dimension.getWidth()-gap),
    				(int)dimension.getHeight());
    	} else {
    		return dimension;
    	}
    }
    
    /**
     * Computes the dimensions for the document tree.
     *
     * @param node the node
     * @param selected the node counted as expanded
     * @param withoutNode the node whose children are left out
     * @return the dimension
     */
    private Dimension computeSize(final ContentNode node, final ContentNode selected,
    		final ContentNode withoutNode) {
    	if (node == null) {
    		return new Dimension();
    	}
    	int width = (node == getRootNode()) ? 0 : node.getPreferredWidth();
    	int height = (node == getRootNode()) ? 0 : node.getPreferredHeight();
    	final TreePath path = new TreePath(node.getPath());
    	if (node != withoutNode && (node == selected || this.isExpanded(path))) {
    		Dimension size;
    		for (final Enumeration enm = node.children(); enm.hasMoreElements();) {
    			if ((size = computeSize((ContentNode) enm.nextElement(),selected, withoutNode)).getWidth()
    					> width) {
    				width = (int) size.getWidth();
    			}
    			height += (int) size.getHeight();
    		}
    	}
    	return new Dimension(width, height);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getToolTipText(final MouseEvent mouseEvent) {
    	if (getRowForLocation(mouseEvent.getX(), mouseEvent.getY()) == -1) {
    		return null;
    	}
    	final TreePath curPath = getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
    	final ContentNode curNode = (ContentNode) curPath.getLastPathComponent();
    	String result;
    	boolean fits = true;
    	if (getParent() instanceof JViewport) {
    		final JViewport viewport = (JViewport) getParent();
    		final int viewingWidth = columnWidths == null ? 0 : columnWidths.getWidth();
    		fits = curNode.getPreferredWidth() < viewport.getExtentSize().getWidth()
    		+ viewingWidth;
    	}
    	result = curNode.toString();
    	return formatTooltip(result, fits);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final Point getToolTipLocation(final MouseEvent event) {
    	return Strings.toolTipLocation(this, event);
    }
    
    /**
     * Builds the tooltip text.
     * @param nodeName the name of the current node.
     * @param fits true if the node fits into the view, so only the hint is shown.
     * @return the builded text.
     */
    private static String formatTooltip(final String nodeName, final boolean fits) {
    	if (fits) {
    		return HINT_TEXT;
    	} else {
    		final StringBuilder builder = new StringBuilder(HINT_TEXT); // #NON-NLS#
    		
    		return builder.append(" - ") // #NON-NLS#
    		.append(nodeName)
    		.toString();
    	}
    }
    
    /**
     * Constructs the tree with a dummy root node.
     *
     * @param columns the column widths object used for viewport management
     * @param doc the parent document window
     */
    public TableOfContentsTree(final ColumnWidths columns, final DocumentFrame doc) {
    	super(new DefaultTreeModel(new ContentNode("Tartalomjegyzék", 0)));
    	
    	clickHandler.start();
    	this.document = doc;
    	columnWidths = columns;
    	setToggleClickCount(100);
    	setEditable(false);
    	addTreeExpansionListener(new TreeExpansionHandler());
    	getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    	putClientProperty("JTree.lineStyle", "Angled"); // #NON-NLS#
    	setShowsRootHandles(true);
    	insertChild(createLoadingNode(), getRootNode(), 0);
    	getTreeModel().nodeStructureChanged(getRootNode());
    	ToolTipManager.sharedInstance().registerComponent(this);
    	Strings.bindKey(this, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,0),0);
    	Strings.bindKey(this, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,0),0);
    	addKeyListener(new TreeKeyListener(this));
    	addMouseListener(new TreeMouseListener(this));
    }
    
    /**
     * Updates the tree UI from current Look And Feel package.
     * Overridden to set the proper cell renderer.
     */
    @Override
    public final void updateUI() {
    	setCellRenderer(null);
    	super.updateUI();
    	if (getCellRenderer() == null) {
    		setCellRenderer(new ContentsCellRenderer(this,new DefaultTreeCellRenderer()));
    	} else if (!(getCellRenderer() instanceof ContentsCellRenderer)){
    		setCellRenderer(new ContentsCellRenderer(this,getCellRenderer()));
    	}
    }
    
    /**
     * Gets the root node of the tree.
     *
     * @return the root node
     */
	final ContentNode getRootNode() {
    	return (ContentNode) getTreeModel().getRoot();
    }
    
    /**
     * Gets the tree model.
     *
     * @return the document tree model
     */
    public final DefaultTreeModel getTreeModel() {
    	return (DefaultTreeModel) super.getModel();
    }

    /**
     * Gets the paths of all the expanded nodes.
     *
     * @param node the node
     * @param paths the paths of expanded nodes.
     * @return  the paths of expanded nodes, or empty list.
     */
    List collectExpandedPaths(final ContentNode node, final List paths) {
    	if (node.isExpanded()) {
    		paths.add(new TreePath(node.getPath()));
    	}
    	ContentNode child;
    	for (final Enumeration enm = node.children(); enm.hasMoreElements();) {
    		if (isExpanded(new TreePath((child = (ContentNode) enm.nextElement()).getPath()))) {
    			collectExpandedPaths(child, paths);
    		}
    	}
    	return paths;
    }
    
    /**
     * Expands tree to specific node.
     *
     * @param path the node path that should be expanded.
     */
    void expandToPath(final TreePath path) {
    	final int len = path.getPath().length;
    	boolean found = true;
    	ContentNode base = getRootNode();
    	ContentItem current, target;
    	
    	for (int i = 1; found && i < len; ++i) {
    		found = false;
    		for (final Enumeration enm = base.children(); enm.hasMoreElements();) {
    			final ContentNode child = (ContentNode) enm.nextElement();
    			current = (ContentItem) child.getUserObject();
    			target = (ContentItem) ((ContentNode) path.getPath()[i]).getUserObject();
    			if (current != null && target != null
    				&& (current.getId() == target.getId()
    				|| current.toString().equals(target.toString()))) {
    				found = true;
    				base = child;
    				break;
    			}
    		}
    	}
    	final TreePath newPath = new TreePath(base.getPath());
    	if (!isExpanded(newPath)) {
    		expandPath(newPath);
    		base.setExpanded(true);
    	}
    }
    
    /**
     * Finds the node corresponding to the specified path.
     *
     * @param path the path of the node to look for
     * @return the found node
     */
    private ContentNode findNodeForPath(final TreePath path) {
    	final int len = path.getPath().length;
    	boolean found = true;
    	ContentNode base = getRootNode();
    	for (int i = 1; found && i < len; ++i) {
    		found = false;
    		for (final Enumeration en = base.children(); en.hasMoreElements();) {
    			final ContentNode child = (ContentNode) en.nextElement();
    			final ContentItem current = (ContentItem) child.getUserObject();
    			final ContentItem target = (ContentItem) ((ContentNode) path.getPath()[i]).getUserObject();
    			if (current != null && target != null
    				&& (current.getId() == target.getId()
    				|| current.toString().equals(target.toString()))) {
    				found = true;
    				base = child;
    				break;
    			}
    		}
    	}
    	return base;
    }
    
    /**
     * Creates the "loading" placeholder node.
     *
     * @return the new instance of the loading node
     */
    private static ContentNode createLoadingNode() {
    	return new ContentNode("Betöltés...", 3);
    }
    
    /**
     * Gets the selected node if there is one.
     *
     * @return the selected node in the document tree
     */
    public final ContentNode getSelectedNode() {
    	return (ContentNode) getLastSelectedPathComponent();
    }

    /**
     * Inserts a new child to the given node.
     *
     * @param node the node to insert
     * @param parent the parent node
     * @param index the index of the child entry
     */
    private void insertChild(final ContentNode node, final ContentNode parent, final int index) {
    	getTreeModel().insertNodeInto(node, parent, index);
    }

    /**
     * Schedules a refresh of the tree.
     *
     * @param expand whether to expand all nodes instead of the first two levels after the refresh.
     */
    public final void reload(final boolean expand) {
    	TaskQueue.enqueue(new RefreshTask(this, expand));
    }
    
    /**
     * Clears all the children of the specified node.
     *
     * @param node the node to investigate
     * @param dropUserObjects if to set the user object of the node to null
     */
    void clearChildren(final ContentNode node, final boolean dropUserObjects) {
    	if (node == null || node.getChildCount() == 0) {
    		return;
    	}
    	if (dropUserObjects) {
    		node.setUserObject(null);
    	}
    	synchronized(lock) {
			try {
				for (final Enumeration enm = node.children(); enm.hasMoreElements();) {
					clearChildren((ContentNode) enm.nextElement(), dropUserObjects);
				}
				node.removeAllChildren();
			} catch (NoSuchElementException e) {
			}
		}
    }
    
    /**
     * Creates the actual nodes and inserts them to the tree structure.
     */
    synchronized void rebuildTree() {
    	synchronized(lock) {
		    final ContentNode[] nodes = new ContentNode[20];
		    short span = RangeMath.getCurrentSpan();
		    int entries=0;
		    DateRange range = document.getSelectedSection();
		    nodes[1] = getRootNode();
	    	final Map termMap;
	    	termMap = range == null ? new HashMap()
	    		: FilingEntry.selectEntries(
	    		document.getCurrentLink().getDocument().getPages(),
	    		range.getFrom(), range.getTo(), range.isUncertain());
			final Map storageMap = new HashMap();
			try {
			    for (ContentItem iterator : (Vector<ContentItem>) document.getCurrentLink().getDocument().getPages()) {
			    	try {
						if (!LicenseManager.isAllowed(iterator, new byte[]{})) {
							if (!iterator.isHidden()) {
				            	if (LicenseManager.isInRange(iterator,span, range, false)) {
				            		if (!LicenseManager.isRestricted(iterator)) {
				            			if (LicenseManager.checkKey(iterator.getKey(), true)) {
				            				final short level = iterator.getLevel();
					            			final ContentNode parentNode =
					            				(level == 1)
				                                ? getRootNode() : nodes[level - 1];
					            			ContentNode added = (ContentNode) storageMap.get(iterator);
					            			if (added != null) {
						                            added.setCount(iterator.getCount());
						                            nodes[level] = added;
					            			} else {
			    			                    added = new ContentNode(iterator, level + 1);
			    			                    //Insert just at the end.
			    			                    insertChild(added, parentNode, parentNode.getChildCount());
			    			                    ++entries;
			    			                    nodes[level] = added;
			    			                    
			    			                    ContentItem added1 = (ContentItem) termMap.get(iterator);
			    			                    if (added1 != null) {
			    			                        storageMap.put(added1, added);
			    			                    }
			    			                }
				            			}
					            	}
				            	}
							}
			            }
			    	} catch (Exception e) {
			    		Strings.logError(e);
			    	}
			    }
			} catch (Exception e) {
				Strings.logError(e);
			}		    
			columnWidths.updateEmptyState(entries == 0);
			initialLoad = false; //Finished the initial load
    	}
    }
    
    /**
     * Clears the tree completely.
     */
    public final void refreshTree() {
    	clearChildren(getRootNode(), true);
		getTreeModel().nodeStructureChanged(getRootNode());
		clickHandler.stopTimer();
    }
    
    /**
     * Expands the entire tree.
     */
    public final void expandAll() {
    	document.setHidden(true);
    	TaskQueue.schedule(new ExpandAllTask(this),this,EXPAND_ALL_MODE);
    }
    
    /**
     * Expands all the paths in the tree.
     */
    void expandAllNow() {
    	setExpandedToDepth(getRootNode(), Integer.MAX_VALUE, false);
    }
    
    /**
     * Expands only the first two levels of the tree.
     */
    public final void expandTopLevel() {
    	document.setHidden(true);
    	TaskQueue.schedule(new ExpandTopLevelTask(this),this,EXPAND_TOP_MODE);
    }
    
    /**
     * Collaps the tree to its top level.
     */
    public final void collapseTopLevel() {
    	document.setHidden(true);
    	TaskQueue.schedule(new CollapseTopLevelTask(this),this,EXPAND_TOP_MODE);
    }
    
    /**
     * Expands the tree to the second level.
     */
    void expandToLevelTwo() {
		setExpandedToDepth(getRootNode(), INITIAL_LEVEL, false);
    }
    
    /**
     * Sets the expansion state of a path to be expanded or
     * collapsed up to the specified depth.
     *
     * @param node the node to evaluate
     * @param depth the current depth
     * @param onlyHigherLevel if to skip the nodes marked as expandable
     */
    void setExpandedToDepth(final ContentNode node, final int depth,
    		final boolean onlyHigherLevel) {
    	if (node == null || node.getChildCount() == 0
    		|| (onlyHigherLevel && node.isExpanded())) {
    		return;
    	}
    	for (final Enumeration enm = node.children();enm.hasMoreElements();) {
    		setExpandedToDepth((ContentNode) enm.nextElement(), depth - 1, onlyHigherLevel);
    	}
    	final TreePath path = new TreePath(node.getPath());
    	if (depth > 0) {
    		if (isExpanded(path)) {
    			return;
    		}
    		expandPath(path);
    	} else {
    		collapsePath(path);
    	}
    }
    
    @Override
    public final void handleNodeClick(final DefaultMutableTreeNode node) {
    	Strings.beginUpdate(this);
    	//when a node has items switch the current state
    	if (node.getChildCount() != 0
    		&& getLastSelectedPathComponent() == node) {
	    	final TreePath path = new TreePath(node.getPath());
	        final boolean expanded = isExpanded(path);
	        ((ContentNode)node).setExpanded(!expanded);
			if (expanded) {
				collapsePath(path);
			} else {
				expandPath(path);
			}
    	}
    	Strings.endUpdate(this);
    }
    
    /**
     * Handles the mode setting.
     *
     * @param mode the mode type
     */
    private void handleMode(final Integer mode) {
    	if (mode != null) {
	    	switch (mode.intValue()) {
	    		case EXPAND_ALL_MODE:
	    		case EXPAND_TOP_MODE:
	    			resizeToContent();
	    			break;
	    		case RESIZE_MODE:
	    			TaskQueue.submit(new ShowDocumentTask(this));
	    			break;
	    	}
    	}    		
    }
    
	@Override
	public final void handleAction(final Object object) {
    	handleMode((Integer)object);
	}
	
    /**
     * Gets the model of the tree.
     *
     * @return the tree model
     */
    @Override
    public final TreeModel getModel() {
    	return getTreeModel();
    }
}
