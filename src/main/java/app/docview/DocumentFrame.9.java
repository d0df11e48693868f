package app.docview;

import base.Context;
import base.ExtensionFilter;
import citations.Owner;
import base.Position;
import base.ViewMode;
import base.ViewModel;
import common.Environment;
import app.settings.IdOption;
import common.OpenMode;
import app.settings.Strings;
import app.paragraph.RangeMath;
import enter.AppStart;
import forms.ResultFrame;
import app.forms.WindowManager;
import jComponents.ToolTipToggleButton;
import limits.print.RateLimiter;
import meta.Metadata;
import pages.Comparison;
import pages.Highlight;
import pages.Navigator;
import prefs.Preferences;
import prefs.ViewOptions;
import citations.DateRange;
import states.DocumentContent;
import states.StateComparer;
import states.html.HtmlBuilder;
import lookandfeel.ThemeColors;
import widgets.ImageLoader;
import widgets.SaveFileChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * DocumentFrame - Document viewer panel.
 *
 * Displays documents with navigation, comparison, and annotation features.
 *
 */
public class DocumentFrame extends AbstractPageView {

    /** Hidden state, mirrored from {@link #setHidden(boolean)} */
    boolean hidden;

    private static long refreshDelay = 30 * 1000L;

    private static final int CHUNK_SIZE = 200;

    private static final int BORDER_GAP = 8;

    private static int FONT_SIZE = 13;

    /** Print quota limiter (5 pages per time window) */
    private RateLimiter longTimeoutCache = new RateLimiter(
        5,
        DocumentFrame.printWindowMillis
    );

    /** Document controller reference */
    ViewModel controller;

    /** Current document being viewed */
    DocumentContent docModel = null;

    /** HTML content panel */
    jComponents.HtmlPanel contentPane2 = new jComponents.HtmlPanel();

    private JEditorPane htmlPane = new JEditorPane();

    /** Side panel for navigation */
    jComponents.HtmlPanel sidePanel = new jComponents.HtmlPanel( this );

    /** Split pane between content and side panel */
    jComponents.SplitPanel splitPane;

    /** Top panel with toolbars */
    private JPanel topPanel = new JPanel( new BorderLayout() );

    /** Current text selection */
    private jComponents.TextSelection currentSelection = null;

    /** Active RTF editor session */
    RtfEditor activeSession;

    /** Vertical scroll bar */
    JScrollBar scrollBar = new DocumentScrollBar( this );

    /** Current scroll position */
    int pageIndex = 0;

    /** Page view of the document */
    Navigator docManager = null;

    /** Annotation panel */
    jComponents.NotesPanel annotations;

    /** Comparison toolbar */
    private jComponents.ComparisonBar comparisonView;

    /** Document history for versioning */
    jComponents.DocumentHistory history = new jComponents.DocumentHistory();

    /** Search field */
    JTextField searchField = new JTextField();

    /** Bookmark toggle button */
    private JToggleButton bookmarkButton = new ToolTipToggleButton(
        new ImageLoader( "bt208.png" )
    );

    /** Narrow layout checkbox */
    JCheckBox compareCheckBox = new JCheckBox( narrowButtonLabel() );

    /** Preserve comments checkbox */
    JCheckBox includeNotesBox = new JCheckBox( "Kijelölt részek megjegyzése" );

    /** Quick click selection mode */
    JCheckBox leftClickSelectBox = new JCheckBox(
        "Kijelölés a BAL egérgomb (mutatóujj) 1 kattintására"
    );

    /** Bookmark this document (menu item) */
    private JMenuItem addFavoriteItem = new JMenuItem(
        "Hozzáadás a Kedvencekhez"
    );

    /** Info page (menu item) */
    private JMenuItem infoItem = new JMenuItem( "Info oldal" );

    /** Go to home page (menu item) */
    private JMenuItem homeItem = new JMenuItem(
        "Alapnézet / Tartalomjegyzék"
    );

