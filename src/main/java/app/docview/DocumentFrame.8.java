package app.docview;

import enter.AppStart;

import jComponents.ToolTipButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import base.Context;
import base.ContentItem;
import base.ContentSlot;
import base.ViewModel;
import citations.CitationHelper;
import citations.CitationSelector;
import citations.DateRange;
import citations.Owner;
import navigation.Comparison;
import navigation.Navigator;
import app.comm.LineInfo;
import app.settings.AppSettings;
import app.settings.Strings;
import app.paragraph.RangeMath;
import resources.ResourceIcon;
import lookandfeel.LicenseManager;
import lookandfeel.ThemeColors;
import records.ModeType;
import records.Record;
import jComponents.AnnotationPanel;
import jComponents.ComparisonPanel;
import jComponents.DocumentHistory;
import jComponents.HtmlPanel;
import jComponents.IconLabel;
import jComponents.RowPanel;
import jComponents.SelectionState;
import jComponents.SplitPane;
import jComponents.SwingTasks;
import jComponents.ToolBarPanel;

public class DocumentFrame extends MultiSelect {

	private static long refreshDelay = 30000L;

	private static final int CHUNK_SIZE = 200;
	private static final int BORDER_GAP = 8;
	private static int FONT_SIZE = 13;
	ViewModel controller;
	Owner docModel = null;

	HtmlPanel comparerPane = new HtmlPanel();
	private JEditorPane htmlPane = new JEditorPane();
	HtmlPanel sidePanel = new HtmlPanel(this);
	SplitPane splitPane;
	private JPanel topPanel = new JPanel(new BorderLayout());
	JPanel centerPanel = new JPanel(new GridBagLayout());
	private boolean locked = false;
	private SelectionState currentSelection = null;
	RtfEditor activeSession;
	JScrollBar scrollBar = new FrameScrollBar(this);
	int pageIndex = 0;
	Navigator docManager = null;
	AnnotationPanel annotations;
	private ComparisonPanel comparisonView;
	JToolBar rightToolBar = new JToolBar();
	ToolBarPanel barPanel = new ToolBarPanel(rightToolBar, new BorderLayout());
	DocumentHistory history = new DocumentHistory();
	private JButton webButton = new ToolTipButton(new ResourceIcon("btnJxWeb.png"));
	JTextField searchField = new JTextField();
	JTextField filterField = new JTextField();

	private IconLabel removeButton = new IconLabel(new ResourceIcon("remove3.png"));
	private IconLabel backButton = new IconLabel(new ResourceIcon("bt302.png"));
	private IconLabel paragraphButton = new IconLabel(new ResourceIcon("paragraph.png"));
	private IconLabel closeButton = new IconLabel(new ResourceIcon("windowClose.png"));
	private IconLabel upButton = new IconLabel(new ResourceIcon("chup_inactive.png"));
	private IconLabel downButton = new IconLabel(new ResourceIcon("chDown_inactive.png"));
	JLabel hintLabel = new JLabel("A kijelölések másolásához kattintson IDE, vagy CTRL+C!");
	JCheckBox compareCheckBox = new JCheckBox(narrowButtonLabel());

	private JMenuItem copyItem = new JMenuItem("Másolás");
	private JMenuItem copyNoteItem = new JMenuItem("Másolás lábjegyzettel");
	private JMenuItem saveItem = new JMenuItem("Mentés");

	JPanel contentPanel = new JPanel(new BorderLayout());
	private boolean closed = false;
	boolean dirty = false;

	private static final String BACK_STATE_FORMAT = "<html><p>Visszaugrás erre az időállapotra: %s (ide kattintás vagy BAL nyíl)</p></html>";
	private static final String MODE_KEY = "k";
	private static final String PRE_1990_NOTE = "1990. év előtti időállapotban";
	private static final String UP_ICON = "chup.png";
	private static final Color HIGHLIGHT_COLOR = new Color(0, 255, 255);

	/**
	 * This is static, so one instance is shared by every frame. The same holds for LINK_IMAGE_MAP.
	 */
	private static final Set seenSet = new SeenSet();

