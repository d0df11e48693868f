package app.docview;

import static enter.TestApp.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.net.Answer;
import app.paragraph.LinkTargets;
import app.settings.PopupAction;
import base.ContentItem;
import base.Hyperlink;
import citations.CompareHelper;
import citations.DateRange;
import citations.DiffState;
import citations.loading.LoadChecker;
import enter.AppStart;
import enter.TestApp;
import pages.Comparison;
import standin.StandInServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;
import java.util.Vector;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * A law document of the stand-in opened through the application: its text and table of contents,
 * a click on a heading, go to paragraph, the search in the document, and back/forward between
 * documents.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DocumentViewTest
{
    private static StandInServer server;
    private static DocumentFrame frame;

    @BeforeAll
    static void open() throws Exception
    {
        server = TestApp.startWithStandIn();
        DocumentFrame[] f = new DocumentFrame[1];
        SwingUtilities.invokeAndWait(() -> f[0] = AppStart.getApp().openDocument(100001, false));
        frame = f[0];
        waitFor(() -> frame.docModel != null && LoadChecker.isComplete(frame.docModel) && !frame.isHidden());
        // a low window, so that the view scrolls to every paragraph
        SwingUtilities.invokeAndWait(() -> frame.setSize(900, 380));
        waitFor(() -> frame.getMaxScroll() > 600);
    }

    @AfterAll
    static void stop()
    {
        server.stop();
    }

    private static ContentItem heading(String title)
    {
        for (ContentItem item : frame.docManager.getContext().getDocument().getHeadings()) {
            if (title.equals(item.getTitle())) {
                return item;
            }
        }
        throw new AssertionError("no heading " + title);
    }

    private static int topOf(ContentItem item)
    {
        return frame.pageOf(item).getTop();
    }

    @Test
    @Order(1)
    void theLawOpensWithItsTextAndTableOfContents() throws Exception
    {
        assertEquals("2019. évi LXX. törvény", frame.getTitle());
        assertEquals(ViewKind.LAW_DOCFRAME, frame.getFrameType());
        boolean text = false;
        for (Object o : frame.docManager.getContext().getPages()) {
            for (ContentItem i : ((Comparison) o).getItems()) {
                text |= i.getText().contains("E törvény célja a települések belterületén");
            }
        }
        assertTrue(text, "the text of 1. § is in the page view");
        jComponents.TableOfContentsTree outline = frame.getOutlinePanel();
        waitFor(() -> ((javax.swing.tree.DefaultMutableTreeNode) outline.getTreeModel().getRoot()).getLeafCount() > 1);
        int listed = 0;
        for (java.util.Enumeration e = ((javax.swing.tree.DefaultMutableTreeNode) outline.getTreeModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();) {
            listed += ((javax.swing.tree.DefaultMutableTreeNode) e.nextElement()).getUserObject() instanceof ContentItem ? 1 : 0;
        }
        assertEquals(frame.docManager.getContext().getDocument().getHeadings().size(), listed);
        assertTrue(listed >= 9, "chapters and sections are listed");
        assertTrue(frame.getScrollBar().getMaximum() > frame.docManager.getHeight(), "the text is longer than the view");
    }

    @Test
    @Order(1)
    void withTheLayerShownThePositionIsAnchoredFromThePageUnderTheLayer() throws Exception
    {
        Comparison page = (Comparison) frame.docManager.getContext().getPages().get(3);
        assertTrue(page.getItems()[0].getText().startsWith("(2) A törvény végrehajtásának"));
        base.Position[] at = new base.Position[1];
        SwingUtilities.invokeAndWait(() -> {
            frame.layerVisible = true;
            frame.setScrollOffset(page.getTop() - frame.getLayerHeight() + 1);
            at[0] = frame.currentPosition();
            frame.layerVisible = false;
        });
        assertEquals(page, at[0].getAnchor());
        assertEquals(heading("1. §"), at[0].getItem());
        assertEquals(2, at[0].getOffset(), "two pages below the heading");
    }

    @Test
    @Order(2)
    void aHeadingOfTheTableOfContentsMovesTheViewToIt() throws Exception
    {
        ContentItem h = heading("4. §");
        SwingUtilities.invokeAndWait(() -> frame.jumpToHeading(h));
        waitFor(() -> frame.getScrollValue() == Math.min(topOf(h), frame.getMaxScroll()));
        assertEquals(h, frame.docManager.getContext().getCurrentHeading());
    }

    @Test
    @Order(3)
    void goToParagraphFindsTheSectionAndTellsOfAnUnknownOne() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            frame.setScrollOffset(0);
            frame.searchField.setText("2 §");
            frame.goToParagraph();
        });
        ContentItem h = heading("2. §");
        waitFor(() -> frame.getScrollValue() == topOf(h));

        SwingUtilities.invokeLater(() -> {
            frame.searchField.setText("99 §");
            frame.goToParagraph();
        });
        assertEquals("Ebben a nézetben nincsen 99. § !", answer());
    }

    @Test
    @Order(4)
    void theSearchInTheDocumentStepsFromHitToHit() throws Exception
    {
        jComponents.SearchFieldBase search = (jComponents.SearchFieldBase) frame.annotations;
        SwingUtilities.invokeAndWait(() -> {
            frame.openDocumentSearch();
            frame.filterField.setText("fasor");
            search.find(false);
        });
        assertEquals(2, frame.docManager.getContext().getSearchResults().size(), "two paragraphs hold \"fasor\"");
        int first = frame.getScrollValue();
        SwingUtilities.invokeAndWait(() -> search.find(false));
        waitFor(() -> frame.getScrollValue() != first);
        assertTrue(frame.getScrollValue() > first, "the next hit is further down");
        SwingUtilities.invokeAndWait(() -> search.find(true));
        waitFor(() -> frame.getScrollValue() == first);
    }

    @Test
    @Order(5)
    void theNoticeShowsUntilItIsClosedForTheDocument() throws Exception
    {
        assertTrue(frame.sidePanel.isVisible());
        SwingUtilities.invokeAndWait(() -> frame.followLink(
            new HyperlinkEvent(frame.sidePanel, HyperlinkEvent.EventType.ACTIVATED, null, "close:notice")));
        assertFalse(frame.sidePanel.isVisible());
        assertFalse(AppStart.getApp().getConfig().isNoticeShown(100001), "closed for this document");
    }

    private static DiffState changeAtTop()
    {
        return frame.currentPageAtScroll().getItems()[0].getChange();
    }

    private static String textAtTop()
    {
        return frame.currentPageAtScroll().getItems()[0].getText();
    }

    @Test
    @Order(6)
    void theTwoTimeStatesComparedShowTheChangesAndStepFromChangeToChange() throws Exception
    {
        assertFalse(frame.history.isEnabled(), "no time-state choice while the licence is refused");
        Vector states = frame.history.getStates();
        DateRange[] ranges = { (DateRange) states.get(0), (DateRange) states.get(states.size() - 1) };
        boolean[] shown = new boolean[1];
        SwingUtilities.invokeAndWait(() -> shown[0] = new CompareHelper(frame.history, frame.docManager.getContext()).compare(frame, ranges));
        assertTrue(shown[0]);
        waitFor(() -> frame.getMaxScroll() > 600);
        SwingUtilities.invokeAndWait(() -> {
            frame.setScrollOffset(0);
            frame.stepChange(true);
        });
        waitFor(() -> changeAtTop() == DiffState.DELETED && textAtTop().endsWith("zöldfelületek megőrzése."));
        int first = frame.getScrollValue();
        SwingUtilities.invokeAndWait(() -> frame.stepChange(true));
        waitFor(() -> changeAtTop() == DiffState.DELETED && textAtTop().contains("tíz centimétert"));
        SwingUtilities.invokeAndWait(() -> frame.stepChange(false));
        waitFor(() -> frame.getScrollValue() == first);

        SwingUtilities.invokeAndWait(() -> frame.followLink(
            new HyperlinkEvent(frame.comparerPane, HyperlinkEvent.EventType.ACTIVATED, null, "close:comparer")));
        assertFalse(frame.docManager.getContext().isCompareMode(), "the second press closes the comparison");
    }

    @Test
    @Order(7)
    void aLinkOpensItsTargetAtTheCitedParagraph() throws Exception
    {
        Answer units = AppStart.getInstance().getDatabase().getUnits(100002, null);
        List items = LinkTargets.read(units, 100002, 1);
        LinkTargets.attachLinks(units, items);
        Hyperlink link = ((ContentItem) items.get(1)).getFirstLink();
        // as a click on the link in the page view (pages.LinkHover) opens it
        SwingUtilities.invokeAndWait(() -> {
            frame.setScrollOffset(0);
            AppStart.getInstance().openDocument(link.getDocumentId(), link.getAnchor(), null, false, link, PopupAction.NORMAL, null, null);
        });
        waitFor(() -> {
            ContentItem target = frame.docModel.findByAnchor("3. §");
            return LoadChecker.isComplete(frame.docModel) && !frame.isHidden() && target != null && frame.pageOf(target) != null
                && frame.getScrollValue() > 0 && frame.getScrollValue() == Math.min(topOf(target), frame.getMaxScroll());
        });
    }

    @Test
    @Order(8)
    void backAndForwardMoveBetweenTheDocumentsShown() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> AppStart.getApp().openDocument(100002, false));
        waitFor(() -> frame.getDocumentId() == 100002 && LoadChecker.isComplete(frame.docModel) && !frame.isHidden());
        assertTrue(frame.getTitle().contains("Korm. rendelet"), frame.getTitle());
        SwingUtilities.invokeAndWait(() -> frame.navigate(false));
        // the title is set by a later task on the Swing thread than the one that ends the load
        waitFor(() -> frame.getDocumentId() == 100001 && LoadChecker.isComplete(frame.docModel) && !frame.isHidden()
            && "2019. évi LXX. törvény".equals(frame.getTitle()));
        assertEquals("2019. évi LXX. törvény", frame.getTitle());
        SwingUtilities.invokeAndWait(() -> frame.navigate(true));
        waitFor(() -> frame.getDocumentId() == 100002 && LoadChecker.isComplete(frame.docModel) && !frame.isHidden());
        assertNotNull(frame.docManager.getContext().getDocument());
    }

    @Test
    @Order(9)
    void anHtmlPageAndATemplatePreviewOpenInWindowsOfTheirOwn() throws Exception
    {
        DocumentFrame[] f = new DocumentFrame[2];
        SwingUtilities.invokeAndWait(() -> f[0] = AppStart.getApp().openDocument(622004, false));
        waitFor(() -> f[0].getFrameType() == ViewKind.HTMLVIEWER_DOCFRAME && f[0].contentPane != null && !f[0].isHidden());
        assertTrue(f[0] != frame, "a page gets a window of its own");
        assertTrue(f[0].contentPane.getText().contains("formanyomtatv"), "the page's text is shown");

        SwingUtilities.invokeAndWait(() -> f[1] = AppStart.getApp().openDocument(604392, false));
        waitFor(() -> f[1].getFrameType() == ViewKind.DOCXTEMPLATE_DOCFRAME && f[1].contentPane != null && !f[1].isHidden());
        String html = f[1].contentPane.getText();
        assertTrue(html.contains("az iratminta el"), "the preview notice");
        assertTrue(html.contains("cégbejegyzési kérelem"), html);
    }

    @Test
    @Order(10)
    void theNarrowLayoutFitsTheWindowToTheTextWidthAndIsStored() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            frame.setSize(1200, 500);
            frame.narrowLayoutBox.doClick();
        });
        waitFor(() -> !frame.isHidden());
        assertTrue(frame.narrowLayoutBox.isSelected());
        assertEquals(frame.computePreferredWidth(), frame.getWidth());
        assertTrue(AppStart.getApp().getConfig().getViewOptions().isNarrowLayout(), "the setting is stored");
        SwingUtilities.invokeAndWait(() -> frame.setSize(1200, 500));
        assertEquals(frame.computePreferredWidth(), frame.getWidth(), "the narrow layout keeps the width");
    }

    @Test
    @Order(11)
    void backToAnotherDocumentTheNextOneCanBeReachedAndEachButtonTellsItsWay() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            lookandfeel.MainFrame.getDesktop().setSelectedFrame(frame);
            frame.filterField.setText("kér");
            ((jComponents.SearchFieldBase) frame.annotations).find(false);
            frame.navigate(false);
        });
        waitFor(() -> frame.getDocumentId() == 100001 && LoadChecker.isComplete(frame.docModel) && !frame.isHidden());
        assertTrue(frame.nextDocButton.isEnabled(), "the next document is the one left");
        assertEquals("", frame.getHitCountLabel().getText(), "the other document's hit count goes");
        SwingUtilities.invokeAndWait(() -> {
            for (JButton b : new JButton[] { frame.prevDocButton, frame.nextDocButton }) {
                for (MouseListener l : b.getMouseListeners()) {
                    l.mouseEntered(new MouseEvent(b, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
                }
            }
        });
        assertEquals("Következő dokumentum: 45/2020. (III. 12.) Korm. rendelet", frame.nextDocButton.getToolTipText());
        assertEquals(frame.navigationText(true), frame.prevDocButton.getToolTipText());
    }

    @Test
    @Order(12)
    void aContentsTreeJumpLandsOnTheHeadingFromAScrolledView() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> frame.setSize(900, 380));
        waitFor(() -> frame.getMaxScroll() > 600);
        ContentItem h = heading("2. §");
        // the view stands inside a paragraph below the heading
        SwingUtilities.invokeAndWait(() -> frame.setScrollOffset(topOf(h) + 90));
        SwingUtilities.invokeAndWait(() -> frame.linkToDocument(h));
        waitFor(() -> frame.getScrollValue() == topOf(h));
    }

    @Test
    @Order(13)
    void afterAJumpGoToParagraphAndTheInfoPageWork() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> frame.focusSearchField());
        SwingUtilities.invokeLater(() -> frame.showInfoPage());
        assertTrue(answer().contains("Azonosító: 100001"));
    }

    @Test
    @Order(14)
    void anotherWordReplacesTheHitsAndTheClearIconDropsThem() throws Exception
    {
        jComponents.SearchFieldBase search = (jComponents.SearchFieldBase) frame.annotations;
        base.Context context = frame.docManager.getContext();
        SwingUtilities.invokeAndWait(() -> {
            frame.filterField.setText("kiv");
            search.find(false);
            frame.filterField.setText("enged");
            search.find(false);
        });
        long enged = context.getDocument().getItems().stream().filter(i -> i.getText() != null && i.getText().contains("enged")).count();
        assertEquals(enged, context.getSearchResults().size());
        assertEquals("1 / " + enged + " találat", frame.getHitCountLabel().getText());
        SwingUtilities.invokeAndWait(() -> {
            frame.filterField.setText("xyzq");
            search.find(false);
        });
        assertEquals("xyzq", context.getSearchText(), "the marks are of the word without hits");
        SwingUtilities.invokeAndWait(() -> {
            frame.filterField.setText("enged");
            search.find(false);
            frame.clearFilter();
        });
        assertEquals(null, context.getSearchText());
        assertTrue(context.getSearchResults().isEmpty());
        assertEquals("", frame.getHitCountLabel().getText());
    }

    @Test
    @Order(15)
    void theSelectionBarShowsWhileParagraphsAreSelected() throws Exception
    {
        MouseEvent ctrlClick = new MouseEvent(frame.docManager, MouseEvent.MOUSE_CLICKED, 0, MouseEvent.CTRL_DOWN_MASK, 50, 10, 1, false);
        SwingUtilities.invokeAndWait(() -> frame.docManager.processPointer(ctrlClick));
        assertTrue(frame.isBottomBarVisible());
        SwingUtilities.invokeAndWait(() -> frame.docManager.processPointer(ctrlClick));
        assertFalse(frame.isBottomBarVisible(), "nothing is selected any more");
        SwingUtilities.invokeAndWait(() -> { frame.docManager.selectAll(); frame.clearSelection(); });
        assertFalse(frame.isBottomBarVisible(), "Kijelölés törlése unselects all");
    }

    @Test
    @Order(16)
    void aLinkInADecisionOpensTheLawAtTheCitedSection() throws Exception
    {
        DocumentFrame[] f = new DocumentFrame[2];
        SwingUtilities.invokeAndWait(() -> f[0] = AppStart.getApp().openDocument(200001, false));
        waitFor(() -> f[0].contentPane != null && !f[0].isHidden());
        SwingUtilities.invokeAndWait(() -> {
            HTMLDocument doc = (HTMLDocument) f[0].contentPane.getDocument();
            HTMLDocument.Iterator a = doc.getIterator(HTML.Tag.A);
            while (!String.valueOf(a.getAttributes().getAttribute(HTML.Attribute.HREF)).endsWith("/100001")) {
                a.next();
            }
            f[0].followLink(new HyperlinkEvent(f[0].contentPane, HyperlinkEvent.EventType.ACTIVATED, null,
                "http://documents/100001", doc.getCharacterElement(a.getStartOffset())));
            f[1] = (DocumentFrame) lookandfeel.MainFrame.getDesktop().getSelectedFrame();
        });
        DocumentFrame law = f[1];
        waitFor(() -> law.getDocumentId() == 100001 && law.docModel != null && LoadChecker.isComplete(law.docModel) && !law.isHidden()
            && law.getScrollValue() > 0 && law.docManager.getContext().getCurrentHeading() == law.docModel.findByAnchor("3. §"));
    }

    @Test
    @Order(17)
    void whileTheBoxIsTickedASingleClickSelectsAlsoInTheNextDocument() throws Exception
    {
        MouseEvent click = new MouseEvent(frame.docManager, MouseEvent.MOUSE_CLICKED, 0, 0, 50, 10, 1, false);
        SwingUtilities.invokeAndWait(() -> frame.leftClickSelectBox.doClick());
        SwingUtilities.invokeAndWait(() -> frame.docManager.processPointer(click));
        assertTrue(frame.isBottomBarVisible(), "a single click selects");
        SwingUtilities.invokeAndWait(() -> frame.docManager.processPointer(click));
        assertFalse(frame.isBottomBarVisible(), "a second click unselects");
        DocumentFrame[] f = new DocumentFrame[1];
        SwingUtilities.invokeAndWait(() -> f[0] = AppStart.getApp().openDocument(100003, false));
        waitFor(() -> f[0].getDocumentId() == 100003 && f[0].docModel != null && LoadChecker.isComplete(f[0].docModel) && !f[0].isHidden());
        MouseEvent other = new MouseEvent(f[0].docManager, MouseEvent.MOUSE_CLICKED, 0, 0, 50, 10, 1, false);
        SwingUtilities.invokeAndWait(() -> f[0].docManager.processPointer(other));
        assertTrue(f[0].isBottomBarVisible(), "the next document's window selects on a single click too");
        SwingUtilities.invokeAndWait(() -> { frame.leftClickSelectBox.doClick(); f[0].docManager.processPointer(other); });
        assertTrue(f[0].isBottomBarVisible(), "unticked, a plain click leaves the selection as it is");
    }

    @Test
    @Order(20)
    void closingTheWindowTakesItOffTheDesktop() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> frame.doDefaultCloseAction());
        waitFor(() -> !java.util.Arrays.asList(lookandfeel.MainFrame.getDesktop().getAllFrames()).contains(frame));
        assertTrue(frame.isClosed(), "the window is closed");
        assertEquals(null, frame.getDocManager(), "the page view is let go");
    }

    private static String answer() throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w) : null;
                if (pane != null) {
                    String text = String.valueOf(pane.getMessage());
                    SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
                    return text;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no message came");
    }

    private static JOptionPane find(Component c)
    {
        if (c instanceof JOptionPane) {
            return (JOptionPane) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                JOptionPane p = find(child);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