    /** Scroll to previous document (menu item) */
    private JMenuItem prevDocItem = new JMenuItem( "Előző dokumentum" );

    /** Scroll to next document (menu item) */
    private JMenuItem nextDocItem = new JMenuItem( "Következő dokumentum" );

    /** Go to paragraph (menu item) */
    private JMenuItem gotoParagraphItem = new JMenuItem(
        "Paragrafusra ugrás"
    );

    /** Search in document (menu item) */
    private JMenuItem findInDocItem = new JMenuItem(
        "Dokumentumban keresés"
    );

    /** Main content panel */
    JPanel contentPanel = new JPanel( new BorderLayout() );

    static boolean debugMode = false;

    boolean autoFit = true;

    boolean pendingRefresh = false;

    /** Earliest valid document date (1990) */
    private static final short EARLIEST_DATE = RangeMath.toDay( 1990, (byte) 1, (byte) 1 );

    /** Type codes subject to the old state print limit */
    private static final Set seenSet = new TypeCodeSet();

    /**
     * Choose file for saving content
     *
     * @param fileExtension
     *            the file suffix (html, pdf, doc)
     *
     * @return the chosen file, or null if the dialog was cancelled
     */
    public static File chooseSaveFile( SaveScope fileExtension ) {
        JFileChooser chooser = new SaveFileChooser(
            new File( AppStart.getInstance().getPreferences().getLastSaveDir() )
        );
        chooser.setDialogTitle( "Dokumentum mentése..." );
        chooser.setApproveButtonText( "Mentés" );
        chooser.setDialogType( JFileChooser.SAVE_DIALOG );
        ExtensionFilter selected = null;
        if ( fileExtension == SaveScope.ALL || fileExtension == SaveScope.DOC ) {
            selected = new ExtensionFilter( "doc", "Word dokumentum" );
            chooser.addChoosableFileFilter( selected );
        }
        if ( fileExtension == SaveScope.ALL || fileExtension == SaveScope.PDF ) {
            chooser.addChoosableFileFilter( new ExtensionFilter( "pdf", "PDF dokumentum" ) );
        }
        if ( fileExtension == SaveScope.ALL || fileExtension == SaveScope.HTML ) {
            ExtensionFilter fileFilter = new ExtensionFilter( "html", "Weblap" );
            fileFilter.addExtension( "htm" );
            chooser.addChoosableFileFilter( fileFilter );
        }
        // The Word filter is preselected whenever it was offered.
        if ( selected != null ) chooser.setFileFilter( selected );
        File choosen = null;
        int result = 0;
        // The dialog reopens until it is cancelled or a writable file is returned. Results other
        // than approve, such as an error, also reopen it.
        while ( ( result = chooser.showSaveDialog( AppStart.getInstance().getMainWindow() ) ) != JFileChooser.CANCEL_OPTION ) {
            if ( result != JFileChooser.APPROVE_OPTION ) continue;
            String suffix = chooser.getSelectedFile().getAbsolutePath();
            // The extension is added from the scope or from the chosen filter's description, and
            // PDF is the fallback. With the HTML scope, "report" becomes "report.html", while
            // "a.htm" is kept.
            if ( fileExtension == SaveScope.HTML || chooser.getFileFilter().getDescription().contains( ".htm" ) ) {
                if ( !suffix.endsWith( ".htm" ) && !suffix.endsWith( ".html" ) ) {
                    suffix += ".html";
                }
            } else if ( fileExtension == SaveScope.DOC || chooser.getFileFilter().getDescription().contains( ".doc" ) ) {
                if ( !suffix.endsWith( ".doc" ) ) {
                    suffix += ".doc";
                }
            } else if ( !suffix.endsWith( ".pdf" ) ) suffix += ".pdf";
            choosen = new File( suffix );
            File parentDir = choosen.getParentFile();
            if ( !parentDir.exists() ) {
                Strings.showError( (Component) null, "A megadott útvonal nem található: " + parentDir.getPath() );
                continue;
            }
            // Any answer other than 0 on the overwrite prompt reopens the dialog.
            if ( choosen.exists() && Strings.confirm( ThemeColors.getMainFrame(), "A kiválasztott fájl már létezik.\n" + "Szeretné felülírni?", JOptionPane.YES_NO_OPTION ) != 0 )
                continue;
            // An existing file must itself be writable; otherwise its directory must be. The last
            // save directory is stored only for a returned file.
            if ( ( choosen.exists() ? choosen : parentDir ).canWrite() ) {
                AppStart.getInstance().getPreferences().setLastSaveDir( choosen.getParent() );
                return choosen;
            }
            Strings.showError( (Component) null, "A megadott fájl nem hozható létre. A fájlt egy másik "
                + "alkalmazás már használja vagy nem rendelkezik a fájl "
                + "létrehozásához szükséges jogusultságokkal." );
        }
        // Null only after cancel.
        return null;
    }