	private static final Map LINK_IMAGE_MAP = new LinkMap();

	/**
	 * The closed guard matters because scheduled tasks can reach a frame that has already closed.
	 * The same guard is in onLoad and refreshView.
	 */
	@Override
	protected final void onOpen() {
		if (this.closed) {
			return;
		}
		recordCurrentPosition();
		reloadCurrentChange(true);
		SwingTasks.schedule(new OpenTask(this));
	}

	@Override
	protected final void onLoad() {

		if (this.closed) {
			return;
		}

		Context context = this.docManager.getContext();
		this.docModel.setVersions(this.docModel.getVersions());
		// Exactly two selected ranges switch the view into compare mode. One range, or none,
		// leaves the mode as it was.
		if ((this.controller.getSelectedRanges() != null) && (this.controller.getSelectedRanges().length == 2)) {
			context.setSelectedRanges(this.controller.getSelectedRanges());
			context.setCompareMode(true);
			CitationSelector selector;
			(selector = new CitationSelector(this.history, context)).setRanges(context.getComparedRanges());
			context.setResolvedRanges(selector.getResult());
			Vector items = context.getItems();
			DocumentFrame frame = this;
			LicenseManager.markItems(items, null, null, this.controller.getScope());
		}
		context.setHighlight(this.controller.getHighlight());
		if (!context.hasSavedPosition()) {
			reloadCurrentChange(true);
		}
		SwingTasks.schedule(new LoadTask(this));
	}

	/**
	 * The steps below repeat updateSelectionPanel, updateNoticeLabel, updateUserState and
	 * updateLinksPanel inline; keep them in step. The HTML pane stays hidden until
	 * setHidden(false) at the end.
	 */
	@Override
	protected final void refreshView() {

		if (this.closed) {
			return;
		}

		Context context;
		ContentSlot slot;
		ContentItem item = (slot = (context = this.docManager.getContext()).getSlot()) == null ? null : slot.getItem();
		Comparison comparison = context.getComparison();

		this.htmlPane.setVisible(false);

		// With neither a stored comparison nor a slot item, the page under the current scroll
		// position is used.
		if ((comparison == null) && (item == null)) {
			comparison = currentPageAtScroll();
		}
		DocumentFrame frame = this;

		if (this.docManager.getContext().isCompareMode()) {
			frame.comparerPane.setVisible(true);
			if (frame.controller.isComparerCollapsed()) {
				frame.comparerPane.collapse();
			}
			frame.comparerPane.setExpandedHeight(frame.controller.getComparerHeight());
			frame.history.refresh();
			frame.updateComparerLabel();
		} else {
			frame.comparerPane.setVisible(false);
			frame.comparerPane.reset();
		}
		DocumentFrame frame1 = this;

		if (AppStart.getInstance().getConfig().isNoticeShown(frame1.controller.getDocumentId())) {

			ClassLoader classLoader;
			String text = Strings.readResource((Object) frame1, "/" + ThemeColors.getResourceDir() + "/COVIDLabel.html").replace(
					"-*IMAGE_CLOSE*-",
					(classLoader = frame1.getClass().getClassLoader()).getResource(ThemeColors.getResourceDir() + "/images/panelclose.gif").toString());
			frame1.sidePanel.setHtml(text);
			frame1.sidePanel.setText(text);
			frame1.sidePanel.setNoticeState(frame1.controller.getNoticeState());
			frame1.sidePanel.setVisible(true);
			frame1.sidePanel.invalidate();

		} else {
			frame1.sidePanel.setVisible(false);
		}
		DocumentFrame frame3 = this;
		// The access level must be set before the permissions are applied.
		accessLevel = AppStart.getInstance().getConfig().getAccessLevel(frame3.controller.getDocumentId());
		frame3.applyPermissions(frame3.controller.getPermissions());
		boolean hadMatches = populateComparisonTable();
		DocumentFrame frame4 = this;
		frame4.annotations.loadMarkers(frame4.controller.getMarkers());
		Context context2 = frame4.docManager.getContext();
		frame4.annotations.setContext(context2);
		frame4.annotations.setMarkingEnabled(frame4.markersEnabled());
		frame4.annotations.setMarkers(frame4.controller.getMarkers());

		if (frame4.controller.getMarkers() == null) {

			frame4.annotations.setAllShown(true);
			frame4.annotations.setOwnShown(false);
			frame4.annotations.setSharedShown(false);
			frame4.annotations.setFilterText("");
			frame4.annotations.setReadOnly(frame4.controller.isReadOnly());

		} else {

			frame4.annotations.setAllShown(frame4.controller.getMarkers().isAllShown());
			frame4.annotations.setOwnShown(frame4.controller.getMarkers().isOwnShown());
			frame4.annotations.setSharedShown(frame4.controller.getMarkers().isSharedShown());
			frame4.annotations.setReadOnly(frame4.controller.isReadOnly());

			frame4.annotations.setNotesShown(frame4.controller.getMarkers().isNotesShown());
			frame4.annotations.setFilterText(frame4.controller.getFilterText());
			frame4.annotations.setMarkerTypes(frame4.controller.getMarkerTypes());
			context2.setHiddenMarkers(frame4.controller.getHiddenMarkers());
			context2.setMarkerOrder(frame4.controller.getMarkerOrder());
			context2.setMarkers(frame4.controller.getMarkers());
		}

		// The comparison table already showed a page, so the page is not shown again here.
		if (!hadMatches) {
			if (comparison != null) {
				showPage(comparison);
			} else {
				showDocumentPage(item);
			}
		}

		// A saved position finishes loading in place, and only otherwise is the view rebuilt.
		if (context.hasSavedPosition()) {
			CitationHelper.scroll(this.docModel, 0, false);
			this.docManager.finishLoading();
		} else {
			reloadView(true, false);
		}
		setHidden(false);
	}

