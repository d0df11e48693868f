package app.docview;

import base.ContentItem;
import base.Context;
import base.Hyperlink;
import base.LinkType;
import base.NavType;
import base.Position;
import base.Record;
import base.ViewModel;
import cache.Cache;
import citations.CompareHelper;
import citations.DateRange;
import citations.Owner;
import citations.loading.LoadChecker;
import dialogs.Prompts;
import enter.AppStart;
import forms.PrintDialog;
import app.forms.WindowManager;
import images.ImageLoader;
import jComponents.BarPanel;
import jComponents.DocumentHistory;
import jComponents.FindBar;
import jComponents.HtmlPanel;
import jComponents.PopupPanel;
import jComponents.SidePanel;
import jComponents.SplitPanel;
import jComponents.ToolTipButton;
import jComponents.ToolTipToggleButton;
import lookandfeel.LicenseManager;
import navigation.Comparison;
import navigation.Navigator;
import navigation.Session;
import app.paragraph.RangeMath;
import app.settings.AppSettings;
import app.settings.PopupAction;
import app.settings.Strings;
import store.ClipboardHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.AdjustmentEvent;
import java.io.File;
import java.util.List;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class DocumentFrame extends MultiSelect {

    /**
     * Static and not final, so a change applies to every frame; 30000 ms is 30 seconds.
     */
    private static long refreshIntervalMillis = 30000L;
    private static final int PAGE_SIZE = 200;

    private static final int HORIZONTAL_PAD = 8;

    private static int FONT_SIZE = 13;

    ViewModel controller;
    Owner owner = null;
    HtmlPanel mainEditor = new HtmlPanel();
    private JEditorPane auxEditor = new JEditorPane();
    HtmlPanel frameEditor = new HtmlPanel(this);
    SplitPanel splitPane;
    JPanel gridPanel = new JPanel(new GridBagLayout());
    private boolean frozen = false;
    private PopupPanel popupPanel = null;
    EditorSession activeSession;
    JScrollBar scrollBar = new DocScrollBar(this);
    /**
     * Orientation 0 is JScrollBar.HORIZONTAL.
     */
    private JScrollBar horizontalScrollBar = new JScrollBar(0);
    int pageIndex = 0;
    Navigator docManager = null;
    private int pendingScroll = 0;
    JEditorPane detailEditor;
    private SidePanel sidePanel;
    BarPanel toolBar = new BarPanel(panelStyle, new BorderLayout());
    DocumentHistory history = new DocumentHistory();
    JToggleButton favoriteToggle = new ToolTipToggleButton(new ImageLoader("add_favorite.png"), new ImageLoader("remove_favorite.png"));
    JToggleButton monitorToggle = new ToolTipToggleButton(new ImageLoader("add_change_monitoring.png"),
            new ImageLoader("remove_change_monitoring.png"));
    JButton backButton = new ToolTipButton(new ImageLoader("bt101.png"));
    JButton forwardButton = new ToolTipButton(new ImageLoader("bt102.png"));
    private JButton prevChangeButton = new ToolTipButton(new ImageLoader("bt206.png"));
    private JButton nextChangeButton = new ToolTipButton(new ImageLoader("bt207.png"));
    private JButton copyButton = new ToolTipButton(new ImageLoader("bt103.png"));
    JButton exportButton = new ToolTipButton(new ImageLoader("bt104.png"));
    private JButton infoButton = new ToolTipButton(new ImageLoader("bt113.png"));
    private JButton saveButton = new ToolTipButton(new ImageLoader("bt105.png"));
    private JButton docxButton = new ToolTipButton("Let\u00f6lt\u00e9s .docx-be (l\u00e1bjegyzetek n\u00e9lk\u00fcl)");
    private JButton optionsButton = new ToolTipButton(new ImageLoader("bt307.png"));
    private JButton printButton = new ToolTipButton(new ImageLoader("bt110.png"));
    JTextField searchField = new JTextField();
    JTextField filterField = new JTextField();
    private JToggleButton bookmarkButton = new ToolTipToggleButton(new ImageLoader("bt208.png"));
    JCheckBox extraOptionBox = new JCheckBox(extraOptionLabel());
    JCheckBox singleClickSelectBox = new JCheckBox("Kijel\u00f6l\u00e9s a BAL eg\u00e9rgomb (mutat\u00f3ujj) 1 kattint\u00e1s\u00e1ra");
    private JMenuItem addFavoriteItem = new JMenuItem("Hozz\u00e1ad\u00e1s a Kedvencekhez");
    private JMenuItem homeItem = new JMenuItem("Alapn\u00e9zet / Tartalomjegyz\u00e9k");
    private JMenuItem prevChangeItem = new JMenuItem("El\u0151z\u0151 v\u00e1ltoz\u00e1sra ugr\u00e1s");
    private JMenuItem selectAllItem = new JMenuItem("Mindent kijel\u00f6l");
    JPanel contentPanel = new JPanel(new BorderLayout());
    JPanel backLink = null;
    JLabel backHintLabel = new JLabel("<html><p>Visszaugr\u00e1s (ide kattint\u00e1s vagy BAL ny\u00edl)</p></html>");
    /**
     * Alignment 4 is SwingConstants.RIGHT, matching the right-aligned paragraph.
     */
    JLabel forwardHintLabel = new JLabel("<html><p align=\"right\">El\u0151re ugr\u00e1s (ide kattint\u00e1s vagy JOBB ny\u00edl)</p></html>",
            4);
    static boolean debugMode = false;
    ViewKind frameType;
    private Position position;
    private boolean suppressStart = false;
    boolean dirty = false;

    private static final String FORWARD_STATE_FORMAT = "El\u0151re ugr\u00e1s erre az id\u0151\u00e1llapotra: %s";

    private static final String UP_ICON = "chup.png";
    private static final String DOWN_INACTIVE_ICON = "chDown_inactive.png";

    private static final short EARLIEST_DATE = RangeMath.encodeDate(1990, (byte) 1, (byte) 1);

    private static final int CAPTION_OFFSET = 9;
    private static final Dimension BUTTON_SIZE = new Dimension(172, 28);
    static final Dimension SMALL_BUTTON_SIZE = new Dimension(28, 28);

    public final Owner getOwner() {
        return this.owner;
    }

    public final FindBar getFindBar() {
        // Always returns null; callers must not rely on a find bar.
        return null;
    }

    public final Navigator getDocManager() {
        return this.docManager;
    }

    public final JScrollBar getScrollBar() {
        return this.scrollBar;
    }

    private JScrollBar getHorizontalScrollBar() {
        return this.horizontalScrollBar;
    }

    public final void onScrollbarAdjusted(final AdjustmentEvent e) {
        // Scroll events are ignored until a document context is set.
        if (this.docManager.getContext() == null)
            return;
        this.docManager.setScrollValue(e.getValue());
        this.docManager.refresh();
    }

    public final JEditorPane getMainEditor() {
        return this.mainEditor;
    }

    public final JEditorPane getAuxEditor() {
        return this.auxEditor;
    }

    // Igaz, ha egy adott mélységű hivatkozás tartománya lefedi a megadott oldalt
    private static boolean containsPageAt(final ContentItem childItem, final int pageIndex, final int beforeOrAfter, final int offset) {
        // Scans every link without stopping early, and both borders are inclusive, so a page
        // sitting on a shared border matches two neighbouring links. pageIndex is compared as
        // pageIndex - 1, so it is one-based. For example, with links starting at 0, 10 and 25 and
        // offset 40, pageIndex 11 tests 10, which falls in both [0,10] and [10,25]; the result is
        // true if either link has depth beforeOrAfter.
        boolean returnValue = false;
        if (childItem.getFirstLink() != null) {
            Hyperlink innerLoopLink = childItem.getFirstLink();
            while (innerLoopLink != null) {
                final int startBorder = innerLoopLink.getStart();
                // The last link has no successor, so its range is closed by the caller's offset.
                final int endBorder = (innerLoopLink.getNext() == null) ? offset : innerLoopLink.getNext().getStart();
                if (pageIndex - 1 >= startBorder && pageIndex - 1 <= endBorder && innerLoopLink.getDepth() == beforeOrAfter) {
                    returnValue = true;
                }
                innerLoopLink = innerLoopLink.getNext();
            }
        }
        return returnValue;
    }
    
    private void setChildrenEnabled(final boolean yes) {
        // Affects only direct child components, not nested ones.
        for (int i = 0; i < this.getComponentCount(); ++i) {
            this.getComponent(i).setEnabled(yes);
        }
    }

    @Override
    protected final void onLoadFailed() {
        // The loader is aborted, and the frame is shown with an error title and a disabled toolbar
        // instead of staying hidden.
        this.owner.abort();
        this.setTitle("Hiba!");
        this.setHidden(false);
        this.setToolbarEnabled(false);
    }

    @Override
    protected final void handleStartDoc(final ViewModel controller) {
        if (this.suppressStart)
            return;
        final Context currentDoc = this.docManager.getContext();
        // Reopening the record already shown does not reload. It only jumps to the requested item,
        // or to the fragment.
        if (currentDoc != null && currentDoc.getRecord() == controller.getRecord()) {
            if (controller.getItemIndex() > 0) {
                final int lineCount = controller.getItemIndex();
                final ContentItem li = this.docManager.getItem(lineCount);
                this.showDocumentPage(li);
            } else if (!Strings.isEmpty(controller.getFragment())) {
                final String fragText = controller.getFragment();
                final DocumentFrame documentFrame = this;
                // The frame is hidden while the fragment is located on a later event-loop pass.
                // The fragment is cleared so the jump is not repeated on the next start.
                this.setHidden(true);
                SwingUtilities.invokeLater(new ShowFragmentTask(documentFrame, fragText));
                controller.setFragment((String) null);
            }
            Strings.debug("StartDoc: old - DO NOTHING");
            return;
        }
        Strings.debug("StartDoc: new");
        this.setHidden(true);
        // Links the new entry into history before the old document is closed, while the outgoing
        // entry is still current.
        this.showLinkPanel(controller);
        this.closeDocument();
        final Record recordInfo = controller.getRecord();
        // Records whose key is in the cache get a disabled toolbar. This also disables homeItem,
        // which makes setNavigationVisible2 a no-op for them.
        this.setToolbarEnabled(!Cache.contains(recordInfo.getKey()));
        // Only standard records can be iconified or closed. Non-standard records activate the
        // session instead.
        this.setIconifiable(recordInfo.isStandard());
        this.setClosable(recordInfo.isStandard());
        if (!recordInfo.isStandard())
            Session.activate();
        this.syncComparisonFlag();
        this.refreshMarkerPanel();
        this.reloadTask();
        this.searchField.setText("");
        // this.controller is the incoming entry here, because showLinkPanel has already switched
        // to it.
        this.setHighlightSelected(this.controller.isCompareMode());
        this.refreshFavoriteState();
        this.refreshMonitoringToggle();
    }

    private void setToolbarEnabled(final boolean enable) {
        this.favoriteToggle.setEnabled(enable);
        this.monitorToggle.setEnabled(enable);
        this.history.setEnabled(enable);
        this.bookmarkButton.setEnabled(enable);
        this.prevChangeButton.setEnabled(enable);
        this.nextChangeButton.setEnabled(enable);
        this.filterField.setEnabled(enable);
        this.copyButton.setEnabled(enable);
        this.homeItem.setEnabled(enable);
        this.saveButton.setEnabled(enable);
        this.printButton.setEnabled(enable);
    }

    public final void print() {
        if (!this.printButton.isEnabled())
            return;
        boolean shouldProceed;
        final boolean restriction = this.getRemainingPrints() == 0;
        final String warningText = this.getPrintNotice();
        // Strings.confirm is evaluated first, so the notice always appears. Confirming stops
        // printing only when no prints remain. Otherwise, flagged pages print after a warning, and
        // older states print only while prints remain.
        if (Strings.confirm(this, warningText) && restriction) {
            shouldProceed = false;
        } else if (this.hasFlaggedPage()) {
            Strings.showWarning(this, warningText);
            shouldProceed = true;
        } else if (this.hasOlderState()) {
            Strings.showWarning(this, warningText);
            shouldProceed = !restriction;
        } else {
            shouldProceed = true;
        }
        if (!shouldProceed)
            return;
        // Frame types other than the three viewer kinds print only standard records, and only
        // after LoadChecker reports the owner fully loaded.
        if (this.frameType != ViewKind.EDITABLEVIEWER_DOCFRAME && this.frameType != ViewKind.HTMLVIEWER_DOCFRAME && this.frameType != ViewKind.DOCXTEMPLATE_DOCFRAME) {
            if (this.owner != null && this.owner.getRecord() != null && this.owner.getRecord().isStandard()) {
                if (!LoadChecker.isComplete(this.owner)) {
                    Strings.showWarning(this, "A dokumentum bet\u00f6lt\u00e9se nem fejez\u0151d\u00f6tt be. K\u00e9rem, v\u00e1rjon...");
                    return;
                }
                final PrintDialog printer = new PrintDialog();
                printer.setVisible(true);
            }
            return;
        }
        if (this.frameType == ViewKind.EDITABLEVIEWER_DOCFRAME) {
            try {
                PrintDialog printer = null;
                final Vector v = this.activeSession.toDocuments((byte) 2);
                switch (AppStart.getInstance().getConfig().getPrintSettings().getOutputMode()) {
                    case 0:
                        // Output mode 0 renders to a temporary PDF that is removed when the JVM
                        // exits. Mode 1 hands the documents to the dialog directly.
                        final File tempFile = File.createTempFile("iratminta", ".pdf");
                        tempFile.deleteOnExit();
                        printer = new PrintDialog(v, this, tempFile, this.getTitle());
                        break;
                    case 1:
                        printer = new PrintDialog(v, this, this.getTitle());
                        break;
                }
                printer.setVisible(true);
            } catch (Exception e) {
                Strings.logError(e);
            }
            return;
        }
        if (this.frameType != ViewKind.HTMLVIEWER_DOCFRAME && this.frameType != ViewKind.DOCXTEMPLATE_DOCFRAME) {
            final Context contentLoader = this.docManager.getContext();
            if (contentLoader == null || contentLoader.getPages().size() == 0)
                return;
            byte searchByte;
            if ((searchByte = this.checkExportRestriction()) != 0) {
                String message = "";
                switch (searchByte) {
                    case 1:
                        message = "A dokumentumb\u00f3l m\u00e9g hi\u00e1nyoznak k\u00e9pek!\nA nyomtat\u00e1s m\u00e9g nem lehets\u00e9ges!";
                        break;
                    case 2:
                        message = "A dokumentumb\u00f3l m\u00e9g hi\u00e1nyoznak t\u00e1bl\u00e1zatok!\nA nyomtat\u00e1s m\u00e1g nem lehets\u00e9ges!";
                        break;
                    case 3:
                        message = "A dokumentumb\u00f3l m\u00e9g hi\u00e1nyoznak kapcsol\u00f3d\u00f3 jogszab\u00e1ly c\u00edmek!\nA nyomtat\u00e1s m\u00e9g nem lehets\u00e9ges!";
                        break;
                    case 4:
                        message = "A dokumentum eg\u00e9sze m\u00e9g let\u00f6lt\u00e9s alatt van.\nA nyomtat\u00e1s m\u00e1g nem lehets\u00e9ges!";
                        break;
                }
                Strings.showWarning(this, message);
                return;
            }
            if (contentLoader != null && AppStart.getInstance().getCatalog().getDocType(contentLoader.getRecord().getKey()) == 8) {
                Strings.showError(this, "A formanyomtatv\u00e1nyok nem nyomtathat\u00f3k.");
                return;
            }
            final boolean showChoice = contentLoader != null && this.docManager.getSelection().getItems().size() != 0;
            if (showChoice) {
                final Object selected = Strings.showOptionDialog(this, "A kijel\u00f6lt vagy az eg\u00e9sz sz\u00f6veget nyomtatja?", Prompts.PRINT_TITLE, 3, null, LicenseManager.getPrintOptions(), LicenseManager.getPrintOptions()[0]);
                LicenseManager.getPrintOptions();
                if (selected == null || selected == LicenseManager.getPrintOptions()[2])
                    return;
            }
            return;
        }
        // Only HTML viewer and DOCX template frames reach this point.
        Strings.showError(this, "Ez az iratminta nem nyomtathat\u00f3 ki.");
    }

    private void openInBrowser(final boolean useProxy) {
        // Without a current position the browser opens at page 0. The selected time state's start
        // date is passed, or null if no state is selected.
        final int pageNum = (this.currentPosition() == null) ? 0 : this.currentPosition().getAnchor().getPageNumber();
        final DateRange dates = this.history.getSelectedState();
        AppStart.getInstance().openDocument(this.controller.getDocumentId(), pageNum, useProxy ? PopupAction.WEB_TEST : PopupAction.WEB, (dates == null) ? null : Short.valueOf(dates.getFrom()));
    }

    public final void checkAndReload() {
        // The home-on-reload setting takes precedence; the default product is never toggled.
        if (AppStart.getInstance().getConfig().getViewOptions().isHomeOnReload()) {
            this.setNavigationVisible2(false);
            return;
        }
        if (AppSettings.getDefaultProductId() != this.controller.getDocumentId()) {
            this.controller.setExpanded(!this.controller.isExpanded());
            this.reloadViewWithPosition(false, true, false);
        }
    }

    private void reloadTask() {
        // The previous owner is cancelled before it is replaced. The navigator receives the new
        // context before start, so the loader and the navigator share one context from the first
        // page on.
        if (this.owner != null)
            this.owner.cancel();
        final Context context = new Context(this.controller.getRecord(), this);
        this.owner = new Owner(context);
        // Loading in the background runs non-interactively.
        this.owner.setInteractive(false);
        this.docManager.setContext(context);
        this.owner.start();
    }

    public final void setNavigationVisible2(final boolean isShown) {
        if (!this.homeItem.isEnabled())
            return;
        // The default product is not hidden before the home view is shown.
        if (!this.isHidden() && AppSettings.getDefaultProductId() != this.controller.getDocumentId()) {
            this.setHidden(true);
        }
        // The home view is built on a later event-loop pass, after the hide above has taken
        // effect.
        SwingUtilities.invokeLater(new HomeViewTask(this, isShown));
    }

    public final void refreshMonitoringToggle() {
        if (this.controller != null) {
            // The id is boxed to Integer for lookup in the monitored set.
            final boolean state = AppStart.getInstance().getConfig().getMonitoredDocs().contains(Integer.valueOf(this.controller.getDocumentId()));
            this.monitorToggle.setSelected(state);
            this.updateMonitoringTooltip();
        }
    }

    final void updateMonitoringTooltip() {
        if (this.monitorToggle.isSelected()) {
            this.monitorToggle.setToolTipText("Elt\u00e1vol\u00edt\u00e1s a V\u00e1ltoz\u00e1sfigyel\u00e9sb\u0151l");
        } else {
            this.monitorToggle.setToolTipText("Hozz\u00e1ad\u00e1s a V\u00e1ltoz\u00e1sfigyel\u00e9shez");
        }
    }

    public final void refreshFavoriteState() {
        if (this.controller != null) {
            AppStart.getInstance().getCatalog();
            final boolean state = ClipboardHelper.isFavorite(this.controller.getDocumentId());
            this.favoriteToggle.setSelected(state);
            if (state) {
                this.favoriteToggle.setToolTipText("Elt\u00e1vol\u00edt\u00e1s a Kedvencek k\u00f6z\u00fcl");
            } else {
                this.favoriteToggle.setToolTipText("Hozz\u00e1ad\u00e1s a Kedvencekhez");
            }
        }
    }

    public final void setHighlightSelected(final boolean v) {
        this.bookmarkButton.setSelected(v);
    }

    public final void onCompareToggled(final DateRange dateRange) {
        // Flips the button first; compareVersions may reset it to off if the comparison cannot
        // run.
        this.setHighlightSelected(!this.bookmarkButton.isSelected());
        this.compareVersions(dateRange);
    }

    /**
     * Comparison requires a standard record, no previous entry and at least two time states. It
     * toggles: an active comparison is closed, otherwise a new one is attempted.
     */
    public final void compareVersions(final DateRange dateRange) {
        boolean comparisonDone = false;
        if (this.docManager != null && this.docManager.getContext() != null && this.controller != null && this.controller.getRecord().isStandard() && !this.hasPrevious()) {
            if (this.history.getStates().size() < 2) {
                Strings.showError(this, "A dokumentumnak nincs el\u00e9g id\u0151\u00e1llapota az \u00f6sszehasonl\u00edt\u00e1shoz.");
            } else {
                if (this.docManager.getContext().isCompared()) {
                    AppStart.getInstance().closeComparison();
                    WindowManager.refreshAll();
                    this.mainEditor.clearComparison();
                    this.setPrevEnabled(false);
                    this.setNextEnabled(false);
                } else {
                    final CompareHelper compareHelper = new CompareHelper(this.history, this.docManager.getContext());
                    if (compareHelper.compare(this, dateRange)) {
                        this.navigateByType(NavType.COMPARE);
                        this.setPrevEnabled(true);
                        this.setNextEnabled(true);
                    } else {
                        this.setHighlightSelected(false);
                    }
                }
                comparisonDone = true;
            }
        }
        // Every path that neither closed nor started a comparison clears the highlight button, so
        // it never stays pressed without an active comparison.
        if (!comparisonDone) {
            this.setHighlightSelected(false);
        }
    }

    final void resizeLabels() {
        final Insets insets = this.backLink.getBorder().getBorderInsets(this.backLink);
        // Usable width is the panel width minus the border insets and the layout gap, split evenly
        // between the two hints. For example, 400 px with 5 px insets on each side and a 10 px gap
        // leaves 380, so each label gets 190.
        final int i = this.backLink.getWidth() - insets.left - insets.right - ((BorderLayout) this.backLink.getLayout()).getHgap();
        // A width of zero or less means the panel is not laid out yet, so sizing is skipped.
        if (i <= 0)
            return;
        if (this.forwardHintLabel.isVisible()) {
            Strings.fitLabelWidth(this.forwardHintLabel, i / 2);
        }
        if (this.backHintLabel.isVisible()) {
            Strings.fitLabelWidth(this.backHintLabel, i / 2);
        }
    }

    public final void linkToDocument(final ContentItem currentContentItem) {
        if (this.docManager != null) {
            final Position currentPos = this.currentPosition();
            navigateToLink(new Hyperlink(currentPos.getAnchor(), LinkType.NORMAL_LINK, 0, this.docManager.getContext().getRecord().getKey(), currentContentItem.getId()), currentPos.getItem().getTopOffset());
        }
    }

    public final void navigateToLink(final Hyperlink navigationHyperlink, int scrollAdjustment) {
        final boolean contentVisible = this.contentPanel.isVisible();
        // Records the current item as its own history step first, so that Back returns to where
        // the link was followed from. This step is skipped when the target is already the current
        // item.
        if (this.controller.getItem() != null && this.controller.getItem() != navigationHyperlink.getTarget()) {
            this.navigateByType(NavType.INNER_LINK);
        }
        final ViewModel addedLink = this.controller;
        addedLink.setLabel(this.buildLinkLabel(navigationHyperlink.getTarget()));
        addedLink.setItem(navigationHyperlink.getTarget());
        this.navigateByType(NavType.INNER_LINK);
        this.updateNavButtons();
        // When dirty, the scroll offset is reset to 0. Otherwise it is the current scroll minus
        // the caller's offset, which is negative while the view is above that offset.
        scrollAdjustment = this.dirty ? 0 : this.scrollBar.getValue() - scrollAdjustment;
        // Only when the back/forward panel has just appeared is its height added, and a positive
        // result is clamped to 0. For example, scroll 120 and adjustment 150 give -30. A new 40 px
        // panel makes that 10, which clamps to 0; a 20 px panel leaves -10.
        if (!this.dirty && !contentVisible && this.contentPanel.isVisible() && (scrollAdjustment += this.contentPanel.getPreferredSize().height) > 0)
            scrollAdjustment = 0;
        addedLink.setScrollOffset(scrollAdjustment);
        this.controller.setScrollOffset(scrollAdjustment);
        this.scrollToPage(navigationHyperlink.getTargetIndex(), scrollAdjustment);
        final ContentItem item = this.docManager.getItem(navigationHyperlink.getTargetIndex());
        this.controller.setLabel(this.buildLinkLabel(item));
        this.controller.setItem(item);
    }

    private String buildLinkLabel(final ContentItem item) {
        if (LicenseManager.isHeading(item.getKind(), true)) {
            String label = item.getTitle();
            // Headings longer than 18 characters are cut to 18 and get "..." appended. A
            // 25-character title becomes 21 characters.
            if (label.length() > 18)
                label = label.substring(0, 18) + "...";
            return label;
        } else {
            final Context context = this.docManager.getContext();
            final List citationDesignators = context.getCitations(item);
            // Non-headings use their citation designators joined by spaces. A title is added with
            // a separating space only if citations exist, so the label may be empty.
            String citationsLabel = citationDesignators.isEmpty() ? "" : Strings.join(citationDesignators.toArray(), " ");
            if (LicenseManager.showsTitle(item)) {
                if (Strings.isNotEmpty(citationsLabel))
                    citationsLabel += " ";
                citationsLabel += item.getTitle();
            }
            return citationsLabel;
        }
    }

    public final void navigateByType(final NavType type) {
        this.showLinkPanel(ViewModel.derive(this.controller, type));
        this.updateNavButtons();
    }

    private void showLinkPanel(final ViewModel controller) {
        if (this.controller != controller) {
            this.saveHistoryEntry();
            // A target that is not a direct neighbour starts a new branch. Every entry after the
            // current one is unlinked from its predecessor, and then the target is appended, so
            // forward history is discarded.
            if ((this.controller.getPrevious() == null || this.controller.getPrevious() != controller) && (this.controller.getNext() == null || this.controller.getNext() != controller)) {
                for (ViewModel tempEntry = this.controller.getNext(); tempEntry != null; tempEntry = tempEntry.getNext()) {
                    tempEntry.getPrevious().setNext((ViewModel) null);
                    tempEntry.setPrevious((ViewModel) null);
                }
                this.controller.setNext(controller);
                controller.setPrevious(this.controller);
            }
            // In debug mode the hint panel is never updated or shown.
            if (!DocumentFrame.debugMode) {
                final boolean oldVisible = this.contentPanel.isVisible();
                // Back/forward hints are shown only when the neighbour belongs to the same
                // document. Jumps across documents leave the panel hidden.
                final boolean prevVisible = controller.getPrevious() != null && controller.getDocumentId() == controller.getPrevious().getDocumentId();
                final boolean nextVisible = controller.getNext() != null && controller.getDocumentId() == controller.getNext().getDocumentId();
                if (prevVisible) {
                    if (controller.getNavType() == NavType.INNER_LINK && !Strings.isEmpty(controller.getPrevious().getLabel())) {
                        if (LicenseManager.isHeading(controller.getPrevious().getItem().getKind(), true))
                            this.backHintLabel.setText(String.format("<html><p>Visszaugr\u00e1s: %s (ide kattint\u00e1s vagy BAL ny\u00edl)</p></html>", controller.getPrevious().getLabel()));
                        else
                            this.backHintLabel.setText(String.format("<html><p>Visszaugr\u00e1s: %s - ide kattint\u00e1s vagy BAL ny\u00edl</p></html>", controller.getPrevious().getLabel()));
                    } else if (controller.getPrevious().getStates() != null)
                        if (controller.getPrevious().getStates().length == 2)
                            this.backHintLabel.setText(String.format("<html><p>Visszaugr\u00e1s erre az \u00f6sszehasonl\u00edt\u00e1sra: [%s] \u00e9s [%s] (ide kattint\u00e1s vagy BAL ny\u00edl)</p></html>", controller.getPrevious().getStates()[0], controller.getPrevious().getStates()[1]));
                        else
                            this.backHintLabel.setText(String.format("<html><p>Visszaugr\u00e1s erre az id\u0151\u00e1llapotra: %s (ide kattint\u00e1s vagy BAL ny\u00edl)</p></html>", controller.getPrevious().getStates()[0]));
                    else
                        this.backHintLabel.setText("<html><p>Visszaugr\u00e1s (ide kattint\u00e1s vagy BAL ny\u00edl)</p></html>");
                }
                this.backHintLabel.setVisible(prevVisible);
                if (nextVisible) {
                    if (controller.getNext().getNavType() == NavType.INNER_LINK && !Strings.isEmpty(controller.getNext().getLabel())) {
                        if (LicenseManager.isHeading(controller.getNext().getItem().getKind(), true))
                            this.forwardHintLabel.setText(String.format("<html><p align=\"right\">El\u0151re ugr\u00e1s: %s (ide kattint\u00e1s vagy JOBB ny\u00edl)</p></html>", controller.getNext().getLabel()));
                        else
                            this.forwardHintLabel.setText(String.format("<html><p align=\"right\">El\u0151re ugr\u00e1s: %s - ide kattint\u00e1s vagy JOBB ny\u00edl</p></html>", controller.getNext().getLabel()));
                    } else if (controller.getNext().getStates() != null)
                        if (controller.getNext().getStates().length == 2)
                            this.forwardHintLabel.setText(String.format("<html><p align=\"right\">El\u0151re ugr\u00e1s erre az \u00f6sszehasonl\u00edt\u00e1sra: [%s] \u00e9s [%s] (ide kattint\u00e1s vagy JOBB ny\u00edl)</p></html>", controller.getNext().getStates()[0], controller.getNext().getStates()[1]));
                        else
                            this.forwardHintLabel.setText(String.format("<html><p align=\"right\">El\u0151re ugr\u00e1s erre az id\u0151\u00e1llapotra: %s (ide kattint\u00e1s vagy JOBB ny\u00edl)</p></html>", controller.getNext().getStates()[0]));
                    else
                        this.forwardHintLabel.setText("<html><p align=\"right\">El\u0151re ugr\u00e1s (ide kattint\u00e1s vagy JOBB ny\u00edl)</p></html>");
                }
                this.forwardHintLabel.setVisible(nextVisible);
                if (prevVisible || nextVisible)
                    this.resizeLabels();
                final Comparison comparison = this.currentPageAtScroll();
                this.contentPanel.setVisible(prevVisible || nextVisible);
                if (this.contentPanel.isVisible()) {
                    this.showPage(comparison);
                    // The panel appeared just now, so the saved position's top is shifted down by
                    // the panel height to keep the same content in view.
                    if (this.position != null && !oldVisible && this.contentPanel.isVisible())
                        this.position = new Position(this.position.getItem(), this.position.getAnchor(), this.position.getOffset(), this.position.getTop() + this.contentPanel.getPreferredSize().height);
                }
            }
            // Assigned last, so saveHistoryEntry above still sees the outgoing entry, and the
            // hints are built from the incoming entry's neighbours.
            this.controller = controller;
            this.updateSearchField();
        }
    }

    public final ViewModel getCurrentLink() {
        return this.controller;
    }

    public final void onLinkRemoved(final ViewModel controller) {
        // Clears the current entry regardless of which entry was removed.
        this.controller = null;
    }
    
    private void toggleLinkMarker() {
        // For the default product the panel is only collapsed. Otherwise the panel flag is
        // flipped, and the side pane is made visible exactly when the flag is off.
        if (AppSettings.getDefaultProductId() != this.controller.getDocumentId()) {
            final boolean x = !this.controller.isPanelShown();
            if (this.controller != null) {
                this.controller.setPanelShown(Boolean.valueOf(x));
            }
            if (this.splitPane != null) {
                this.splitPane.setSideVisible(!x);
            }
        } else if (this.controller != null) {
            this.controller.setExpanded(false);
        }
        // The frame is always unhidden afterwards, whichever branch ran.
        this.setHidden(false);
    }
}