    /**
     * Get document annotation panel
     *
     * @return the note panel
     */
    public final jComponents.NotesPanel getAnnotations() {
        return annotations;
    }

    /**
     * Get the comparison toolbar
     *
     * @return the toolbar
     */
    public final jComponents.ComparisonBar getToolbar() {
        return comparisonView;
    }

    /**
     * Get metadata of the current document
     *
     * @return the metadata
     */
    public final Metadata getDocumentSettings() {
        return controller.getMetadata();
    }

    @Override
    public final void setHidden( boolean status ) {
        // The field mirrors the state passed to the superclass.
        super.setHidden( status );
        hidden = status;
    }

    /**
     * Return quota of remaining pages
     *
     * @return the number of pages that can be printed now
     */
    public final int getRemainingPrints() {
        // The quota is measured at the current time, so the result can grow as older prints leave
        // the window.
        return longTimeoutCache.getRemaining( System.currentTimeMillis() );
    }

    /**
     * Use limiter descriptive text
     * <p>
     * Display different text depending on the document type.
     * </p>
     *
     * @return the description of the print limit
     *
     * @see #checkPrintLimit()
     */
    public final String describePrintLimit() {
        // The print limited case names the source kind. Without flagged pages the pre-1990 text is
        // returned without quota status. The remaining case describes flagged book pages.
        final String limitIs = "2 percenként 5 oldal nyomtatható.";
        if ( Strings.isPrintLimited( this ) ) return buildPrintMessage( ( Strings.isBook( docModel.getSource() ) ? "Könyvből " : "A dokumentumból " ) + limitIs );
        if ( !hasFlaggedPage() ) return "1990. év előtti időállapotban a dokumentumból\n" + limitIs;
        return buildPrintMessage( "Könyvek szövegsorának beágyazása eset" + "én a jogszabályból\n" + limitIs );
    }

    /**
     * Build print limit status message
     *
     * @param intro
     *            intro line of the message
     *
     * @return the text of the message
     */
    private String buildPrintMessage( String intro ) {
        long current = System.currentTimeMillis();
        int countAllowed = longTimeoutCache.getRemaining( current );
        // Start of the current window: now minus the window length. The oldest entry's time minus
        // this start gives the milliseconds until that entry leaves the window. With a 120000 ms
        // window and an entry recorded 100000 ms ago, that is 20000 ms, shown as 20 seconds.
        long elapsed = current - longTimeoutCache.getWindowMillis();
        IdOption peek = longTimeoutCache.getOldest();
        // No recorded print means the whole quota is free, so the message states the full window
        // length and the limit rather than a countdown.
        if ( peek == null ) return intro + "\nA következő " + ( longTimeoutCache.getWindowMillis() / 1000 )
            + " másodpercben " + longTimeoutCache.getLimit() + " oldal nyomtatható.";
        else if ( countAllowed == 0 ) return intro + "\nLegközelebb " + ( ( (Long) peek.getFirst() - elapsed ) / 1000 )
            + " másodperc múlva nyomtatható " + ( ( (Integer) peek.getSecond() ).intValue() )
            + " darab oldal.";
        return intro + "\nA következő " + ( ( (Long) peek.getFirst() - elapsed ) / 1000 ) + " másodpercben "
            + "még " + countAllowed + " oldal nyomtatható.";
    }