	public final void selectMatchingChange() {
		DateRange range;
		// Runs only when there is no explicit target. The first linked change that overlaps the
		// current range sets the target position.
		if (this.controller.getTargetId() == 0) {
			if ((this.controller.getLinkInfo() != null) && !this.controller.getLinkInfo().getChanges().isEmpty() && ((range = this.docManager.getContext().getCurrentRange()) != null)) {
				for (LineInfo line : (List<LineInfo>) this.controller.getLinkInfo().getChanges()) {
					if (range.overlaps(line.getFrom(), line.getTo())) {
						this.controller.setTargetPosition(line.getPosition());
						return;
					}
				}
			}
		}
	}

	public final void applySelectedState() {
		ContentItem item;
		// A target id of 0 means no target. An id not found leaves the selection unchanged.
		if ((this.controller.getTargetId() != 0) && ((item = this.docManager.findItem(this.controller.getTargetId())) != null)) {
			this.docManager.getContext().select(item, this.controller.getTargetOffset());
		}
	}

	/**
	 * Picks the time state to show. Precedence: the always-latest setting, then the context's
	 * current range, then the single selected range on first open (only if it belongs to the same
	 * version set), then the requested date, then today. The first-open block below can still move
	 * the result to the target's state or to a linked date.
	 */
	public final void chooseDisplayState() {
		restoreTarget();
		Context context = this.docManager.getContext();
		int pendingIndex = 0;
		DateRange range;
		// When always-latest applies, the whole first-open block is skipped. The first-open flag
		// is then not cleared here.
		if (AppStart.getInstance().getConfig().isAlwaysLatest(context.getVersions().getId())) {
			range = context.getVersions().getLatest();
		} else {
			if (context.getCurrentRange() != null) {
				range = context.getCurrentRange();
			} else {
				if (this.controller.isFirstOpen() && (this.controller.getSelectedRanges() != null) && (this.controller.getSelectedRanges().length == 1) && (this.controller.getSelectedRanges()[0] != null) && (this.controller.getSelectedRanges()[0].getVersions() != null)
						&& (this.controller.getSelectedRanges()[0].getVersions().getId() == context.getVersions().getId())) {
					range = this.controller.getSelectedRanges()[0];
				} else {
					if (this.controller.getRequestedDate() != null) {
						range = context.getVersions().getRangeAt(this.controller.getRequestedDate().shortValue());
					} else {
						range = context.getVersions().getRangeAt(RangeMath.today());
					}
				}
			}
			DateRange fallback = range;
			DocumentFrame frame = this;
			ContentItem item;
			Comparison comparison;

			// This is 1 when there is no target, or when the target has a comparison in the
			// fallback range that is not relocated. It is the same test as canShowState.
			int useDefault = this.controller.getTargetId() == 0
					? 1
					: (((item = frame.docManager.findItem(frame.controller.getTargetId())) != null)
							&& ((comparison = frame.comparisonFor(item, fallback)) != null) && !comparison.isRelocated()) ? 1 : 0;

			Vector items = context.getVersions().getRanges();
			DateRange matched;

			// A single selected range replaces the default only if it matches one of the version
			// ranges. That happens when the target cannot be shown as is, or when the selected
			// range is not fixed.
			if ((this.controller.getSelectedRanges() != null) && (this.controller.getSelectedRanges().length == 1)
					&& ((useDefault == 0) || (((this.controller.getSelectedRanges()[0] != null) && !this.controller.getSelectedRanges()[0].isFixed())))) {
				if ((matched = DateRange.match(this.controller.getSelectedRanges()[0], items, true)) != null) {
					range = matched;
				}
			}
			// The version list must not be empty. If no range was found, the last one is used, and
			// an empty list would throw here.
			if (range == null) {
				range = (DateRange) items.get(items.size() - 1);
			}

			if (this.controller.isFirstOpen()) {
				// The flag is cleared first, so this block runs once per frame.
				this.controller.setFirstOpen(false);
				// A nonzero pendingIndex shows the date-change status after the new state is set.
				pendingIndex = useDefault == 0 ? 1 : 0;

				if (this.controller.getTargetId() != 0) {
					if ((useDefault == 0) || !range.isFixed()) {
						DateRange candidate = range;
						DocumentFrame frame1 = this;
						Context context2 = this.docManager.getContext();
						ContentItem item2;
						DateRange result;

						// This is the same logic as adjustedState; keep the two in step. A null
						// result keeps the chosen range.
						if ((frame1.controller.getTargetId() != 0) && (context2.getComparedRanges() == null) && ((item2 = frame1.docManager.findItem(frame1.controller.getTargetId())) != null)) {

							if (item2.getValidFrom() > item2.getValidTo()) {
								result = item2.isInForce() ? context2.getVersions().getLatest() : null;
							} else {
								short pos = RangeMath.today();

								if (item2.getValidFrom() > pos) {
									pos = item2.getValidFrom();
								} else if (item2.getValidTo() < pos) {
									pos = item2.getValidTo();
								}

								boolean sameRange = LicenseManager.isInRange(item2, candidate, frame1.controller.getScope());

								if (!LicenseManager.hasStates(item2) && (!item2.isAmended() || (item2.getKind() != 39))) {
									result = sameRange ? null : context2.getVersions().getRangeAt(pos);
								} else {

									Comparison comparison2;

									if ((comparison2 = frame1.comparisonFor(item2, sameRange ? candidate : new DateRange(pos, pos))) != null) {
										if (comparison2.isRelocated()) {
											pos = comparison2.getRelocationDate();
											frame1.controller.setTargetPosition(comparison2.getParts()[0].getPosition());

											if (pos < comparison2.getParts()[0].getValidFrom()) {
												result = context2.getVersions().getLatest();
											} else {
												result = context2.getVersions().getRangeAt(pos);
											}
										} else {
											result = sameRange ? null : context2.getVersions().getRangeAt(pos);
										}
									} else {
										result = context2.getVersions().getRangeAt(pos);
									}
								}
							}
						} else {
							result = null;
						}
						DateRange target = result;

						if ((result != null) && !range.equals(target)) {
							range = target;
						}
					}
				} else if (this.controller.getLinkInfo() != null) {
					// This is the same scan as pickDefaultState; keep the two in step. Choosing a
					// linked date here always shows the date-change status.
					DocumentFrame frame1 = this;
					DateRange candidate;
					if ((this.controller.getLinkInfo() != null) && (frame1.controller.getLinkInfo().getDates() != null)) {
						Vector items1 = frame1.docModel.getVersions().getRanges();
						List list = frame1.controller.getLinkInfo().getDates();
						short pos = RangeMath.today();
						int hit = 0;
						int last = items1.size() - 1;

						for (int j = 0; j < items1.size(); ++j) {
							if ((((DateRange) items1.get(j)).getStart() <= pos) && (((DateRange) items1.get(j)).getEnd() >= pos)) {
								hit = 1;
							}
							if (list.contains(((DateRange) items1.get(j)).getStart())
									|| (frame1.controller.getLinkInfo().isMarkedIncluded() && ((DateRange) items1.get(j)).isMarked())) {
								last = j;
								if (hit != 0) {
									break;
								}
							}
						}
						candidate = (DateRange) items1.get(last);
					} else {
						candidate = null;
					}
					DateRange result = candidate;

					if ((result != null) && !range.equals(result)) {
						range = result;
						pendingIndex = 1;
					}
				}
			}
		}
		setDisplayState(range);
		if (pendingIndex != 0) {
			showStatus("Figyelem, dátumváltozás történt!");
		}
	}

