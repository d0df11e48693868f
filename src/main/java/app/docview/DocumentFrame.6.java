package app.docview;

import base.ContentItem;
import base.Context;
import base.Hyperlink;
import base.LinkRegion;
import base.LinkType;
import base.Location;
import base.ViewModel;
import citations.ChangeSet;
import citations.DateRange;
import citations.Owner;
import citations.TimeStateChooser;
import enter.AppStart;
import icons.ImageLoader;
import jComponents.AnnotationPanel;
import jComponents.ComparisonPanel;
import jComponents.HistoryControl;
import jComponents.HtmlPanel;
import jComponents.IconButton;
import jComponents.Overlay;
import jComponents.SplitPanel;
import jComponents.ToolBarPanel;
import jComponents.ToolTipToggleButton;
import lookandfeel.LicenseManager;
import lookandfeel.ThemeColors;
import pages.Comparison;
import pages.LineLayout;
import pages.Navigator;
import settings.ButtonStyle;
import settings.SettingsStore;
import app.settings.AppSettings;
import app.settings.IdOption;
import app.settings.Strings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class DocumentFrame extends AbstractPageView {
	private static long refreshDelay = 30000L;
	private static final int CHUNK_SIZE = 200;
	private static final int BORDER_GAP = 8;
	private static int FONT_SIZE = 13;
	ViewModel controller;

	Owner docModel = null;
	private DateRange pendingLocation = null;
	HtmlPanel contentPane2 = new HtmlPanel();
	HtmlPanel footerBar = new HtmlPanel();
	HtmlPanel sidePanel = new HtmlPanel(this);
	SplitPanel splitPane;
	private JPanel topPanel = new JPanel(new BorderLayout());
	private JPanel centerPanel = new JPanel(new GridBagLayout());
	JPanel contentPanel2 = new JPanel(new GridBagLayout());
	private boolean locked = false;
	private Overlay overlay = null;
	JScrollBar scrollBar = new DocScrollBar(this);
	private JScrollBar horizontalScrollBar = new JScrollBar(0);
	Navigator docManager = null;

	// Index from which the page lookup starts
	private int searchStart = 0;
	JEditorPane contentPane;
	private JScrollPane documentScroll = new JScrollPane();
	private JPanel bottomPanel;
	AnnotationPanel annotations;
	private ComparisonPanel comparisonView;
	JToolBar rightToolBar = new JToolBar();
	ToolBarPanel barPanel = new ToolBarPanel(rightToolBar, new BorderLayout());
	HistoryControl history = new HistoryControl();
	JToggleButton favoriteToggle = new ToolTipToggleButton(new ImageLoader("add_favorite.png"),
			new ImageLoader("remove_favorite.png"));
	JToggleButton monitorToggle = new ToolTipToggleButton(new ImageLoader("add_change_monitoring.png"),
			new ImageLoader("remove_change_monitoring.png"));
	private IconButton backButton = new IconButton(new ImageLoader("bt302.png"));
	private IconButton paragraphButton = new IconButton(new ImageLoader("paragraph.png"));
	JCheckBox compareCheckBox = new JCheckBox(compareCheckBoxText());
	JCheckBox includeNotesBox = new JCheckBox("Kijel\u00f6lt r\u00e9szek megjegyz\u00e9se");
	private JMenuItem prevChangeItem = new JMenuItem("");
	private JMenuItem nextChangeItem = new JMenuItem("K\u00f6vetkez\u0151 v\u00e1ltoz\u00e1sra ugr\u00e1s");
	private JPanel searchHolder = new JPanel(new BorderLayout());
	private JLabel titleLabel = new JLabel();
	private JLabel totalLabel = new JLabel();
	private JLabel statusLabel = new JLabel();
	JPanel contentPanel = new JPanel(new BorderLayout());
	ViewKind frameType;
	private final Object lock = new Object();
	private Location currentDocument;
	private boolean closed = false;
	boolean dirty = false;
	boolean pendingRefresh = false;

	private static final String BACK_STATE_FORMAT = "<html><p>Visszaugr\u00e1s erre az id\u0151\u00e1llapotra: %s (ide kattint\u00e1s vagy BAL ny\u00edl)</p></html>";
	private static final String BACK_COMPARE_FORMAT = "<html><p>Visszaugr\u00e1s erre az \u00f6sszehasonl\u00edt\u00e1sra: [%s] \u00e9s [%s] (ide kattint\u00e1s vagy BAL ny\u00edl)</p></html>";
	private static final int MAX_HISTORY = 80;
	private static final String MODE_KEY = "";
	private static final String PRE_1990_NOTE = "1990. \u00e9v el\u0151tti id\u0151\u00e1llapotban";
	private static final String UP_ICON = "chup.png";
	private static final String UP_ICON_INACTIVE = "chup_inactive.png";
	private static final String DOWN_ICON = "chDown.png";
	private static final Map LINK_IMAGE_MAP = new LinkImageMap();

	private boolean isLawOrTemplateFrame() {
		return frameType == ViewKind.LAW_DOCFRAME || frameType == ViewKind.DOCXTEMPLATE_DOCFRAME;
	}

	private boolean shouldShowMonitoring() {
		return isLawOrTemplateFrame()
				&& (compareCheckBox.isSelected()
						|| !pendingRefresh && AppStart.instance().getSession().getSettings().isCompareByDefault());
	}

	public final void refreshView() {
		try {
			setHidden(true);
			applyBounds();
			// The top visible page in the panel
			int currentPageIndex = docManager.pageIndexAt(scrollBar.getValue());

			List pages = docManager.getContext().getPages();
			SettingsStore settings = AppStart.instance().getSession().getSettings();
			boolean isText = false;
			for (ButtonStyle buttonStyle : (Collection<ButtonStyle>) settings.getButtonStyles()) {
				if (buttonStyle != ButtonStyle.ICON_ONLY) {
					isText = true;
					break;
				}
			}
			if (isText) {
				// Find the selected section
				controller.setDocumentId(((Comparison) pages.get(currentPageIndex))
						.getItems()[0].getId());
				controller.setSectionId(docManager.getContext().getSectionId());
			} else {
				Comparison pageAtScroll = null;
				int pageCount = pages.size();
				// Try to select the next page that has a section
				int pageIndex = currentPageIndex;
				search: for (; pageIndex < pageCount; pageIndex++) {
					for (ContentItem item : ((Comparison) pages
							.get(pageIndex)).getItems()) {
						if (item.getId() >= 0) {
							break search;
						}
					}
				}
				if (pageIndex == pageCount) {
					// Search for the previous page that has a section
					search: for (pageIndex = currentPageIndex - 1; pageIndex >= 0; pageIndex--) {
						for (ContentItem item : ((Comparison) pages
								.get(pageIndex)).getItems()) {
							if (item.getId() >= 0) {
								break search;
							}
						}
					}
				}
				if (pageIndex >= 0 && pageIndex < pageCount) {
					pageAtScroll = ((Comparison) pages.get(pageIndex));
					for (ContentItem item : pageAtScroll.getItems()) {
						if (item.getId() > 0) {
							controller.setDocumentId(item.getId());
							break;
						}
					}
				}
			}
		} catch (Exception exception) {
			Strings.logError(exception);
		} finally {
			handleEvent(DocEvent.VIEW_REFRESH);
		}
	}

	public final void reloadView(boolean z, boolean z2) {
		reloadViewWithPosition(z, z2, !z);
	}

	public final void reloadViewWithPosition(boolean z, boolean z2, boolean record) {
		Context context = docManager.getContext();
		List relatedItems = controller.getRelatedItems();
		docManager.setPaintEnabled(false);
		docModel.resetHighlights();
		docModel.resetSearch();
		if (record) {
			recordCurrentPosition();
		}
		if (!z) {
			reloadCurrentChange(true);
		}
		if (z2) {
			context.reset();
		}
		if (applyMatches(relatedItems)) {
			setNavigationVisible(true);
			controller.setSelectedItems(new LinkedList(getSelectedItems()));
			includeNotesBox.setSelected(true);
		}
		docManager.setLoaded(true);
		docManager.repaintPages();
	}

	final boolean restoreTarget() {
		boolean restored;
		if (!Strings.isEmpty(controller.getTargetAnchor())) {
			ContentItem matchedItem;
			if ((matchedItem = docModel.findByAnchor(controller
					.getTargetAnchor())) != null) {
				controller.setDocumentId(matchedItem.getId());
				restored = true;
			} else {
				showStatus("Ebben a n\u00e9zetben nincsen "
						+ describeLocation(controller.getTargetAnchor(), controller.getProductCode())
						+ " !");
				restored = false;
			}
			controller.setTargetAnchor((String) null);
		} else {
			restored = false;
		}
		return restored;
	}

	private void showStatusLater(String message) {
		setHidden(true);
		SwingUtilities.invokeLater(new DelayedStatusTask(this, message));
	}

	public final void showStatus(String message) {
		SwingUtilities.invokeLater(new StatusTask(this, message));
	}

	private Comparison findNextChange(ContentItem baseItem, DateRange dateRange) {
		if (!LicenseManager.isValidIn(baseItem, dateRange,
				controller.isHintsEnabled())) {
			return null;
		}
		Context context = docManager.getContext();
		Vector matchingItems = new Vector();
		// Items that end before the start of the range
		Collection filteredItems = new LinkedList();
		Vector pageSections;
		int totalPages = (pageSections = context
				.getDocument().getItems()).size();
		int startIndex = pageSections.indexOf(baseItem);
		if (LicenseManager.isGrouped(baseItem)
				|| LicenseManager.hasFlags(baseItem, new byte[0])) {
			boolean flag = LicenseManager.isGrouped(baseItem);
			for (int index = startIndex - 1; index >= 0; index--) {
				ContentItem prevItem = (ContentItem) pageSections.get(index);
				boolean grouped = LicenseManager.isGrouped(prevItem);
				boolean valid = LicenseManager.isValidIn(prevItem, dateRange,
						controller.isHintsEnabled());
				if (valid && grouped) {
					flag = true;
					startIndex = index;
				} else if (valid || flag) {
					break;
				}
			}
		}
		short lastKind = -1;
		for (int index = startIndex; index < totalPages; index++) {
			ContentItem currentItem = (ContentItem) pageSections.get(index);
			boolean grouped = LicenseManager.isGrouped(currentItem);
			if (LicenseManager.isValidIn(currentItem, dateRange,
					controller.isHintsEnabled())) {
				short kind = (short) currentItem.getKind();
				if (!matchingItems.isEmpty()
						&& LicenseManager.isBreakKind(kind, true)
						|| kind == lastKind) {
					break;
				}
				matchingItems.add(currentItem);
				lastKind = kind;
				if (!grouped) {
					break;
				}
			} else {
				if (currentItem.getEndDate() < dateRange.getStart()) {
					filteredItems.add(currentItem);
				}
			}
		}
		if (matchingItems.isEmpty()) {
			return null;
		}
		return new Comparison(matchingItems, context, filteredItems);
	}

	private void reloadCurrentChange(boolean z) {
		Context context = docManager.getContext();
		ChangeSet entries;
		if ((entries = docManager.getContext().getDocument().getChangeSet()) != null) {
			entries.reset();
		}
		context.getPages().clear();
		LicenseManager.rebuildPages(context, true);
		refreshNavigation(true);
		overlay.reset();
		updateExternalButtons();
		if (docManager.getContext().getPages().size() == 0) {
			refreshNavigation(true);
		}
		if (docManager.getContext().getLocation() == null) {
			setScrollOffset(0);
			docManager.repaintPages();
		} else {
			showLocation(docManager.getContext().getLocation());
			if (pendingLocation != null) {
				pendingLocation = null;
			}
		}
		scrollBar.requestFocus();
	}

	public final void handleEvent(DocEvent event) {
		if (docModel != null && frameType == ViewKind.LAW_DOCFRAME) {
			history.setEnabled(frameType == ViewKind.LAW_DOCFRAME
					&& LicenseManager.isHistoryAllowed());
			Context context = docManager.getContext();
			switch (event) {
			default:
				break;
			case TIMESTATE_CHANGED:
				updateToolbarState(false);
				history.update(context);
				if (docModel.getContext()
						.needsTimeStateChoice()) {
					TimeStateChooser.show(docModel, 0, false);
				} else {
					if (context.isKeepPosition()) {
						context.setKeepPosition(false);
						int currentPageIndex = docManager
								.pageIndexAt(scrollBar.getValue());
						Comparison comparison = (Comparison) context.getPages().get(
								currentPageIndex);
						// Find the next section
						DateRange dateRange = context.getDateRange();
						int selectedDocumentId = comparison.getItems()[0]
								.getId();
						List documentList = docManager.getContext().getDocument().getItems();
						ContentItem itemToRestore = null;
						for (int documentIndex = 0, totalDocuments = documentList
								.size(); documentIndex < totalDocuments; documentIndex++) {
							if (((ContentItem) documentList.get(documentIndex))
									.getId() == selectedDocumentId) {
								int selectedDocumentIndex = documentIndex;
								boolean hintsEnabled = controller.isHintsEnabled();
								while (documentIndex < totalDocuments
										&& !LicenseManager.isValidIn(
														(ContentItem) documentList.get(documentIndex),
														dateRange, hintsEnabled)) {
									++documentIndex;
								}
								if (documentIndex == totalDocuments) {
									for (documentIndex = selectedDocumentIndex - 1; documentIndex >= 0
											&& !LicenseManager
													.isValidIn((ContentItem) documentList
															.get(documentIndex),
															dateRange,
															hintsEnabled); documentIndex--) {
										;
									}
									if (documentIndex >= 0) {
										itemToRestore = (ContentItem) documentList
												.get(documentIndex);
									}
								} else {
									itemToRestore = (ContentItem) documentList
											.get(documentIndex);
								}
								break;
							}
						}
						context.setAnchorItem(itemToRestore);
						reloadViewWithPosition(false, true,
								context.getLocation() == null);
					} else {
						if (currentDocument != null) {
							context.setLocation(currentDocument);
						}
						reloadViewWithPosition(false, true,
								currentDocument == null);
						currentDocument = null;
					}
					AppStart.instance().getMonitorService().timeStateChanged(context.getDocument(),
							docModel);
				}
				applyMatches(controller.getRelatedItems());
				break;
			case ACTIVATE:
				AppStart.instance().activate(this);
				break;
			case VIEW_REFRESH:
				try {
					if (docModel.needsRefresh()) {
						docModel.setRefreshed(true);
						applyMatches(controller.getRelatedItems());
					} else {
						setHidden(false);
					}
				} catch (Exception exception) {
					Strings.logError(exception);
				}
				break;
			}
		}
	}

	final void updateScrollState(boolean z) {
		if (frameType != ViewKind.HTMLVIEWER_DOCFRAME
				&& frameType != ViewKind.DOCXTEMPLATE_DOCFRAME) {
			if (scrollBar.getMaximum() - docManager.getHeight() < scrollBar
					.getValue()) {
				setScrollOffset(scrollBar.getMaximum()
						- docManager.getHeight());
			}
			// Move up or down one full screen
			scrollBar.setBlockIncrement(docManager.getHeight());
			scrollBar.setVisibleAmount(docManager.getHeight());
			if (docManager.getHeight() >= scrollBar
					.getMaximum()) {
				setScrollOffset(scrollBar.getMaximum());
				scrollBar.setEnabled(false);
			} else {
				scrollBar.setEnabled(true);
			}
			if (docModel != null) {
				docManager.getContext().updateLayout();
			}
			if (annotations != null && annotations.isVisible()) {
				updateLeftBorder();
			}
			if (z) {
				Comparison comparison = null;
				int pageOffset = 0;
				if (!dirty || !locked) {
					// Save the currently displayed page
					int currentScroll = scrollBar.getValue();
					if ((comparison = currentPageAtScroll()) != null) {
						pageOffset = dirty ? 0
								: currentScroll - comparison.getTop();
					}
				}
				docManager.relayout();
				if (comparison != null) {
					showPageAt(comparison, pageOffset);
				}
			}
		}
		locked = false;
	}

	final Comparison currentPageAtScroll() {
		return docManager != null ? docManager
				.pageAt(dirty ? scrollBar.getValue() + getScrollValue()
						: scrollBar.getValue())
				: null;
	}

	public final boolean hasLoadedDocument() {
		return docModel != null && docModel.isLoaded();
	}

	@Override
	protected final void closeFrame() {
		closed = true;
		if (docManager != null) {
			docManager.release();
		}
		if (frameType == ViewKind.LAW_DOCFRAME && docModel != null) {
			docModel.close();
		}
		if (splitPane != null) {
			splitPane.removeAll();
		}
		if (overlay != null) {
			overlay.removeAll();
		}
		if (searchHolder != null) {
			searchHolder.removeAll();
		}
		if (topPanel != null) {
			topPanel.removeAll();
		}
		getRootPane().removeAll();
		sidePanel = null;
		annotations = null;
		comparisonView = null;
		docManager = null;
		topPanel = null;
		splitPane = null;
		overlay = null;
		try {
			finalize();
		} catch (Throwable ignored) {
		}
		AppStart.instance().unregister(this);
	}

	private void releaseResources() {
		if (docManager != null) {
			docManager.release();
		}
		if (frameType == ViewKind.LAW_DOCFRAME && docModel != null) {
			docModel.close();
		}
		if (splitPane != null) {
			splitPane.removeAll();
		}
		if (overlay != null) {
			overlay.removeAll();
		}
		if (searchHolder != null) {
			searchHolder.removeAll();
		}
		if (topPanel != null) {
			topPanel.removeAll();
		}
		getRootPane().removeAll();
		sidePanel = null;
		annotations = null;
		comparisonView = null;
		docManager = null;
		topPanel = null;
		splitPane = null;
		overlay = null;
		try {
			finalize();
		} catch (Throwable ignored) {
		}
		AppStart.instance().unregister(this);
	}

	@Override
	protected void finalize() {
		contentPane = null;
		documentScroll = null;
		bottomPanel = null;
		searchHolder = null;
		titleLabel = null;
		totalLabel = null;
		statusLabel = null;
		horizontalScrollBar = null;
		docModel = null;
	}

	public final void updateLayoutWidth(boolean z) {
		Context context = docManager.getContext();
		LineLayout layout = pageLayout();
		int width = docManager.getWidth()
				- docManager.getLeftMargin()
				- docManager.getRightMargin();
		if (z && context.getPages().isEmpty()) {
			layout.setInitialWidth(width);
		}
		if (width != context.getLayoutWidth()) {
			layout.layoutPages(docManager.getLeftMargin(), width, false);
		}
		layout.updatePositions(0);
		updateHorizontalScroll();
	}

	private void updateHorizontalScroll() {
		if (docManager != null && docManager.getContext() != null) {
			int overflow = docManager.getContext().getContentWidth()
					+ docManager.getLeftMargin()
					+ docManager.getRightMargin()
					- docManager.getWidth();
			int scrollMax = overflow > 0 ? overflow : 0;
			horizontalScrollBar.setMaximum(scrollMax);
			horizontalScrollBar.setEnabled(scrollMax > 0);
		}
	}

	public final boolean jumpToLocation(int documentId, int sectionId) {
		boolean itemMissing = true;
		controller.setDocumentId(documentId);
		controller.setJumpPending(true);
		controller.setSectionId(sectionId);
		// Get the range from before reload
		DateRange previousRange = docManager.getContext().getDateRange();
		Iterator documentIterator = docManager.getContext().getDocument().getItems()
				.iterator();
		while (documentIterator.hasNext()) {
			ContentItem item;
			if ((item = ((ContentItem) documentIterator
					.next())).getId() == documentId) {
				itemMissing = false;
				break;
			}
		}
		if (itemMissing) {
			return false;
		}
		prepareNavigation();
		updateNavigation();
		if (previousRange != docManager.getContext().getDateRange()) {
			reloadViewWithPosition(false, true, false);
		} else {
			showLocation(docManager.getContext().getLocation());
		}
		return true;
	}

	private void selectPage(int pageIndex) {
		showDocumentPage(docManager.itemAt(pageIndex));
	}

	private void showPage(Comparison page) {
		if (page != null) {
			showPageAt(page, 0);
		}
	}

	public final void clearLinks() {
		updateLinks((Comparison) null);
	}

	public final void updateLinks(Comparison page) {
		Set addLinks = new HashSet();
		for (Comparison pageComparison : (List<Comparison>) docModel.getContext().getPages()) {
			LinkType linkType;
			if ((linkType = pageComparison
					.getLinkType()) != null) {
				addLinks.add(linkType);
			}
		}
		if (!addLinks.isEmpty()) {
			ClassLoader classLoader = getClass().getClassLoader();
			String content = Strings.readResource(this,
					"/" + ThemeColors.getResourceRoot()
							+ "/DocumentReverseLinks.html");
			String closeIcon = classLoader.getResource(ThemeColors.getResourceRoot()
					+ "/images/panelclose.gif").toString();
			String up = classLoader.getResource(ThemeColors.getResourceRoot()
					+ "/images/n_active_up.png").toString();
			String down = classLoader.getResource(ThemeColors.getResourceRoot()
					+ "/images/n_active_down.png").toString();
			for (Map.Entry property : (Set<Map.Entry>) LINK_IMAGE_MAP.entrySet()) {
				IdOption option = (IdOption) property
						.getValue();
				String state = addLinks.contains(property
						.getKey()) ? "active" : "inactive";
				String format = (String) option.getFirst();
				String placeholder = (String) option.getSecond();
				String upFileName = String.format(format, state, "");
				String downFileName = String.format(format, state, "down");
				content = content.replace((CharSequence) String.format(placeholder, ""),
						(CharSequence) classLoader.getResource(ThemeColors.getResourceRoot()
										+ "/images/" + upFileName)
								.toString());
				content = content.replace((CharSequence) String.format(placeholder, "DOWN"),
						(CharSequence) classLoader.getResource(ThemeColors.getResourceRoot()
										+ "/images/" + downFileName)
								.toString());
			}
			content = content.replace("-*IMAGE_CLOSE*-", closeIcon);
			content = content.replace("-*IMAGE_N_UP*-", up);
			content = content.replace("-*IMAGE_N_DOWN*-", down);
			footerBar.setText(content);
			if (!footerBar.isVisible()) {
				footerBar.setCaretPosition(0);
				Comparison pageAtScroll;
				if (page != null
						&& (pageAtScroll = currentPageAtScroll()) == page) {
					footerBar.setPage(page);
				}
				footerBar.setVisible(true);
				footerBar.invalidate();
			}
		} else {
			if (footerBar.isPinned()) {
				footerBar.unpin();
			}
			footerBar.hidePanel();
		}
	}

	private void showDocumentPage(ContentItem item) {
		if (!AppSettings
				.isProductGroupB(controller
						.getProductCode())) {
			showLocation(new Location(item));
		}
	}

	private void showPageAt(Comparison page, int scrollOffset) {
		docManager.scrollTo(page, scrollOffset);
	}

	private void showLocation(Location location) {
		if (pendingLocation != null) {
			docManager.showLocation(location, pendingLocation);
			pendingLocation = null;
			return;
		}
		if (location.getItem() != null) {
			docManager.showLocation(location, new DateRange(location
					.getItem().getStartDate(), location.getItem()
					.getEndDate()));
		}
	}

	public final void setPageWidth(int pageWidth) {
		docManager.applyPageWidth(pageWidth);
	}

	@Override
	protected final void onPagesAdded(Vector pages) {
		// Temporarily disable the scroll bar
		scrollBar.setEnabled(false);
		scrollBar.getMaximum();
		int preservedScrollAnchor;
		int viewportTop = preservedScrollAnchor = scrollBar
				.getValue();
		int visibleHeight = docManager.getHeight();
		int visibleWidth = docManager.getWidth()
				- docManager.getLeftMargin() - docManager.getRightMargin();
		int anchorOffset = 0;
		searchStart = 0;
		int xPosition = docManager.getLeftMargin();
		Collection addedPages = pages;
		Iterator pageIterator = addedPages.iterator();
		while (pageIterator.hasNext()) {
			Object pageEntry;
			Comparison comparison = pageOf((ContentItem) (pageEntry = pageIterator
					.next()));
			if (comparison != null && comparison.getItems()[0] != null) {
				int pageWidth;
				int pageHeight;
				if (comparison.getItems()[0].getView() != null) {
					pageHeight = comparison.getItems()[0]
							.getView().getHeight();
					pageWidth = comparison.getItems()[0]
							.getView().getWidth();
				} else {
					Dimension dimension = comparison.getItems()[0].getSize();
					pageWidth = dimension.width;
					pageHeight = dimension.height;
				}
				// Widen the content for pages wider than it
				if (docManager.getContext() != null
						&& pageWidth > docManager.getContext().getContentWidth()) {
					docManager.getContext().setContentWidth(pageWidth);
					updateHorizontalScroll();
				}
				comparison.setHeight(pageHeight + 10);
				comparison.setPending(false);
				if (comparison.getTop() + comparison.getHeight() <= scrollBar
						.getValue()) {
					preservedScrollAnchor += (short) (pageHeight - 52);
				}
				// The page overlaps the visible range
				if (comparison.getTop() + comparison.getHeight() > viewportTop
						&& comparison.getTop() < viewportTop
								+ visibleHeight) {
					anchorOffset = 1;
				}
				if (comparison.getItems().length > 1
						&& comparison.getItems()[1]
								.getKind() == 40) {
					// Footnote link for the second item
					Hyperlink pageLink = new Hyperlink();
					pageLink.setTarget(comparison.getItems()[1]);
					pageLink.setType(LinkType.FOOTNOTE);
					Vector regions = new Vector(1);
					if (docManager.getWidth() - pageWidth > 0) {
						regions.add(new LinkRegion(xPosition
								+ (visibleWidth - pageWidth) / 2 - 10, 10,
								xPosition + (visibleWidth - pageWidth)
										/ 2 - 2, 23, pageLink));
					} else {
						regions.add(new LinkRegion(
								xPosition - 10, 10, xPosition + 2,
										23, pageLink));
					}
					comparison.setLinkRegions(regions);
				}
			}
		}
		pageLayout().updatePositions(0);
		setScrollOffset(preservedScrollAnchor);
		if (anchorOffset != 0) {
			docManager.repaintPages();
		}
		pages.clear();
		scrollBar.setEnabled(true);
	}

	@Override
	protected final void onPagesRemoved(Vector pages) {
		int width = docManager.getWidth()
				- docManager.getLeftMargin() - docManager.getRightMargin();
		scrollBar.setEnabled(false);
		int currentScroll = scrollBar.getValue();
		Vector vector2 = pages;
		ContentItem item;
		for (int i = 0, total = vector2.size(); i < total; i++) {
			item = (ContentItem) vector2.elementAt(i);
			docModel.release(item);
			Comparison comparison;
			if ((comparison = pageOf(item)) != null
					&& comparison.getItems()[0] != null) {
				comparison.setRemoved(true);
			}
		}
		pageLayout().layoutPages(docManager.getLeftMargin(), width, true);
		pageLayout().updatePositions(currentScroll);
		setScrollOffset(currentScroll);
		pages.clear();
		scrollBar.setEnabled(true);
	}

	// Searches all the pages in the panel for the page containing the given ContentItem; it is faster to start from the last find
	@Override
	protected final Comparison findPageView(ContentItem item) {
		if (item == null) {
			return null;
		}
		try {
			List pageList = pageLayout().context.getPages();
			int pageCount = pageList.size();
			Comparison match = null;
			int index = searchStart;
			while (index < pageCount) {
				match = (Comparison) pageList.get(index);
				if (match.contains(item)) {
					searchStart = index;
					break;
				}
				index++;
				match = null;
			}
			if (match == null && searchStart != 0) {
				index = 0;
				while (index < searchStart) {
					match = (Comparison) pageList.get(index);
					if (match.contains(item)) {
						searchStart = index;
						break;
					}
					index++;
					match = null;
				}
			}
			return match != null ? match : null;
		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}
}