    /**
     * Check if the displayed books contains at least one flagged page
     *
     * @return the check result
     */
    private boolean hasFlaggedPage() {
        if ( docManager == null ) return false;
        Context lstConts = docManager.getContext();
        if ( lstConts == null ) return false;
        List contents = lstConts.getPages();
        if ( contents == null ) return false;
        for ( final Iterator cont = contents.iterator(); cont.hasNext(); ) {
            if ( ( (Comparison) cont.next() ).isFlagged() ) return true;
        }
        return false;
    }

    /**
     * Check if any of the print limit conditions applies
     *
     * @return the check result
     *
     * @see #hasFlaggedPage()
     */
    public final boolean canPrint() {
        // True means at least one print limit condition applies, and the checks stop at the first
        // that holds.
        if ( Strings.isPrintQuotaActive() ) return true;
        if ( hasFlaggedPage() ) return true;
        if ( hasOlderState() ) return true;
        return false;
    }

    /**
     * Determine whether this file means an older situation.
     *
     * @return the result of this check
     */
    private boolean hasOlderState() {
        if ( docManager == null ) return false;
        Context lstConts = docManager.getContext();
        if ( lstConts == null ) return false;
        Owner firstVar;
        if ( ( firstVar = docManager.getContext().getOwner() ) == null
            || !seenSet.contains( firstVar.getTypeCode() + 128 ) ) return false;
        DateRange thisVer = lstConts.getDateRange();
        if ( thisVer == null ) return false;
        short from = thisVer.getFrom();
        // A start of Short.MIN_VALUE, or one on or after EARLIEST_DATE, means the state is not an
        // older one.
        if ( from == -32768 || EARLIEST_DATE <= from ) return false;
        if ( 32766 <= thisVer.getTo() ) return false;
        // The ArrayList copy is reversed, so the owner's own link list keeps its order while it is
        // walked from last to first.
        List dateRanges = new ArrayList( firstVar.getLinks() );
        Collections.reverse( dateRanges );
        for ( final Iterator i = dateRanges.iterator(); i.hasNext(); ) {
            DateRange comparedDates = (DateRange) i.next();
            // The walk stops at a null entry or at the viewed range itself. It reports true only
            // if an entry met before that point has an end below 32766.
            if ( comparedDates == null ) break;
            if ( thisVer.equals( comparedDates ) ) break;
            if ( 32766 > comparedDates.getTo() ) return true;
        }
        return false;
    }

    /**
     * Check print limit and report
     * <p>
     * Shows the print limit notice and decides whether the print may go on.
     * </p>
     *
     * @return the allowance check result
     */
    private boolean checkPrintLimit() {
        // The quota is read before any notice is shown, so every later decision uses the same
        // snapshot.
        boolean fullCache = getRemainingPrints() == 0;
        String message = describePrintLimit();
        // A confirmed quota notice blocks printing only when no pages remain. Flagged pages only
        // show the message and never block. An older state blocks only when the quota is used up.
        if ( Strings.showQuotaNotice( this, message ) && fullCache ) return false;
        if ( hasFlaggedPage() ) Strings.showError( this, message );
        else if ( hasOlderState() ) {
            Strings.showError( this, message );
            if ( fullCache ) return false;
        }
        return true;
    }

    /**
     * Record print event
     *
     * @param current
     *            the current time
     * @param pagesToPrint
     *            the print size (pages)
     */
    public final void recordPrint( long current, int pagesToPrint ) {
        longTimeoutCache.record( current, pagesToPrint );
    }