	/**
	 * The range is stored in the context at once. The display task only uses the stored context.
	 */
	public final void setDisplayState(DateRange range) {

		Context context;
		(context = this.docManager.getContext()).setRange(range);

		SwingTasks.execute(new DisplayStateTask(this, context));
	}

	private boolean canShowState(DateRange range) {
		if (this.controller.getTargetId() == 0) {
			return true;
		}
		ContentItem item;
		Comparison comparison;
		return ((((item = this.docManager.findItem(this.controller.getTargetId())) != null) && ((comparison = comparisonFor(item, range)) != null)) && !comparison.isRelocated());
	}

	/**
	 * Scans the version ranges in order. The last range is the default. Each range whose start is
	 * a linked date, or that is marked when marked ranges are included, becomes the candidate.
	 * Once the range holding today has been passed, the first such match ends the scan. Example:
	 * ranges A(0–9), B(10–19), C(20–29), today 15, linked starts 0 and 20. A is taken, B holds
	 * today, and C is taken and stops the scan, so C is returned. With only start 0 linked, A is
	 * returned.
	 */
	private DateRange pickDefaultState() {
		if ((this.controller.getLinkInfo() != null) && (this.controller.getLinkInfo().getDates() != null)) {

			Vector items = this.docModel.getVersions().getRanges();
			List list = this.controller.getLinkInfo().getDates();
			short pos = RangeMath.today();
			int hit = 0;
			int last = items.size() - 1;

			for (int j = 0; j < items.size(); ++j) {
				if ((((DateRange) items.get(j)).getStart() <= pos) && (((DateRange) items.get(j)).getEnd() >= pos)) {
					hit = 1;
				}
				if (list.contains(((DateRange) items.get(j)).getStart()) || (this.controller.getLinkInfo().isMarkedIncluded() && ((DateRange) items.get(j)).isMarked())) {
					last = j;
					if (hit != 0) {
						break;
					}
				}
			}
			// The version list must not be empty: with no ranges, last is -1 and get throws.
			return (DateRange) items.get(last);
		}
		return null;
	}

