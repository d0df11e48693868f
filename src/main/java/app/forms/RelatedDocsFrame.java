/*
 * Internal frame that lets the user choose documents related to a case and start a search over
 * them. The constructor works out docName and the linked flag from the case's alternative links
 * and the given column, sets the title, positions the frame and builds the layout. initLayout ends
 * by calling loadDocs, which fills docList and docsByTitle from a related-documents query.
 * RelatedSearchListener and RelatedSearchTask later read docList, docsByTitle, docName, caseTitle
 * and caseId, which is why those fields are package-visible.
 */
package app.forms;

import enter.AppStart;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class RelatedDocsFrame extends BaseInternalFrame {

  /**
   * Placed between docName and caseTitle in the frame title.
   */
  private static final String TITLE_SUFFIX = " - Kapcsolódó Dokumentumok - ";
  private static final int BORDER_INSET = 10; // inset of the search panel border
  private static final int FRAME_WIDTH = 720; // the list, the hint and the button in one row

  /**
   * Used for the minimum, maximum and preferred height, and as the height in both positioning
   * branches.
   */
  private static final int FRAME_HEIGHT = 70;
  private static final int FRAME_TOP = 120; // y position of frame (default)
  /**
   * joinNames cuts the joined names to this many characters before appending an ellipsis.
   */
  private static final int MAX_TEXT_LENGTH = 50;
  /**
   * joinNames joins at most this many names.
   */
  private static final int MAX_SHOWN_ITEMS = 3;
  /**
   * Passed as relation types both by loadDocs and by RelatedSearchTask, which is why it is
   * package-visible.
   */
  static final List DEFAULT_CODES = Arrays.asList(new Byte[]{(byte) 2,
    (byte) 1, (byte) 3,
    (byte) 4,
    (byte) 5, (byte) 6, (byte) 7});
  /**
   * A link entry qualifies for the backward scan in the constructor only if its type is in this
   * list. The same list is sent as tags in loadDocs.
   */
  private static final List LINK_CODES = Arrays.asList(new Byte[]{(byte) 20,
    (byte) 21, (byte) 1, (byte) 2,
    (byte) 3,
    (byte) 4,
    (byte) 5, (byte) 6, (byte) 7, (byte) 8,
    (byte) 9});

  private JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
  jComponents.EditableComboBox docList = new jComponents.EditableComboBox(false, false);
  JButton searchButton = new JButton("Keresés indítása");
  private JLabel hintLabel = new JLabel("-hoz kapcsolódó dokumentumok keresése");

  /**
   * Maps each result title to the collection of row ids that RelatedSearchTask adds to its query.
   * It is null when loadDocs found nothing or has not run.
   */
  Map docsByTitle = null;
  private base.ContentItem selectedDoc = null;
  String docName = null;
  String caseTitle = null;
  /**
   * Set by the constructor. When false and a document was selected, loadDocs preselects a matching
   * title instead of all of them.
   */
  private boolean linked = false;
  int caseId = 0;

  public RelatedDocsFrame(base.Document caze, pages.Comparison column) {
    super();
    setMaximizable(false);
    setIconifiable(true);
    setClosable(true);
    setResizable(false);
    // Min, max and preferred are all 720 by 70, so the frame keeps one size.
    setMaximumSize(new Dimension(FRAME_WIDTH, FRAME_HEIGHT));
    setMinimumSize(new Dimension(FRAME_WIDTH, FRAME_HEIGHT));
    setPreferredSize(new Dimension(FRAME_WIDTH, FRAME_HEIGHT));

    // Trimming removes the trailing space left when the subtitle is empty.
    this.caseTitle = (caze.getQualifiedTitle() + " " + caze
      .getDisplaySubtitle()).trim();
    this.caseId = caze.getSerial();
    add(searchPanel, BorderLayout.CENTER);

    Vector links = caze.getAltLinks();
    // startIndex stays -1 when there are no links, no column, or no initial documents, and the
    // scan below is then skipped.
    int startIndex = -1;
    int endIndex = 0;
    if ((links != null && !links.isEmpty()) && column != null) {
      // first: get initial (selected) document
      base.ContentItem[] initialDocs = column.getDocuments();
      if (initialDocs != null && initialDocs.length > 0) {
        this.selectedDoc = initialDocs[0];
        // get index of selected doc
        startIndex = links.indexOf(selectedDoc);
        // get index of last of initial docs
        endIndex = links.indexOf(initialDocs[initialDocs.length - 1]);
      }
      // indexOf gives -1 when the selected document is not among the links, which also skips the
      // scan.
      if (startIndex >= 0) {
        // find the nearest preceding link document
        for (int i = startIndex; i >= 0; i--) {
          base.ContentItem link = (base.ContentItem) links.get(i);
          if (link != null && LINK_CODES.contains(link.getType())
            && (!link.isHidden())) {
            String title = link.getTitle();
            // lastIndex defaults to the link's own position. It moves to the index of the last
            // document of the link's comparison when the case's document frame has one.
            int lastIndex = i;
            this.docName = title;
            app.docview.DocumentFrame docFrame = AppStart
              .getApp().getDocumentFrame(caseId);
            if (docFrame != null) {
              pages.Comparison comparison = docFrame
                .getDocManager().getColumnModel().findComparison(link);
              if (comparison != null) {
                base.ContentItem[] lastDocs = comparison
                  .getDocuments();
                if (lastDocs != null && lastDocs.length > 0) {
                  lastIndex = links.indexOf(lastDocs[lastDocs.length - 1]);
                }
              }
            }
            // linked holds when lastIndex falls inside the initial range or sits just before it.
            // Example: startIndex 5 and endIndex 7 give true for lastIndex 6 or 4, and false for
            // 3. If endIndex is -1 (last document not found), only the second test can hold.
            this.linked = (startIndex <= lastIndex && lastIndex <= endIndex)
              || (startIndex - 1 == lastIndex);
            // Only the nearest qualifying link is used.
            break;
          }
        } // for
      }
    }
    // Without a block naming it (a decision shown without a page model) the document is the case.
    if (this.docName == null) {
      this.docName = caze.getQualifiedTitle();
    }
    this.setTitle(this.docName + TITLE_SUFFIX + this.caseTitle);

    // The title must be set first, because positionFrame registers the frame in the window menu
    // under getTitle.
    positionFrame();

    initLayout();

    setVisible(true);
    addComponentListener(new FrameShowListener(this));
  }

  /**
   * Places the frame relative to the open ResultFrame with the smallest x. On equal x the first
   * one found is kept. With no ResultFrame open, the frame is centered at FRAME_TOP.
   */
  private void positionFrame() {
    ViewController viewController = AppStart.getApp().getViewController();
    jComponents.Desktop desktop = ViewController
      .getDesktop();
    Rectangle desktopBounds = desktop.getBounds();
    Point topPoint = null;
    JInternalFrame[] frames = desktop.getAllFrames();
    for (JInternalFrame frame : frames) {
      if (frame instanceof ResultFrame) {
        if (topPoint == null) {
          topPoint = frame.getLocation();
        } else if (topPoint.x > frame.getLocation().x) {
          topPoint = frame.getLocation();
        }
      }
    }
    if (topPoint == null) {
      // Half of FRAME_WIDTH is taken off, so the frame is centred horizontally. Example: a 1000-wide
      // desktop gives x 140.
      this.setBounds((desktopBounds.width / 2) - FRAME_WIDTH / 2, FRAME_TOP, FRAME_WIDTH,
        FRAME_HEIGHT);
    } else {
      // The frame is offset 19 pixels left of and 19 pixels below that result frame.
      int px = topPoint.x - 19;
      int py = topPoint.y + 19;
      int pheight = (desktopBounds.height - py);
      // The height comes out as FRAME_HEIGHT either way: it already equals it or is replaced by
      // it.
      pheight = pheight == FRAME_HEIGHT ? pheight
        : FRAME_HEIGHT;
      // px can only exceed the desktop width when the result frame sits more than 19 pixels past
      // it; the frame then takes the result frame's x.
      if (px > desktopBounds.width) {
        px = topPoint.x;
      }
      this.setBounds(px, py, FRAME_WIDTH, pheight);
    }
    viewController.getWindowMenu().addFrame(
      getTitle(), this);
  }

  /**
   * Lays out one left-aligned row with a 10-pixel empty border: the list, the hint, a 30-pixel gap
   * and the button. loadDocs runs last so the list exists before it is filled.
   */
  private void initLayout() {
    // gui setup
    searchPanel.setBorder(BorderFactory.createEmptyBorder(
      BORDER_INSET,
      BORDER_INSET, BORDER_INSET, BORDER_INSET));
    searchPanel.add(docList);
    searchPanel.add(hintLabel);
    searchPanel.add(Box.createHorizontalStrut(30));
    searchPanel.add(searchButton);
    docList.setPreferredSize(new Dimension(200, 19));
    searchButton.addActionListener(new RelatedSearchListener(this));
    loadDocs();
  }

  /**
   * Joins up to MAX_SHOWN_ITEMS names with ", " and appends "..." when text is cut or names are
   * left out. Example: [A, B, C, D] gives "A, B, C...". A result over 50 characters is cut to 50,
   * trimmed and given "..." instead. A null or empty list gives "". Elements must be Strings.
   */
  static String joinNames(List list) {
    if (list == null) {
      return ""; // early exit
    }
    int numShown = MAX_SHOWN_ITEMS;
    StringBuilder names = new StringBuilder();

    int size = list.size();
    for (int i = 0; i < numShown && i < size; i++) {
      if (i > 0) {
        names.append(", ");
      }
      names.append((String) list.get(i));
    }
    String result = names.toString().trim();
    if (result.length() > MAX_TEXT_LENGTH) {
      result = result.substring(0, MAX_TEXT_LENGTH).trim() + "...";
    } else if (size > numShown) {
      result += "...";
    }
    return result;
  }

  /**
   * Queries related documents for caseId with docName as root text, LINK_CODES as tags and
   * DEFAULT_CODES as relation types. The result map's keys become the list items.
   */
  private void loadDocs() {
    app.comm.RelatedQuery query = new app.comm.RelatedQuery(
      this.caseId);
    app.comm.ResultCollections documents = null;
    try {
      // create query
      query.setRootText(docName);
      query.setTags(LINK_CODES);
      query.setRelTypes(DEFAULT_CODES);

      // contact SearchEngine
      app.core.AppHandle appHandle = AppStart.getApp();
      app.search.SearchService searchService = appHandle.getSearchService();
      documents = searchService.search(query.toQueryString());
      // With no results, docsByTitle is set to null and the list is cleared and disabled.
      // FrameShowListener relies on that null.
      if (documents == null || documents.getMap().isEmpty()) {
        docsByTitle = null;
        docList.clearAll();
        docList.setEnabled(false);
        return; // early exit
      } else {
        docsByTitle = documents.getMap();
        docList.setEnabled(true);
      }
      List items = new ArrayList(docsByTitle.keySet());
      docList.setItems(items);
      List selection = new ArrayList();
      // The first item in key order that equals the selected title ignoring case, or starts or
      // ends with it (case-sensitive), is the only one selected. If none matches, every item is
      // selected.
      if (selectedDoc != null && this.linked == false) {
        // not linked: preselect the first matching document
        String selectedTitle = selectedDoc.getTitle();
        for (Iterator iter = items.iterator(); iter.hasNext();) {
          String docTitle = (String) iter.next();
          if (selectedTitle.equalsIgnoreCase(docTitle)) {
            selection.add(docTitle);
            break;
          }
          if (docTitle.startsWith(selectedTitle) || docTitle
            .endsWith(selectedTitle)) {
            selection.add(docTitle);
            break;
          }
        } // for
        if (selection.isEmpty()) { // select them all
          selection = items;
        }
        docList.updateSelection(selection);
      } else { // default = select them all
        selection = items;
        docList.updateSelection(selection);
      }
    } catch (Exception ex) {
      app.settings.Strings.handleException(ex);
    }
  }

}