    /**
     * Compare this book with a previous state
     *
     * @param comparedDates
     *            the dates to compare
     *
     * @return true, if the comparison request was handled
     */
    private boolean compareWith( DateRange comparedDates ) {
        if ( docManager == null ) return false;
        Context lstConts = docManager.getContext();
        if ( lstConts == null ) return false;
        if ( controller == null ) return false;
        Owner currentVersion = controller.getOwner();
        // Comparison is handled only for a non-current owner with no previous document. Fewer than
        // two states shows a message, and a running comparison is cleared, so a second call
        // toggles it off. True is returned even when the comparison fails.
        if ( currentVersion.isNotCurrent() && !hasPrevious() ) {
            if ( history.getStates().size() < 2 ) {
                Strings.showMessage( this, "A dokumentumnak nincs elég időállapota az ösz" + "szehasonlításhoz." );
                return false;
            } else if ( docManager.getContext().isComparing() ) {
                AppStart.getInstance().getMainWindow();
                WindowManager.clearComparison();
                contentPane2.reset();
                setPrevEnabled( false );
                setNextEnabled( false );
            } else {
                StateComparer comparer = new StateComparer(
                    history, docManager.getContext()
                );
                if ( comparer.compare( this, comparedDates ) ) {
                    navigateByType( ViewMode.COMPARE );
                    setPrevEnabled( true );
                    setNextEnabled( true );
                } else setHighlightSelected( false );
            }
            return true;
        }
        return false;
    }

    /**
     * Force page display.
     */
    public final void refreshPages() {
        if ( docManager != null ) docManager.refresh();
    }

    /**
     * HTML text for narrow display
     *
     * @return the text
     */
    private static String narrowButtonLabel() {
        String typeTag = ( ThemeColors.getColor( "documentToolBarNarrowForeground" ) == null ? ""
            : "<body color=\"" + ThemeColors.getColorHex( "documentToolBarNarrowForeground" ) + "\">" );
        return "<html>" + typeTag + "Keskeny<br>tördelés</html>";
    }

    /**
     * Re-send the current pointer position to the page view as a mouse move
     */
    public final void simulateMouseClick() {
        // A MOUSE_MOVED event for a pointer that did not move lets the page view update hover
        // state after the content scrolled under it. It is sent only while the scroll bar has
        // focus and the pointer lies inside the page view.
        if ( docManager == null || !scrollBar.hasFocus() ) return;
        PointerInfo ptr = MouseInfo.getPointerInfo();
        Point position = ptr.getLocation();
        SwingUtilities.convertPointFromScreen( position, docManager );
        if ( position.x < 0 || position.y < 0 || position.x >= docManager.getWidth()
            || position.y >= docManager.getHeight() ) return;
        docManager.processPointer( new MouseEvent(
            docManager, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(),
            0, position.x, position.y, 0, false
        ) );
    }

    @Override
    public void setBounds( Rectangle bound ) {
        Rectangle frameBounds = getBounds();
        // In narrow layout the frame keeps its current width and takes only the new x, y and
        // height.
        super.setBounds( compareCheckBox.isSelected() ? new Rectangle( bound.x, bound.y, frameBounds.width, bound.height )
            : bound );
    }

    @Override
    public void setSize( int w, int h ) {
        Rectangle bounds = getBounds();
        int width = ( compareCheckBox.isSelected() ? bounds.width : w );
        super.setSize( w, h );
    }

    @Override
    public final String getTitle2() {
        Owner node = ( controller == null ? null : controller.getOwner() );
        if ( node != null ) {
            // The first label part becomes the title, and the superclass title is used when there
            // is no owner.
            return node.getLabelParts( true )[0];
        }
        return super.getTitle2();
    }