	/**
	 * Returns the range that shows the target item, or null to keep the given range. It also
	 * returns null when there is no target, the view is comparing, or the item is not found.
	 */
	private DateRange adjustedState(DateRange range) {
		Context context = this.docManager.getContext();
		ContentItem item;
		if ((this.controller.getTargetId() != 0) && (context.getComparedRanges() == null) && ((item = this.docManager.findItem(this.controller.getTargetId())) != null)) {
			// From after To is taken as having no validity period. Such an item opens the latest
			// state if it is in force, and otherwise keeps the range.
			if (item.getValidFrom() > item.getValidTo()) {

				if (item.isInForce()) {
					return context.getVersions().getLatest();
				}
				return null;
			} else {

				// Today is clamped into the item's validity period. Example: valid 100–200 and
				// today 250 give 200; today 80 gives 100.
				short pos = RangeMath.today();

				if (item.getValidFrom() > pos) {
					pos = item.getValidFrom();
				} else if (item.getValidTo() < pos) {
					pos = item.getValidTo();
				}

				boolean sameRange = LicenseManager.isInRange(item, range, this.controller.getScope());
				// Items of plain kind with no states only need a move when the given range does
				// not cover them.
				if (!LicenseManager.hasStates(item) && (!item.isAmended() || (item.getKind() != 39))) {
					if (sameRange) {
						return null;
					}
				} else {

					Comparison comparison;

					if ((comparison = comparisonFor(item, sameRange ? range : new DateRange(pos, pos))) != null) {
						// For a relocated item, the target position moves to the first part. A
						// relocation date before that part's start falls back to the latest state.
						if (comparison.isRelocated()) {
							pos = comparison.getRelocationDate();
							this.controller.setTargetPosition(comparison.getParts()[0].getPosition());
							if (pos < comparison.getParts()[0].getValidFrom()) {
								return context.getVersions().getLatest();
							}
						} else if (sameRange) {
							return null;
						}
					}
				}
				return context.getVersions().getRangeAt(pos);
			}
		}
		return null;
	}

