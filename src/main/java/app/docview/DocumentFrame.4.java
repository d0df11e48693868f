package app.docview;

import app.forms.WindowManager;
import app.settings.AppSettings;
import app.settings.IdOption;
import app.settings.PopupAction;
import app.settings.Strings;
import base.ContentItem;
import base.Context;
import base.JogAdatIdClassifier;
import base.LinkType;
import base.ScrollPosition;
import base.ViewModel;
import citations.DateRange;
import citations.Owner;
import config.Settings;
import config.SettingsStore;
import enter.AppStart;
import icons.ImageLoader;
import jComponents.AnnotationPanel;
import jComponents.ComparisonPanel;
import jComponents.DocumentHistory;
import jComponents.DocumentPane;
import jComponents.FloatingPanel;
import jComponents.SplitPane;
import jComponents.ToolBarPanel;
import jComponents.ToolTipButton;
import lookandfeel.LicenseManager;
import lookandfeel.ThemeColors;
import pages.Comparison;
import pages.LineLayout;
import pages.Navigator;
import search.MatchScope;
import search.SearchQuery;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.AdjustmentEvent;
import java.beans.PropertyVetoException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class DocumentFrame extends AbstractPageView {
	private static long delayMillis = 30000L;
	private static final int DEFAULT_SIZE = 200;
	ViewModel controller;
	Owner docModel = null;
	DocumentPane contentPane2 = new DocumentPane();
	DocumentPane sidePanel = new DocumentPane(this);
	SplitPane splitPane;
	private JPanel topPanel = new JPanel(new BorderLayout());
	private JPanel gridPanel = new JPanel(new GridBagLayout());
	JPanel contentPanel2 = new JPanel(new GridBagLayout());
	private boolean locked = false;
	private FloatingPanel floatingPanel = null;
	RtfEditor activeSession;
	JScrollBar scrollBar = new DocumentScrollBar(this);
	private JScrollBar horizontalScrollBar = new JScrollBar(Adjustable.HORIZONTAL);
	int pageIndex = 0;
	Navigator docManager = null;
	boolean isFocusedFlag = false;
	AnnotationPanel annotations;
	private ComparisonPanel comparisonView;
	JToolBar mainToolBar = new JToolBar();
	JToolBar rightToolBar = new JToolBar();
	ToolBarPanel barPanel = new ToolBarPanel(rightToolBar, new BorderLayout());
	DocumentHistory history = new DocumentHistory();
	JButton prevDocButton = new ToolTipButton(new ImageLoader("bt101.png"));
	JButton nextDocButton = new ToolTipButton(new ImageLoader("bt102.png"));
	JCheckBox compareCheckBox = new JCheckBox(getBackNavigationText());
	private JMenuItem infoItem = new JMenuItem("Info oldal");
	private JMenuItem homeItem = new JMenuItem("Alapnézet / Tartalomjegyzék");
	private JMenuItem prevDocItem = new JMenuItem("Előző dokumentum");
	private JMenuItem nextDocItem = new JMenuItem("Következő dokumentum");
	private JMenuItem copyNoteItem = new JMenuItem("Másolás lábjegyzettel");
	private JLabel statusLabel2 = new JLabel();
	JPanel contentPanel = new JPanel(new BorderLayout());
	private final Object lock = new Object();
	boolean dirty = false;
	private static final String BACK_HINT = "<html><p>Visszaugrás (ide kattintás vagy BAL nyíl)</p></html>";
	private static final String FORWARD_HINT = "<html><p align=\"right\">Előre ugrás (ide kattintás vagy JOBB nyíl)</p></html>";
	private static final String BACK_HINT_LINK = "<html><p>Visszaugrás: %s - ide kattintás vagy BAL nyíl</p></html>";
	private static final String FORWARD_HINT_LINK = "<html><p align=\"right\">Előre ugrás: %s - ide kattintás vagy JOBB nyíl</p></html>";
	private static final String BACK_HINT_TARGET = "<html><p>Visszaugrás: %s (ide kattintás vagy BAL nyíl)</p></html>";
	private static final String FORWARD_HINT_TARGET = "<html><p align=\"right\">Előre ugrás: %s (ide kattintás vagy JOBB nyíl)</p></html>";
	private static final String BACK_HINT_TIME_STATE = "<html><p>Visszaugrás erre az időállapotra: %s (ide kattintás vagy BAL nyíl)</p></html>";
	private static final String FORWARD_HINT_TIME_STATE = "<html><p align=\"right\">Előre ugrás erre az időállapotra: %s (ide kattintás vagy JOBB nyíl)</p></html>";
	private static final String BACK_HINT_COMPARISON = "<html><p>Visszaugrás erre az összehasonlításra: [%s] és [%s] (ide kattintás vagy BAL nyíl)</p></html>";

	private void openSelectedNode() {
		SettingsStore nodeSelect = AppStart.getInstance().getSettingsStore();
		Settings config = nodeSelect.getSettings();
		config.setCompareEnabled(this.compareCheckBox.isSelected());
		nodeSelect.save(config, true);
		AppStart.getInstance().getWindowManager();
		WindowManager.refreshAll();
	}

	/**
	 * Documents in product group A are iconified instead of closed. A vetoed iconify is logged and
	 * leaves the frame open.
	 */
	@Override
	public void doDefaultCloseAction() {
		if (hasPrevious()) {
			try {
				setIcon(true);
			} catch (PropertyVetoException e) {
				Strings.logError(e);
			}
		} else {
			super.doDefaultCloseAction();
		}
	}

	/**
	 * The text width is 80 'k' characters plus margins, or plus 100 before layout exists; with a
	 * 7-pixel 'k' that is 560 + 100. It is never narrower than both toolbars plus 9. It is capped
	 * at the room from the frame's x to the main frame's right edge.
	 */
	private int computePreferredWidth() {
		int preferredWidth = 80 * getFontMetrics(ThemeColors.getFonts()[14]).stringWidth("k");
		if (this.docManager != null && this.splitPane != null) {
			preferredWidth += this.docManager.getLeftMargin() + this.docManager.getRightMargin()
					+ this.splitPane.getExtraWidth();
		} else {
			preferredWidth += 100;
		}
		int toolBarWidth = this.mainToolBar.getPreferredSize().width + this.rightToolBar.getPreferredSize().width + 9;
		AppStart.getInstance().getWindowManager();
		return Math.min(Math.max(preferredWidth, toolBarWidth),
				WindowManager.getMainFrame().getWidth() - this.getBounds().x);
	}

	public final boolean hasPrevious() {
		return this.controller != null && AppSettings.isProductGroupA(this.controller.getDocumentId());
	}

	public final boolean isAtFirst() {
		return this.controller.getDocumentId() == AppSettings.getDefaultProductId();
	}

	private void applyPageState(boolean modified) {
		this.controller.setPageState(modified);
		if (this.comparisonView != null) {
			this.comparisonView.update(this.docManager.getContext());
		}
	}

	/**
	 * true when at least one neighbour exists and is loaded.
	 */
	public final boolean hasAdjacent() {
		return ((this.controller.getPrevious() == null || !this.controller.getPrevious().isLoaded())
				&& (this.controller.getNext() == null || !this.controller.getNext().isLoaded())) ? false : true;
	}

	private boolean isLoaded() {
		return this.controller.isLoaded();
	}

	public final boolean isFlagged() {
		return this.controller.isFlagged();
	}

	public final DocumentHistory getSectionSelector() {
		return this.history;
	}

	public final void clearOverlay() {
		this.layoutComponents(false);
	}

	/**
	 * Falls back to the actual height when the preferred height is zero or negative. Returns 0
	 * while the layer is hidden.
	 */
	public final int getLayerHeight() {
		if (this.dirty) {
			int preferredHeight = this.contentPanel2.getPreferredSize().height;
			return (preferredHeight <= 0) ? this.contentPanel2.getHeight() : preferredHeight;
		}
		return 0;
	}

	public final boolean isLayerVisible() {
		return this.dirty;
	}

	private void setLayerState(int state) {
		// The state is narrowed to short, so it must fit in that range.
		this.controller.setLayerState((short) state);
	}

	public final void selectCurrentSection() {
		Context context = this.docManager.getContext();
		// In compare mode the second state is used if valid, otherwise the first. Outside compare
		// mode the time state is used.
		DateRange of = (context.getComparedStates() != null)
				? (context.getComparedStates()[1].isValid() ? context.getComparedStates()[1]
						: context.getComparedStates()[0])
				: context.getTimeState();
		this.history.setSelectedItem(of);
	}

	public final DateRange getSelectedSection() {
		return (DateRange) this.history.getSelectedItem();
	}

	/**
	 * Same search as findSectionBase, using the context's time state and the page under the scroll
	 * bar. The result, possibly null, becomes the current heading.
	 */
	private void moveToNearestSection() {
		int pageNumber = this.docManager.pageIndexAt(this.scrollBar.getValue());
		Context context = this.docManager.getContext();
		Comparison comparison = (Comparison) context.getPages().get(pageNumber);
		DateRange timeState = context.getTimeState();
		int id = comparison.getItems()[0].getId();
		List headings = this.docManager.getContext().getDocument().getHeadings();
		int i = 0;
		int size = headings.size();
		while (i < size && ((ContentItem) headings.get(i)).getId() != id) {
			++i;
		}
		ContentItem sectionHeading;
		if (i == size) {
			sectionHeading = null;
		} else {
			int start = i;
			boolean flagged = this.controller.isFlagged();
			while (i < size && !LicenseManager.isValidAt((ContentItem) headings.get(i), timeState, flagged)) {
				++i;
			}
			if (i == size) {
				for (i = start - 1; i >= 0
						&& !LicenseManager.isValidAt((ContentItem) headings.get(i), timeState, flagged); --i) {
				}
				sectionHeading = (i < 0) ? null : (ContentItem) headings.get(i);
			} else {
				sectionHeading = (ContentItem) headings.get(i);
			}
		}
		context.setCurrentHeading(sectionHeading);
	}

	/**
	 * Finds the heading whose id matches the page's first item. From there it searches forward,
	 * starting at that heading itself, for one valid at the given date. If none is found it
	 * searches backward from the heading before it. It returns null when the id isn't a heading or
	 * nothing is valid.
	 */
	private ContentItem findSectionBase(final Comparison comparison, final DateRange dateRange) {
		final int n = comparison.getItems()[0].getId();
		final List v = this.docManager.getContext().getDocument().getHeadings();
		int i = 0;
		final int size = v.size();
		while (i < size && ((ContentItem) v.get(i)).getId() != n) {
			++i;
		}
		if (i == size) {
			return null;
		}
		final int n2 = i;
		final boolean b = this.controller.isFlagged();
		while (i < size && !LicenseManager.isValidAt((ContentItem) v.get(i), dateRange, b)) {
			++i;
		}
		if (i == size) {
			for (i = n2 - 1; i >= 0 && !LicenseManager.isValidAt((ContentItem) v.get(i), dateRange, b); --i) {
			}
			if (i < 0) {
				return null;
			}
		}
		return (ContentItem) v.get(i);
	}

	public final void setPrevEnabled(boolean prevEnabled) {
		this.controller.setPrevEnabled(prevEnabled);
	}

	public final void setNextEnabled(boolean nextEnabled) {
		// The view model stores the inverse flag.
		this.controller.setNextDisabled(!nextEnabled);
	}

	@Override
	protected final void navigate(final boolean b) {
		prepareNavigation();
		if (this.controller == null) {
			return;
		}
		// true moves forward and false moves back. Targets in the same document are handled in
		// place; others open a new entry.
		final ViewModel viewModel = b ? this.controller.getNext() : this.controller.getPrevious();
		if (viewModel == null) {
			return;
		}
		if (this.controller.getDocumentId() == viewModel.getDocumentId()) {
			final ViewModel controller = this.controller;
			this.showLinkPanel(viewModel);
			// The link type comes from the target when moving forward and from the current entry
			// when moving back. This way the same inner link is used in both directions.
			final ViewModel viewModel2 = b ? viewModel : controller;
			if (viewModel2.getLinkType() == LinkType.INNER_LINK && viewModel.getLinkTarget() != null) {
				this.navigateToLink(viewModel.getLinkTarget().getId(), viewModel.getLinkOffset());
			} else if (viewModel.getTimeStates() != null) {
				// Time-state jumps hide the frame and restore the state on a later event-queue
				// pass.
				this.setHidden(true);
				SwingUtilities.invokeLater(new DeferredStateRestore(this));
			} else {
				this.navigateToLink(viewModel.getSectionId(), viewModel.getSectionOffset());
			}
			this.updateNavButtons();
		} else {
			AppStart.getInstance().openEntry(viewModel, PopupAction.NORMAL);
		}
	}

	public final void updateNavButtons() {
		final boolean b = this.controller.getPrevious() != null;
		final boolean b2 = this.controller.getNext() != null;
		this.prevDocItem.setEnabled(b);
		this.prevDocButton.setEnabled(b);
		this.nextDocItem.setEnabled(b2);
		this.nextDocButton.setEnabled(b2);
	}

	/**
	 * The menu items are disabled before anything else, so they stay disabled even when the method
	 * returns early. The position is recorded before the early return too.
	 */
	public final void saveHistoryEntry() {
		this.prevDocItem.setEnabled(false);
		this.nextDocItem.setEnabled(false);
		this.recordCurrentPosition();
		final Context m = this.docManager.getContext();
		if (this.currentDocument() == null || m.getSelection() == null || this.controller == null) {
			return;
		}
		this.controller.setSectionId(m.getSelection().getHeading().getId());
		this.controller.setScrollState(m.getScrollState());
		this.controller.setDisplayOptions(m.getDisplayOptions());
		this.controller.setQuery((SearchQuery) Strings.deepCopy(m.getQuery()));
		this.controller.setComparedStates(
				(m.getComparedStates() == null) ? new DateRange[] { m.getTimeState() } : m.getComparedStates().clone());
		this.controller.setDocumentMatches((Map) Strings.deepCopy((Object) m.getDocumentMatches()));
		this.controller.setSearchMatches((Map) Strings.deepCopy((Object) m.getSearchMatches()));
		this.controller.setHighlights((Map) Strings.deepCopy((Object) m.getHighlights()));
		this.controller.setMarks((Map) Strings.deepCopy((Object) m.getMarks()));
		this.controller.setAnnotationFilter(this.annotations.getFilterState());
		// Stored as null when the comparison panel is absent or hidden; the same applies to the
		// result index below.
		this.controller.setResultQuery((this.comparisonView == null || !this.comparisonView.isVisible()) ? null
				: this.comparisonView.getSelectedQuery());
		this.controller.setAnnotationsVisible(this.annotations.isVisible());
		this.controller.setResultIndex((this.comparisonView == null || !this.comparisonView.isVisible()) ? null
				: this.comparisonView.getSelectedIndex());
		this.controller.setAnnotationIndex(this.annotations.getSelectedIndex());
		this.controller.setContentCaret(this.contentPane2.getCaretPosition());
		this.controller.setContentScroll(this.contentPane2.getScrollValue());
		this.controller.setSideScroll(this.sidePanel.getScrollValue());
		this.controller.setNoteScroll(this.getNotePane().getScrollValue());
		this.controller.setAnnotationScroll(this.annotations.getScrollValue());
		this.controller.setAnnotationSort(this.annotations.getSortOrder());
	}

	/**
	 * true describes the backward direction. Title lookup failures fall back to a generic label
	 * only when the neighbour is a different document.
	 */
	public final String navigationText(final boolean b) {
		if (b) {
			if (this.controller.getPrevious() == null) {
				return "Ez az első dokumentum";
			}
			if (this.controller.getDocumentId() == this.controller.getPrevious().getDocumentId()) {
				if (this.controller.getLinkType() == LinkType.INNER_LINK
						&& !Strings.isBlank(this.controller.getPrevious().getLinkLabel())) {
					return "Visszaugrás: " + this.controller.getPrevious().getLinkLabel() + ", "
							+ AppStart.getInstance().getCatalog().getTitles(this.controller.getPrevious().getDocumentId())[0];
				}
				if (this.controller.getPrevious().getTimeStates() != null) {
					if (this.controller.getPrevious().getTimeStates().length == 2) {
						return String.format("Visszaugrás erre az összehasonlításra: [%s] és [%s]",
								this.controller.getPrevious().getTimeStates()[0],
								this.controller.getPrevious().getTimeStates()[1]);
					}
					return String.format("Visszaugrás erre az időállapotra: %s",
							this.controller.getPrevious().getTimeStates()[0]);
				} else {
					return "Visszaugrás";
				}
			}
			try {
				return "Előző dokumentum: "
						+ AppStart.getInstance().getCatalog().getTitles(this.controller.getPrevious().getDocumentId())[0];
			} catch (final Exception ex) {
				return "Előző dokumentum";
			}
		} else {
			if (this.controller.getNext() == null) {
				return "Ez az utolsó dokumentum";
			}
			if (this.controller.getDocumentId() == this.controller.getNext().getDocumentId()) {
				if (this.controller.getNext().getLinkType() == LinkType.INNER_LINK
						&& !Strings.isBlank(this.controller.getNext().getLinkLabel())) {
					return "Előre ugrás: " + this.controller.getNext().getLinkLabel() + ", "
							+ AppStart.getInstance().getCatalog().getTitles(this.controller.getNext().getDocumentId())[0];
				}
				if (this.controller.getNext().getTimeStates() != null) {
					if (this.controller.getNext().getTimeStates().length == 2) {
						return String.format("Előre ugrás erre az összehasonlításra: [%s] és [%s]",
								this.controller.getNext().getTimeStates()[0],
								this.controller.getNext().getTimeStates()[1]);
					}
					return String.format("Előre ugrás erre az időállapotra: %s",
							this.controller.getNext().getTimeStates()[0]);
				} else {
					return "Előre ugrás";
				}
			} else {
				try {
					return "Következő dokumentum: "
							+ AppStart.getInstance().getCatalog().getTitles(this.controller.getNext().getDocumentId())[0];
				} catch (final Exception ex2) {
					return "Következő dokumentum";
				}
			}
		}
	}

	public final void setFlag(final Boolean flag) {
		if (this.controller != null) {
			this.controller.setFlag(flag);
		}
	}

	public final void storeSelection() {
		final Context m = this.docManager.getContext();
		if (m != null) {
			m.attachPanels(this.annotations, this.comparisonView);
		}
	}

	/**
	 * The match index is reset before searching. Returns whether any matches were found. The last
	 * flag only matters when the scroll bar is enabled.
	 */
	private boolean openDocumentAt(final SearchQuery query, final MatchScope scope, final Map map, final boolean b,
			final boolean b2, final boolean b3) {
		final Context m = this.docManager.getContext();
		m.setMatchIndex(-1);
		if (m.findMatches(query, scope, map, false)) {
			this.reloadView(true, false);
			if (!this.scrollBar.isEnabled()) {
				if (scope == MatchScope.DOCUMENT) {
					// With the scroll bar disabled, only the match counts are passed to the
					// panels.
					this.annotations.setRange(-1, 0, m.getDocumentMatches().size());
				} else if (scope == MatchScope.SEARCH_RESULT) {
					final Map t = m.getSearchMatches();
					if (t != null) {
						this.comparisonView.setRange(query, -1, 0, t.containsKey(query) ? ((Map) t.get(query)).size() : 0);
					}
				}
			} else if (b3) {
				m.markMatches(query, scope, map, true);
			}
			return true;
		}
		return false;
	}

	public final void scrollTop() {
		this.docModel.scrollToTop();
	}

	public final void scrollBottom() {
		this.docModel.scrollToBottom();
	}

	private void refreshSearchDown() {
		this.docModel.searchDown();
	}

	private void refreshSearchUp() {
		this.docModel.searchUp();
	}

	private void setSectionEnabled(boolean enabled) {
		// Stays disabled unless the license provides time states.
		enabled = enabled && LicenseManager.hasTimeStates();
		this.history.setEnabled(enabled);
	}

	public static ContentItem resolveSearchTarget(String temp, final Owner owner, final ContentItem contentItem) {
		String replace = temp;
		Context context;
		if (!Strings.isBlank(temp) && owner != null && (context = owner.getContext()) != null) {
			replace = normalizeSearchText(replace, owner.getType());
			List contentItems;
			if ((contentItems = context.findItems(replace.trim(), temp.trim())) != null && !contentItems.isEmpty()) {
				Collections.sort(contentItems, new HeadingComparator());
				// Defaults to the first sorted match. When the current item is the last match,
				// this default makes the search wrap around to the first.
				ContentItem contentItem2 = (ContentItem) contentItems.get(0);
				int index;
				// when the current item is in the list, step to the one after it
				if (contentItem != null && (index = contentItems.indexOf(contentItem)) >= 0
						&& index + 1 < contentItems.size()) {
					contentItem2 = (ContentItem) contentItems.get(index + 1);
				}
				if (contentItem2 != null) {
					owner.select(contentItem2);
					return contentItem2;
				}
			}
		}
		// Reached for blank text, a null owner or context, or no matches. The message shows the
		// normalized text when normalization ran.
		Strings.showMessage((Component) null, "Ebben a nézetben nincsen " + replace + " !");
		return null;
	}

	/**
	 * Adds " cikk" when the type uses articles and the text doesn't already end with it. It then
	 * puts a dot before the last space and lowercases the tail, so "12 Cikk" becomes "12. cikk".
	 * Text without a space is returned normalized only.
	 */
	private static String normalizeSearchText(String sb, final int n) {
		if (!sb.trim().toLowerCase().endsWith(" cikk") && JogAdatIdClassifier.usesArticles(n)) {
			sb = sb + " cikk";
		}

		final String r = Strings.normalize(sb);
		final int lastIndex = r.lastIndexOf(32);
		if (lastIndex == -1) {
			return r;
		}
		return new StringBuilder(r.substring(0, lastIndex)).append(".")
				.append(r.substring(lastIndex, r.length()).toLowerCase()).toString();
	}

	private void recordCurrentPosition() {
		final ScrollPosition currentPosition = this.currentPosition();
		if (currentPosition != null) {
			this.currentDocument().pageModel.addPosition(currentPosition);
		}
	}

	/**
	 * With the layer visible, the layer's height is added to the scroll value so the page under
	 * the overlay is not picked.
	 */
	public final ScrollPosition currentPosition() {
		if (this.docManager != null) {
			final int value = this.scrollBar.getValue();
			return this.buildPosition(this.docManager.pageAt(this.dirty ? (value + this.getLayerHeight()) : value));
		}
		return null;
	}

	/**
	 * When the first item on the page isn't marked, the position is anchored to the nearest marked
	 * item on this or an earlier page. The page distance goes into the position: a mark found on
	 * page 5 while at page 7 gives 2. The pixel offset is measured from the page top, shifted by
	 * the layer height while the layer is shown.
	 */
	private ScrollPosition buildPosition(final Comparison comparison) {
		if (comparison == null || this.docManager == null) {
			return null;
		}
		final int value = this.scrollBar.getValue();
		ContentItem contentItem = comparison.getItems()[0];
		int i = 0;
		if (!contentItem.isMarked()) {
			final int e = this.docManager.pageIndexAt(this.scrollBar.getValue());
			final List v = this.currentDocument().pageModel.getPages();
			IdOption idOption = null;
			// walk back to the nearest page holding a marked item
			search: for (int index = e; index >= 0; --index) {
				final ContentItem[] r = ((Comparison) v.get(index)).getItems();
				for (int length = r.length, j = 0; j < length; ++j) {
					if (r[j].isMarked()) {
						idOption = new IdOption(index, r[j]);
						break search;
					}
				}
			}
			if (idOption != null) {
				i = e - ((Integer) idOption.getFirst()).intValue();
				contentItem = (ContentItem) idOption.getSecond();
			}
		}
		int max;
		if (this.dirty) {
			max = Math.max(value + this.getLayerHeight(), 0);
		} else {
			max = value;
		}
		return new ScrollPosition(comparison, contentItem, i, max - comparison.getTop());
	}

	private static IdOption findPageWithMark(final List list, final int n) {
		for (int i = n; i >= 0; --i) {
			final ContentItem[] r = ((Comparison) list.get(i)).getItems();
			for (int length = r.length, k = 0; k < length; ++k) {
				if (r[k].isMarked()) {
					return new IdOption(i, r[k]);
				}
			}
		}
		return null;
	}

	/**
	 * Does nothing for non-paginated content. The maximum is the last page's bottom plus 40
	 * pixels, never below 0. A page at top 1200 with height 300 gives 1540. A null page sets the
	 * maximum to 0.
	 */
	public final void setPageRange(final Comparison pageHeight) {
		if (!this.docModel.getContext().isPaginated()) {
			return;
		}
		this.isFocusedFlag = true;
		if (pageHeight != null) {
			int max = pageHeight.getTop() + pageHeight.getHeight() + 40;
			if (max < 0) {
				max = 0;
			}
			this.scrollBar.setMaximum(max);
		} else {
			this.scrollBar.setMaximum(0);
		}
		this.updateScrollState(false);
		this.isFocusedFlag = false;
	}

	public final void setScrollOffset(final int n) {
		if (n < 0) {
			return;
		}
		// pageIndex is stored before setValue, so onScrollAdjusted compares an unchanged value
		// against it and renders nothing. Negative offsets are ignored, and larger ones are
		// clamped to getMaxScroll.
		final Object lock = this.lock;
		synchronized (lock) {
			final int maxScroll = this.getMaxScroll();
			this.isFocusedFlag = true;
			int pageIndex;
			if (n > maxScroll) {
				pageIndex = maxScroll;
			} else {
				pageIndex = n;
			}
			this.pageIndex = pageIndex;
			this.scrollBar.setValue(this.pageIndex);
			this.isFocusedFlag = false;
		}
	}

	public final int getScrollValue() {
		synchronized (this.lock) {
			return this.scrollBar.getValue();
		}
	}

	private int getScrollMaximum() {
		synchronized (this.lock) {
			return this.scrollBar.getMaximum();
		}
	}

	/**
	 * The largest top position that still fills the viewport. A maximum of 1000 with a view height
	 * of 400 gives 600. Without a docManager it is the raw maximum.
	 */
	public final int getMaxScroll() {
		synchronized (this.lock) {
			return (this.docManager != null) ? (this.scrollBar.getMaximum() - this.docManager.getHeight())
					: this.scrollBar.getMaximum();
		}
	}

	/**
	 * Renders only the part of the view the scroll exposed. A jump of at least one viewport height
	 * redraws everything from the new value. A forward step of n draws the new strip at the
	 * bottom: with height 400, old 100 and new 150, it renders from 400 - 50 + 150 = 500 with
	 * delta 50. A backward step draws from the new top with a negative delta. Returning to 0 from
	 * a nonzero position also counts as a change.
	 */
	private void onScrollAdjusted(final AdjustmentEvent adjustmentEvent) {
		if (this.docManager.getContext() != null) {
			final int value = adjustmentEvent.getValue();
			if ((value != 0 && this.pageIndex != value) || (this.pageIndex != 0 && value == 0)) {
				final int n = value - this.pageIndex;
				if (Math.abs(n) >= this.docManager.getHeight()) {
					this.docManager.renderFrom(value, 0);
				} else if (n > 0) {
					this.docManager.renderFrom(this.docManager.getHeight() - Math.abs(n) + value, n);
				} else {
					this.docManager.renderFrom(value, n);
				}
				// Must be updated after rendering, because the next event's delta is measured from
				// this value.
				this.pageIndex = value;
			}
			this.simulateMouseClick();
			AppStart.getInstance().updateStatusBar();
		}
	}

	private LineLayout currentDocument() {
		if (this.docManager == null || this.docManager.getPageView() == null) {
			return null;
		}
		return this.docManager.getPageView().getLayout();
	}

}