    /**
     * Create separator component for the toolbar
     *
     * @return the compiled UI component
     */
    private static JToolBar.Separator createSeparator() {
        JToolBar.Separator sep = new JToolBar.Separator();
        sep.setOrientation( SwingConstants.VERTICAL );
        sep.setSeparatorSize( new Dimension( 4, 23 ) );
        return sep;
    }

    /**
     * Determine whether preserve comments on selections
     *
     * @return the selected check
     */
    public final boolean isKeepNotes() {
        return includeNotesBox.isSelected();
    }

    /**
     * Allow/disable selection with a single mouse click
     *
     * @param mode
     *            select on a single left click
     */
    public final void setClickSelect( boolean mode ) {
        leftClickSelectBox.setSelected( mode );
        ResultFrame.refresh( leftClickSelectBox );
    }

    /**
     * Apply match results of a previous selection
     * <p>
     * This method adds the positions to the selection.
     * </p>
     *
     * @param items
     *            the list of previous positions
     *
     * @return true if at least one range was added
     */
    private boolean applyMatches( List items ) {
        boolean hasMarks = false;
        if ( items != null && items.size() > 0 ) {
            for ( final Iterator i = items.iterator(); i.hasNext(); ) {
                Highlight hit = (Highlight) i.next();
                // A stored highlight is restored only when both its start and end sections are
                // found and hold the same locators. The stored offsets are reused as they are.
                Comparison first = docModel.getSections().find( hit.getStartSection().getLocators()[0] );
                Comparison second = docModel.getSections().find( hit.getEndSection().getLocators()[0] );
                if ( first == null || second == null ) continue;
                if ( !sameSections( first, hit.getStartSection() ) ) continue;
                if ( !sameSections( second, hit.getEndSection() ) ) continue;
                int start = hit.getStartOffset();
                int end = hit.getEndOffset();
                docManager.getSelectionModel().addRange( first, second, start, end );
                hasMarks = true;
            }
        }
        return hasMarks;
    }

    /**
     * Check if two sections contain the same list of locators
     *
     * @param paras
     *            the first selection
     * @param paras0
     *            the second selection
     *
     * @return true, if both have the same locators
     */
    private static boolean sameSections( Comparison paras, Comparison paras0 ) {
        if ( paras == null || paras0 == null ) return false;
        if ( paras.getLocators().length != paras0.getLocators().length ) return false;
        // Only length and membership are compared, so locator order does not matter.
        for ( int i = 0; i < paras0.getLocators().length; i++ ) {
            if ( !paras.contains( paras0.getLocators()[i] ) ) return false;
        }
        return true;
    }

    @Override
    protected final void updateHighlights( boolean darker ) {
        List data = null;
        // Hits are reduced to one start section per run of pages. A hit whose start page is at
        // most one past the previous hit's end page is not added. For hits on pages 3–4, 5 and 8,
        // only the starts on 3 and 8 are passed on.
        if ( ( data = collectItems( docManager ) ) == null || data.isEmpty() ) return;
        List pagesToHighlight = new LinkedList(); // List of Page
        Integer lastPage = null;
        for ( final Iterator i = data.iterator(); i.hasNext(); ) {
            Highlight hit = (Highlight) i.next();
            Comparison start = null;
            if ( ( start = docModel.getSections().find( hit.getFirstSection()
                .getLocators()[0] ) ) == null ) continue;
            if ( lastPage == null || start.getPageNumber() > lastPage.intValue() + 1 )
                pagesToHighlight.add( start );
            Comparison end = docModel.getSections().find( hit.getLastSection()
                .getLocators()[0] );
            // The end page carries the run forward. When the end section is not found, the start
            // page is used instead.
            if ( end != null ) lastPage = Integer.valueOf( end.getPageNumber() );
            else lastPage = Integer.valueOf( start.getPageNumber() );
        }
        docModel.highlightPages( pagesToHighlight, darker );
    }

    /**
     * Refresh the click selection checkbox
     */
    private void refreshToolBar() {
        ResultFrame.refresh( leftClickSelectBox );
    }