	private void updateSelectionPanel() {
		if (this.docManager.getContext().isCompareMode()) {
			this.comparerPane.setVisible(true);
			if (this.controller.isComparerCollapsed()) {
				this.comparerPane.collapse();
			}
			this.comparerPane.setExpandedHeight(this.controller.getComparerHeight());
			this.history.refresh();
			updateComparerLabel();
		} else {
			this.comparerPane.setVisible(false);
			this.comparerPane.reset();
		}
	}

	private void updateNoticeLabel() {
		if (AppStart.getInstance().getConfig().isNoticeShown(this.controller.getDocumentId())) {

			ClassLoader classLoader;
			String text = Strings.readResource((Object) this, "/" + ThemeColors.getResourceDir() + "/COVIDLabel.html").replace(
					"-*IMAGE_CLOSE*-",
					(classLoader = getClass().getClassLoader()).getResource(ThemeColors.getResourceDir() + "/images/panelclose.gif").toString());
			this.sidePanel.setHtml(text);
			this.sidePanel.setText(text);
			this.sidePanel.setNoticeState(this.controller.getNoticeState());
			this.sidePanel.setVisible(true);
			this.sidePanel.invalidate();
		} else {
			this.sidePanel.setVisible(false);
		}
	}

	private void updateUserState() {
		accessLevel = AppStart.getInstance().getConfig().getAccessLevel(this.controller.getDocumentId());
		applyPermissions(this.controller.getPermissions());
	}

