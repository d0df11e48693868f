package app.forms;

import static enter.TestApp.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.docview.DocumentFrame;
import enter.AppStart;
import enter.TestApp;
import standin.StandInServer;


import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The related-documents window opened from a court decision's document window, and its search. */
class RelatedDocsFrameTest
{
    private static <T> T find(Class<T> type)
    {
        for (JInternalFrame f : ViewController.getDesktop().getAllFrames()) {
            if (type.isInstance(f) && !f.isClosed()) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static javax.swing.AbstractButton button(java.awt.Container c, String text)
    {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) child).getText())) {
                return (javax.swing.AbstractButton) child;
            }
            if (child instanceof java.awt.Container) {
                javax.swing.AbstractButton found = button((java.awt.Container) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void candidatesOfACaseAndTheParagraphResults() throws Exception
    {
        StandInServer server = StandInServer.start(0);
        try {
            TestApp.start(TestApp.home("server.primary=" + server.getUrl()), "nomulticheck");
            DocumentFrame[] doc = new DocumentFrame[1];
            SwingUtilities.invokeAndWait(() -> doc[0] = AppStart.getApp().openDocument(200001, false));
            // the decision's window offers the search in its toolbar
            javax.swing.AbstractButton[] button = new javax.swing.AbstractButton[1];
            waitFor(() -> (button[0] = button(doc[0], "Kapcsolódó dokumentumok")) != null);
            SwingUtilities.invokeAndWait(() -> button[0].doClick());
            RelatedDocsFrame[] related = new RelatedDocsFrame[1];
            waitFor(() -> (related[0] = find(RelatedDocsFrame.class)) != null);
            // the case links to the decree and the act
            assertEquals(2, related[0].docList.getItems().size(), related[0].docList.getItems().toString());
            assertTrue(related[0].docList.getItems().contains("2019. évi LXX. törvény"));
            assertTrue(related[0].getTitle().endsWith("Kúria Pfv.V.21.123/2022/5. a fakivágási engedély nélküli kivágás kártérítési következményeiről"),
                related[0].getTitle());
            // the decision, shown without a page model, names the search: title and roottext
            assertTrue(related[0].getTitle().startsWith("Kúria Pfv.V.21.123/2022/5. - Kapcsolódó"), related[0].getTitle());
            assertEquals("Kúria Pfv.V.21.123/2022/5.", related[0].docName);
            // the search button is whole inside the fixed-size window
            SwingUtilities.invokeAndWait(() -> {
                java.awt.Rectangle shown = related[0].getContentPane().getBounds();
                java.awt.Rectangle shownButton = SwingUtilities.convertRectangle(related[0].searchButton.getParent(),
                    related[0].searchButton.getBounds(), related[0].getContentPane());
                assertTrue(new java.awt.Rectangle(shown.getSize()).contains(shownButton), shownButton + " in " + shown);
            });

            SwingUtilities.invokeAndWait(() -> related[0].searchButton.doClick());
            ResultFrame[] results = new ResultFrame[1];
            waitFor(() -> (results[0] = find(ResultFrame.class)) != null);
            assertEquals(ResultType.Paragraph, results[0].resultType);
            assertTrue(results[0].resultView.getRowCount() > 0);
        } finally {
            server.stop();
        }
    }
}