    /**
     * Copy document name to clipboard
     */
    public final void copyDocumentText() {
        if ( controller == null || controller.getOwner() == null ) return;
        // No owner leaves the clipboard unchanged.
        Toolkit.getDefaultToolkit().getSystemClipboard()
            .setContents(
                new StringSelection(
                    controller.getOwner().getDisplayLabel()
                ), null
            );
    }

    /**
     * Handle a panel that was shown again
     *
     * @param panel
     *            the unhidden panel component
     */
    public final void onPanelUnhidden( JComponent panel ) {
        // Only the side panel is handled here, and its hidden flag is cleared in the view options.
        // Any other panel is just logged.
        if ( sidePanel == panel ) {
            AppStart.getInstance().getPreferences().getViewOptions().setSidePanelHidden( false );
        } else Strings.log(
            "WARNING: Unhandled unhidden panel[ " + panel.getClass()
                .getName() + "]=" + panel
        );
    }

    /**
     * Close displayed document
     */
    private void closeDocument() {
        if ( controller == null ) return;
        controller.close();
    }

    private static String buildHtmlPreview( String meta, String template ) {
        // Only the title text is escaped here.
        String header = Strings.escapeHtml(
            meta
        );
        String extraInfo = "Ön most az iratminta előnézetét látja, nem a teljes iratmintát. "
            + "<u>A teljes iratminta a Letöltés gombokkal tölthető le szerkesztésre.</u>";

        String fontFamily = AppStart.getInstance().getPreferences().getViewOptions().getFontFamily();
        // Font index 0 sizes the heading and index 14 sizes the body text.
        int fontSize = ThemeColors.getFonts()[0]
            .getSize();
        int bodySize = ThemeColors.getFonts()[14]
            .getSize();
        HtmlBuilder helper = new HtmlBuilder().html().head().title( header );
        String[] rules = {
            String
                .format( "body, p, div, table { font-family: \"%s\"," + " serif; font-size: %dpt; margin: 0; }",
                    fontFamily, Integer.valueOf( bodySize ) ),
            String
                .format( "h1 { font-family: \"%s\", serif; font-size: %dpt;" + " margin: 0 0 1em 0; }",
                    fontFamily, Integer.valueOf( fontSize ) ),
            "p { margin: 0; }",
            "hr { border-top: 1px solid #222222; margin: 1em 0; }",
            "sup { font-size: 75%; }"
        };
        helper.open( "style" ).attr( "type", "text/css" ).endTag().newline();
        for ( String rule : rules ) {
            helper.text( rule ).newline();
        }
        // close style and head, then the body holds the title, the notice table and the template
        return helper.close().close().body()
            .open( "h" + 1 ).text( header ).close()
            .open( "table" ).attr( "border", "0" ).attr( "color", "black" ).attr(
                "bgcolor", "#ffcccc"
            ).attr( "cellpadding", 15 ).attr( "cellspacing", 0 ).attr( "width", "100%" )
            .open( "tr" ).open( "td" ).attr( "valign", "justify" ).attr( "border", 0 )
            .text( extraInfo ).close( 3 ).hr().text( template )
            .close().close().toString().replace(
                "<table ",
                "<table border=1 cellpadding=5 "
            ).replace(
                "<hr",
                "<hr noshade"
            );
    }

    /**
     * Open the current document on the web
     */
    static void openOnWeb( DocumentFrame frame, boolean test ) {
        // Position 0 is sent when there is no current position. The range start is passed only
        // when a range is selected.
        int position = frame.getCurrentPosition() == null ? 0 : frame.getCurrentPosition().getTarget().getNumber();
        DateRange range = frame.history.getSelectedRange();
        AppStart.getInstance().openOnWeb( frame.controller.getDocumentId(), position, test ? OpenMode.WEB_TEST : OpenMode.WEB,
            range == null ? null : Short.valueOf( range.getFrom() ) );
    }