	public final void updateComparerLabel() {

		Context context;
		if ((context = this.docManager.getContext()).getComparedRanges() != null) {

			// Fill the comparer template with both compared time states and the icon locations
			String s;
			String s1;
			String s2;
			String s3;
			// An empty formatted end date means the state is open-ended, and it is shown as "...
			// ". Both compared ranges, index 0 and 1, must be present.
			String s4 = (s3 = (s2 = (s1 = (s = Strings.readResource((Object) this, "/" + ThemeColors.getResourceDir() + "/DocumentComparerLabel.html"))
					.replace("-*FROMTS_START*-", RangeMath.format((int) context.getComparedRanges()[0].getStart())))
							.replace("-*FROMTS_END*-", RangeMath.format((int) context.getComparedRanges()[0].getEnd()).equals("") ? "... " : RangeMath.format((int) context.getComparedRanges()[0].getEnd())))
									.replace("-*LASTTS_START*-", RangeMath.format((int) context.getComparedRanges()[1].getStart())))
											.replace("-*LASTTS_END*-", RangeMath.format((int) context.getComparedRanges()[1].getEnd()).equals("") ? "... " : RangeMath.format((int) context.getComparedRanges()[1].getEnd()));

			ClassLoader classLoader;
			String up = (classLoader = getClass().getClassLoader()).getResource(ThemeColors.getResourceDir() + "/images/chup.png").toString();
			String down = classLoader.getResource(ThemeColors.getResourceDir() + "/images/chDown.png").toString();
			String close = classLoader.getResource(ThemeColors.getResourceDir() + "/images/panelclose.gif").toString();

			String s8;
			String s9;
			String s10 = (s9 = (s8 = s4.replace("-*IMAGE_UP*-", up)).replace("-*IMAGE_DOWN*-", down)).replace("-*IMAGE_CLOSE*-", close);
			DocumentFrame frame = this;
			// This is true when the comparer is collapsed. The collapsed state only stores the
			// HTML, while the expanded state shows it and scrolls back to the top.
			if ((!this.controller.isComparerCollapsed() ? 1 : 0) == 0) {
				this.comparerPane.setHtml(s10);
			} else {
				this.comparerPane.setText(s10);
				this.comparerPane.setCaretPosition(0);
				this.comparerPane.setVisible(true);
			}
		} else {
			this.comparerPane.setText("");
			this.comparerPane.setVisible(false);
		}
	}

	final void syncComparisonFlag() {
		boolean hasLinks = this.controller.getLinkInfo() != null;

		DocumentFrame frame = this;
		this.controller.setHasLinks(hasLinks);
		// comparisonView may still be null here, so the null check is needed.
		if (frame.comparisonView != null) {
			frame.comparisonView.setContext(frame.docManager.getContext());
		}
	}

	/**
	 * Returns true only when the last record was opened with the isLast flag. That happens only
	 * with no target and a non-empty record list. It tells refreshView not to show a page itself.
	 * When stored results are present, it always returns false.
	 */
	private boolean populateComparisonTable() {
		boolean anyNew = false;
		Context context;
		if (this.controller.getLinkInfo() != null) {

			this.comparisonView.setVisible(true);
			List list = this.controller.getLinkInfo().getRecords();
			(context = this.docManager.getContext()).setRecords(list);
			this.comparisonView.setContext(context);
			this.comparisonView.clearRows();
			Map map;
			if ((map = this.controller.getResults()) != null) {
				Map map1 = this.controller.getPreviousResults();
				context.setResults(map);
				context.setPreviousResults(map1);
				Map map2 = this.controller.getResultTitles();
				Map map3 = this.controller.getResultCounts();
				Iterator entries = map.entrySet().iterator();

				// Rows with a null record key are skipped. Previous results are restored only when
				// a previous map exists.
				while (entries.hasNext()) {

					Map.Entry entry1;

					Record key;
					if ((key = (Record) (entry1 = (Map.Entry) entries.next()).getKey()) != null) {

						this.comparisonView.addRow(key, map2 != null ? (String) map2.get(key) : null, map3 != null ? (Integer) map3.get(key) : null, (Map) entry1.getValue());

						if (map1 != null) {
							context.restoreResults(key, (Map) entry1.getValue(), (Map) map1.get(key));
						}
					}
				}
			} else if (list != null) {

				int size = list.size();

				// A target id of 0 or less lets the last record take the isLast flag.
				int lastFlag = this.controller.getTargetId() <= 0 ? 1 : 0;

				for (int i2 = 0; i2 < size; ++i2) {

					Record record = (Record) list.get(i2);

					Map map1 = context.getResultMap();

					// Existing per-record results in the context are reused. A new record gets a
					// LinkedHashMap so results keep their insertion order.
					Map map2 = new LinkedHashMap();

					if (map1.containsKey(record)) {
						map2 = (Map) map1.get(record);
					} else {
						map1.put(record, map2);
					}
					RowPanel rowPanel = this.comparisonView.addRow(record, map2);

					boolean isLast = (lastFlag != 0) && ((i2 + 1) == size);
					anyNew |= isLast;

					boolean opened = showRecordResults(record, ModeType.SEARCH_RESULT, map2, true, false, isLast);
					// A selected record that produced no results is deselected and run again. Its
					// row checkbox is kept in step.
					if (map2.isEmpty() && record.isSelected() && (rowPanel != null)) {

						record.setSelected(false);
						opened = showRecordResults(record, ModeType.SEARCH_RESULT, map2, true, false, isLast);
						rowPanel.getCheckBox().setSelected(false);
					}
					// Whenever the record did not open a view, the view is reloaded.
					if (!opened) {
						reloadView(false, false);
					}
					context.storeResults(record, ModeType.SEARCH_RESULT, map2);
				}
			}
		} else if (this.comparisonView != null) {
			this.comparisonView.setVisible(false);
		}
		return anyNew;
	}

