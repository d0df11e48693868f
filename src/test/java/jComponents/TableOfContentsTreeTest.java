package jComponents;

import static enter.TestApp.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.docview.DocumentFrame;
import base.ContentItem;
import enter.AppStart;
import enter.TestApp;
import standin.StandInServer;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A law of the stand-in opened in the document window: its headings in the table of contents, a double click on one moves the view. */
class TableOfContentsTreeTest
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
        SwingUtilities.invokeAndWait(() -> frame.setSize(900, 380));
        waitFor(() -> frame.getOutlinePanel() != null && !frame.isHidden() && frame.getMaxScroll() > 600
            && headingNodes() > 0);
    }

    @AfterAll
    static void stop()
    {
        server.stop();
    }

    private static int headingNodes()
    {
        int n = 0;
        for (Enumeration e = frame.getOutlinePanel().getRootNode().depthFirstEnumeration(); e.hasMoreElements();) {
            n += ((ContentNode) e.nextElement()).getUserObject() instanceof ContentItem ? 1 : 0;
        }
        return n;
    }

    private static ContentNode node(String title)
    {
        for (Enumeration e = frame.getOutlinePanel().getRootNode().depthFirstEnumeration(); e.hasMoreElements();) {
            ContentNode n = (ContentNode) e.nextElement();
            if (n.getUserObject() instanceof ContentItem && title.equals(((ContentItem) n.getUserObject()).getTitle())) {
                return n;
            }
        }
        return null;
    }

    @Test
    void theHeadingsAreListedAndADoubleClickMovesTheViewToOne() throws Exception
    {
        TableOfContentsTree tree = frame.getOutlinePanel();
        waitFor(() -> !frame.isHidden()
            && frame.getDocManager().getContext().getDocument().getHeadings().size() == headingNodes());
        ContentNode[] target = new ContentNode[1];
        int[] before = new int[1];
        SwingUtilities.invokeAndWait(() -> {
            target[0] = node("4. §");
            assertNotNull(target[0], "4. § is in the tree");
            int chapters = 0;
            for (ContentItem h : frame.getDocManager().getContext().getDocument().getHeadings()) {
                chapters += h.getLevel() == 1 ? 1 : 0;
            }
            assertEquals(chapters, tree.getRootNode().getChildCount(), "every chapter stands at the top");
            before[0] = frame.getScrollValue();
            TreePath path = new TreePath(target[0].getPath());
            tree.makeVisible(path);
            Rectangle r = tree.getPathBounds(path);
            int x = r.x + 5;
            int y = r.y + r.height / 2;
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 2, false, MouseEvent.BUTTON1));
        });
        waitFor(() -> frame.getScrollValue() != before[0] && !frame.isHidden());
        int viaTree = frame.getScrollValue();
        // the heading's place as the page view itself jumps to it
        SwingUtilities.invokeAndWait(() -> frame.jumpToHeading((ContentItem) target[0].getUserObject()));
        waitFor(() -> !frame.isHidden());
        assertEquals(frame.getScrollValue(), viaTree, "the view stands at 4. §");
        assertTrue(viaTree > 0);
    }

    @Test
    void expandTopLevelOpensTheChaptersAgain() throws Exception
    {
        TableOfContentsTree tree = frame.getOutlinePanel();
        waitFor(() -> !frame.isHidden() && tree.getRootNode().getChildCount() > 0);
        java.util.function.BooleanSupplier chapterOpen =
            () -> tree.isExpanded(new TreePath(((ContentNode) tree.getRootNode().getChildAt(0)).getPath()));
        SwingUtilities.invokeAndWait(tree::collapseTopLevel);
        waitFor(() -> !chapterOpen.getAsBoolean() && !frame.isHidden());
        SwingUtilities.invokeAndWait(tree::expandTopLevel);
        waitFor(() -> chapterOpen.getAsBoolean() && !frame.isHidden());
    }
}