    static boolean markPendingRefresh( DocumentFrame frame, boolean value ) {
        // Always sets the flag and returns true, whatever value is passed.
        frame.pendingRefresh = true;
        return true;
    }

    /**
     * Store the narrow layout setting and lay the window out again
     */
    static void applyNarrowLayout( DocumentFrame frame ) {
        Preferences preferences = AppStart.getInstance().getPreferences();
        ViewOptions options = preferences.getViewOptions();
        // The narrow setting is stored and saved before the window is laid out again.
        options.setNarrowLayout( frame.compareCheckBox.isSelected() );
        preferences.save( options, true );
        AppStart.getInstance().getMainWindow();
        WindowManager.relayout();
    }

    static boolean markAutoFit( DocumentFrame frame, boolean value ) {
        // Always enables auto fit and returns true, whatever value is passed.
        frame.autoFit = true;
        return true;
    }

    static void showSectionOf( DocumentFrame frame, Comparison section ) {
        frame.showSection( section );
    }

    /**
     * Scroll the page view to follow the scroll bar value
     */
    static void onScroll( DocumentFrame frame, AdjustmentEvent event ) {
        if ( frame.docManager.getContext() != null ) {
            int value = event.getValue();
            // The view moves only when the bar value differs from pageIndex and is nonzero, or
            // when it returns to 0 from a nonzero pageIndex.
            if ( value != 0 && frame.pageIndex != value || frame.pageIndex != 0 && value == 0 ) {
                int delta = value - frame.pageIndex;
                // A jump of at least the view height redraws from the new value with no offset.
                // Smaller moves pass the signed delta. With height 600, pageIndex 100 and value
                // 150, delta is 50 and the call is scrollTo(700, 50); going back to 50 gives
                // scrollTo(50, -50).
                if ( Math.abs( delta ) >= frame.docManager.getHeight() ) {
                    frame.docManager.scrollTo( value, 0 );
                } else if ( delta > 0 ) {
                    frame.docManager.scrollTo( frame.docManager.getHeight() - Math.abs( delta ) + value, delta );
                } else {
                    frame.docManager.scrollTo( value, delta );
                }
                frame.pageIndex = value;
            }
            // This runs after every adjustment, even when the view did not move, so the hover
            // state and the status line follow the scroll bar.
            frame.simulateMouseClick();
            AppStart.getInstance().updateStatus();
        }
    }

    static void updateLayoutOf( DocumentFrame frame, boolean value ) {
        frame.updateLayout( true );
    }

    static boolean enableDebugMode( boolean value ) {
        // Always turns debug mode on and returns true, whatever value is passed.
        debugMode = true;
        return true;
    }

    static void refreshClickSelect( DocumentFrame frame ) {
        ResultFrame.refresh( frame.leftClickSelectBox );
    }

    /**
     * Search the notes for the text of the search field
     */
    static void searchNotes( DocumentFrame frame ) {
        String text;
        // An empty search field starts no search.
        if ( !Strings.isEmpty( text = frame.searchField.getText() ) ) {
            frame.annotations.search( text );
        }
    }

    static void showPositionOf( DocumentFrame frame, Position position ) {
        frame.showPosition( position );
    }

    /**
     * Toggle the folded state, or restore it for the start document
     */
    static void toggleFolding( DocumentFrame frame, boolean value ) {
        // The start document gets its folding restored instead of toggled. A folded state hides
        // the split divider. The frame is always unhidden at the end.
        int startId = Environment.getStartDocumentId();
        if ( startId != frame.controller.getDocumentId() ) {
            boolean folded = !frame.controller.isFolded();
            if ( frame.controller != null ) {
                frame.controller.setFolded( Boolean.valueOf( folded ) );
            }
            if ( frame.splitPane != null ) {
                frame.splitPane.setDividerVisible( !folded );
            }
        } else if ( frame.controller != null ) {
            frame.controller.restoreFolding( false );
        }
        frame.setHidden( false );
    }

}