	final void refreshMarkerPanel() {
		this.annotations.setContext(this.docManager.getContext());

		this.annotations.setMarkersShown(this.controller.areMarkersShown());
		this.annotations.setVisible(this.controller.isAnnotationsVisible());
		this.annotations.setReadOnly(this.controller.isReadOnly());
	}

	private void updateLinksPanel() {

		this.annotations.loadMarkers(this.controller.getMarkers());
		Context context = this.docManager.getContext();
		this.annotations.setContext(context);

		this.annotations.setMarkingEnabled(markersEnabled());
		this.annotations.setMarkers(this.controller.getMarkers());
		if (this.controller.getMarkers() == null) {

			this.annotations.setAllShown(true);
			this.annotations.setOwnShown(false);
			this.annotations.setSharedShown(false);
			this.annotations.setFilterText("");
			this.annotations.setReadOnly(this.controller.isReadOnly());
		} else {

			this.annotations.setAllShown(this.controller.getMarkers().isAllShown());
			this.annotations.setOwnShown(this.controller.getMarkers().isOwnShown());
			this.annotations.setSharedShown(this.controller.getMarkers().isSharedShown());
			this.annotations.setReadOnly(this.controller.isReadOnly());

			this.annotations.setNotesShown(this.controller.getMarkers().isNotesShown());
			this.annotations.setFilterText(this.controller.getFilterText());
			this.annotations.setMarkerTypes(this.controller.getMarkerTypes());
			context.setHiddenMarkers(this.controller.getHiddenMarkers());
			context.setMarkerOrder(this.controller.getMarkerOrder());
			context.setMarkers(this.controller.getMarkers());

		}
	}

	public final void repaintAndReload() {
		repaint();
		updateScrollState(true);
		// A hidden frame invalidates every mode, so all content is rebuilt when it is shown again.
		if (!isVisible()) {
			this.docManager.getContext().invalidate(ModeType.ALL, true);
		}
	}

	public final void toggleView() {
		// Ignored while this frame's source is locked or a glass-pane overlay is up.
		if ((AppSettings.getLockedSourceId() == this.controller.getSource().getId()) || this.getGlassPane().isVisible()) {
			return;
		}
		if (!this.annotations.isVisible()) {
			if (this.docManager != null) {
				this.annotations.setContext(this.docManager.getContext());
			}
			this.updateLeftBorder();
			this.annotations.open();
			// The panel is read-only when the current selection is not editable.
			if (this.currentSelection != null) {
				this.annotations.setReadOnly(!this.currentSelection.isEditable());
			}
			this.repaintAndReload();
		} else {
			this.annotations.close();
		}
	}

	public final void focusSearchField() {
		// Ignored while an editing session is active, so the search field does not take focus from
		// it.
		if (this.activeSession != null) {
			return;
		}
		if ((AppSettings.getLockedSourceId() == this.controller.getSource().getId()) || this.getGlassPane().isVisible()) {
			return;
		}
		this.searchField.setEnabled(true);
		this.searchField.selectAll();
		this.searchField.requestFocus();
	}
}
